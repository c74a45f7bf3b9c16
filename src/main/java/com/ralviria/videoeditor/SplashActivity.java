/*
 * Runs the app's home screen: it wires the main menu buttons, shows a sideways grid of promoted
 * apps, and drives four ad sources: a server-driven rotating banner dialog, two AdMob
 * interstitials, a Facebook interstitial and a Facebook native ad. onCreate binds views, starts
 * push registration, asks for a media scan, and copies an ffmpeg binary out of the assets and
 * makes it executable. refreshAds picks between fetching fresh lists and ad settings when online
 * and rebuilding from cached JSON when offline. Shared state sits in static ApiConfig fields
 * (banners, adsStatus, app lists, links) and in the static adIndex and adDismissState here; the ad
 * icon tap, the progress dialog's dismiss listener and the banner dialog move these between them.
 * Child screens report back through onActivityResult by request code: 10 ends this screen and 15
 * may show the rating dialog.
 */
package com.ralviria.videoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.ralviria.videoeditor.adapter.AppStoreAdapter;
import com.ralviria.videoeditor.util.ApiConfig;
import com.ralviria.videoeditor.data.AppItem;
import com.ralviria.videoeditor.data.BannerAd;
import com.ralviria.videoeditor.gcm_notification.AppPreferences;
import com.ralviria.videoeditor.gcm_notification.RegistrationIntentService;
import com.ralviria.videoeditor.media.StreamFileWriter;
import com.ralviria.videoeditor.parser.AppListFetcher;
import com.ralviria.videoeditor.parser.BytesRequest;
import com.ralviria.videoeditor.parser.NetworkChangeReceiver;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener, InterstitialAdListener,AppListFetcher.AppListCallback {

    /**
     * Only the first entry is read: setupFfmpeg uses it both as the asset name and as the file
     * name in the app data folder.
     */
    String[] binaryNames = {"ffmpeg"};
    private LinearLayout startLayout, myCreationLayout, moreLayout, bannerLayout;
    private ImageView menuButton, adImage;
    private RecyclerView appList;
    private AppStoreAdapter appAdapter;
    private TextView privacyPolicyText;
    private boolean rateUsSet;
    Animation blinkAnimation;
    private AppListFetcher appListFetcher;
    private boolean hasAppList = false;
    /**
     * Position in ApiConfig.banners of the banner the next dialog shows. It is static, so every
     * instance shares it and it outlives this activity. Two places advance it and wrap to 0 after
     * the last banner: the banner dialog's dismiss listener and the progress dialog's dismiss
     * listener. With 3 banners it runs 0, 1, 2, 0.
     */
    public static int adIndex = 0;
    private ImageView dialogBanner;
    private ProgressDialog progressDialog;
    /**
     * Starts at 0 and becomes 1 once the progress dialog's dismissal has shown a loaded AdMob
     * interstitial. While it is 0, tapping the ad icon shows the wait dialog first; after that,
     * taps open the banner dialog directly. Being static, the value carries over to later
     * instances in the same process.
     */
    public static int adDismissState = 0;
    /**
     * Holds only the latest banner request, because each downloadBanner call overwrites it.
     */
    private BytesRequest imageRequest;
    /**
     * Built and loaded in refreshAds and shown only from the progress dialog's dismiss listener.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Rebuilt every time My Creation is tapped; this activity is its listener and shows it from
     * onAdLoaded.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Created in setupRegistration, registered for local broadcasts in onResume and unregistered
     * in onPause, so it only hears broadcasts sent while the screen is resumed.
     */
    private BroadcastReceiver registrationReceiver;
    private AppPreferences preferences;

    /**
     * A new instance is built in each onResume, given this activity, and unregistered in onPause.
     */
    private NetworkChangeReceiver networkReceiver;

    private boolean nativeAdRequested = false;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    /**
     * Layout inflated for the last native ad that loaded; it is appended to the container passed
     * to loadNativeAd.
     */
    private LinearLayout adView;
    /**
     * Set once the rating dialog has been shown, so one instance shows it at most once even when
     * "ask me later" keeps SetRateUs false.
     */
    private boolean rateDialogShown = false;

    /**
     * Fetches one banner image and stores the decoded bitmap on ApiConfig.banners at the given
     * index. Until this finishes, the banner dialog falls back to loading the URL with Glide. Every
     * call uses the app's one request queue.
     */
    private void downloadBanner(String url, final int index) {
        RequestQueue requestQueue = ApiConfig.requestQueue(this);


        // The index must still match the banner's position when the response arrives. loadAds
        // builds the whole list first and then calls this with i for position i, so the bitmap
        // lands on the banner it came from.
        imageRequest = new BytesRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {
                            try {
                                // decodeByteArray returns null for bytes it cannot decode. That
                                // stores a null bitmap and keeps showAdDialog on its Glide path.
                                // The catch also covers an index that no longer exists in the
                                // list.
                                Bitmap bm = BitmapFactory.decodeByteArray(response, 0, response.length);
                                ApiConfig.banners.get(index).setBitmap(bm);
                            } catch (Exception e) {
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                } ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed download is only logged. The banner keeps no bitmap, so the
                        // dialog loads its URL with Glide instead. networkResponse is printed
                        // through string concatenation and can be null when no response came back.
                        Log.e("Tag", "Volley error: " + error.getMessage() + ", code: " + error.networkResponse);
                    }
                }, null);

        requestQueue.add(imageRequest);
    }

    /**
     * Each call builds a new adapter, so the newest list replaces the old one and nothing is
     * merged. Cached config, onSplashData and refreshAds all call this.
     */
    private void showAppList(ArrayList<AppItem> apps) {

        appList.setVisibility(View.VISIBLE);
        appAdapter = new AppStoreAdapter(this, apps);
        appList.setAdapter(appAdapter);

    }


    private void scanMedia() {
        // The folder is created first so the scanned path has an existing parent. The broadcast
        // carries a file: URI for a path inside ApiConfig.folderPath.
        ApiConfig.createFolder(ApiConfig.folderPath);

        Uri contentUri = Uri.parse("file://" + ApiConfig.folderPath + "/tmp.x");
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(scanFileIntent);

    }

    /**
     * Must run before refreshAds, onClick or loadAds touch these fields. loadAds starts the blink
     * animation loaded here on adImage when ads are on.
     */
    private void bindViews() {
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        adImage = (ImageView) findViewById(R.id.ivAd);
        adImage.setOnClickListener(this);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink);

        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        startLayout = (LinearLayout) findViewById(R.id.ll_Start);
        myCreationLayout = (LinearLayout) findViewById(R.id.ll_Mycreation);
        moreLayout = (LinearLayout) findViewById(R.id.ll_More);

        startLayout.setOnClickListener(this);
        myCreationLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        privacyPolicyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        privacyPolicyText.setOnClickListener(this);


        appList = (RecyclerView) findViewById(R.id.rvApplist);
    }

    private void setupRecyclerView() {
        appList.setHasFixedSize(true);

        // In a horizontal GridLayoutManager the span count sets the number of rows. Items fill
        // two-item columns from top to bottom and scroll sideways, so 5 apps make 3 columns and
        // the last one holds a single item.
        GridLayoutManager llm = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        appList.setLayoutManager(llm);


        appList.setLayoutManager(llm);
        appList.setHasFixedSize(true);


    }

    private void setupRegistration() {
        // The token is read only after the registration service has stored it and set
        // sentTokenToServer to true. Until then ApiConfig.deviceId keeps whatever value it had.
        // The receiver is registered for "registrationComplete" in onResume.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            @SuppressLint("LongLogTag")
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    ApiConfig.deviceId = sharedPreferences.getString("device_token", null);
                    Log.d("TAG", "onReceive() called with: DEVICE_ID[ " + ApiConfig.deviceId + " ]");
                }
            }
        };

        // Start IntentService to register this application with GCM.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Started on every onCreate, so each new instance asks for registration again.
        startService(intent);
    }

    private void fetchSplashApps() {
        // Results come back through onSplashData, because this activity is the AppListCallback
        // passed in.
        appListFetcher.fetchSplash(this, "/app_link/photovideo_splash2");
    }

    private void fetchExitApps() {
        // Results come back through onExitData.
        appListFetcher.fetchExit(this, "/app_link/photovideo_exit2");
    }

    /**
     * Offline path: rebuilds the links and the app grid from the JSON stored under "splash1_json".
     * optString returns "" for a missing key, so the isEmpty test decides, and a missing link
     * leaves the earlier ApiConfig value in place. getJSONArray throws when "data" is absent; the
     * catch then skips the list, but links already set stay set. For example,
     * {"ac_link":"x","data":[]} sets acLink and shows no grid.
     */
    private void loadCachedConfig() {
        String response = preferences.getString("splash1_json");

        if (!TextUtils.isEmpty(response)) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);

                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    ApiConfig.acLink = jsonObject.optString("ac_link");
                }

                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    ApiConfig.privacyLink = jsonObject.optString("privacy_link");
                }

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {

                    ArrayList<AppItem> apps = appListFetcher.parseApps(jsonArray);
                    showAppList(apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers must make sure banners is non-empty and adIndex is in range, because get(adIndex)
     * runs before any check here. A decoded bitmap is used when downloadBanner has finished;
     * otherwise Glide loads the banner URL.
     */
    private void showAdDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_ad);
        // Setting the window to the display's pixel width and height makes the translucent dialog
        // cover the whole screen.
        dialog.getWindow().setLayout(width, height);
        dialog.setCanceledOnTouchOutside(true);

        dialogBanner = (ImageView) dialog.findViewById(R.id.set_banner);

        if (ApiConfig.banners.get(adIndex).getBitmap() != null) {
            dialogBanner.setImageBitmap(ApiConfig.banners.get(adIndex).getBitmap());
        } else {
            Glide.with(getApplicationContext()).load(ApiConfig.banners.get(adIndex).getBannerUrl()).into(dialogBanner);
        }

        // A tap opens the current banner's link and dismisses the dialog, which fires the dismiss
        // listener below and moves to the next banner.
        dialogBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openUrl(ApiConfig.banners.get(adIndex).getAdLink());
                dialog.dismiss();
            }
        });

        // Every way of closing the dialog (tap, touch outside, back) advances adIndex. The last
        // index wraps to 0, and with a single banner it stays at 0. With 3 banners, index 2
        // becomes 0 and index 1 becomes 2.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adIndex == ApiConfig.banners.size() - 1) {
                    adIndex = 0;
                } else {
                    if (ApiConfig.banners.size() > 1) {
                        adIndex++;
                    }
                }
            }
        });

        // The dialog is always built but shown only when adsStatus is exactly "true" and the
        // banner URL is non-empty; matches("") is true only for the empty string. Both callers
        // check adsStatus for null before calling.
        if (ApiConfig.adsStatus.matches("true") && !ApiConfig.banners.get(adIndex).getBannerUrl().matches("")) {
            dialog.show();
            Log.i("SplashAd", "setLayoutForAd: dialog show");
        }

    }

    /**
     * Writes the bundled banner drawable as a PNG to image.png in the external cache, overwriting
     * any earlier copy. It then shares that file with a store link built from this package name. A
     * write failure is rethrown as a RuntimeException, so the share never starts. On Android M and
     * later it is reached only with READ_EXTERNAL_STORAGE granted.
     */
    private void shareApp() {

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.banner);

        File f = new File(getExternalCacheDir() + "/" + "image" + ".png");
        Intent shareIntent = new Intent();
        try {

            FileOutputStream outStream = new FileOutputStream(f);
            icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    private void openMoreApps() {

        // Callers check that acLink is non-null and that the device is connected. If no app can
        // handle the link, a toast is shown instead.
        Uri uri = Uri.parse(ApiConfig.acLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only builds the ad and attaches a listener that logs; nothing loads until requestAdmobAd
     * runs on the returned object.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        Log.d("ContentValues", "loadAdmobAd: inside");
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.trigger_interstitial_full_screen));

        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("ContentValues", "loadAdmobAd: failed");
            }

            @Override
            public void onAdLoaded() {
                Log.d("ContentValues", "loadAdmobAd: 3");
            }

            @Override
            public void onAdOpened() {

            }
        });

        return interstitial;
    }

    private void requestAdmobAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Requires mInterstitialAd to be set; refreshAds assigns it just before calling this. The
        // ad is shown later, from the progress dialog's dismissal.
        mInterstitialAd.loadAd(adRequest);
        Log.d("ContentValues", "loadAdmobAd: 1");
    }

    private void showAdmobAd() {
        // Does nothing unless the ad has finished loading; the caller has already checked the same
        // condition.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            Log.d("ContentValues", "loadAdmobAd: 2");
        }
    }

    private void pickImage() {

        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        // Uses request code 2. onActivityResult has no case for 2, so the picked image is not
        // handled by this class. Also called after the permission for request code 5 is granted.
        startActivityForResult(pickPhoto, 2);

    }

    /**
     * Runs after a child started with request code 15 returns RESULT_OK. The dialog is skipped
     * once SetRateUs is stored as true, or once this instance has shown it. The Handler is created
     * on the calling (main) thread and shows the dialog 1 second later.
     */
    private void showRateDialogIfNeeded() {
        final Context context = this;

        rateUsSet = PreferenceHelper.getBoolean(context, "SetRateUs", false);

        if (!rateUsSet && !rateDialogShown) {
            new Handler().postDelayed(new Runnable() {

                public void run() {

                    final Dialog dialog = new Dialog(context,
                            android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rate_dialog1);

                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCanceledOnTouchOutside(true);
                    final RatingBar rating = (RatingBar) dialog.findViewById(R.id.ratingBar);
                    TextView askmelater = (TextView) dialog.findViewById(R.id.askmelater);
                    TextView nosorry = (TextView) dialog.findViewById(R.id.nosorry);
                    TextView confirm = (TextView) dialog.findViewById(R.id.confirm);
                    // "Ask me later" leaves SetRateUs false, so a later instance can show the
                    // dialog again.
                    askmelater.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            PreferenceHelper.saveBoolean(getApplicationContext(), "SetRateUs", false);
                            dialog.cancel();
                        }
                    });

                    // "No, sorry" stores SetRateUs true, which stops the dialog in every later
                    // check.
                    nosorry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PreferenceHelper.saveBoolean(getApplicationContext(), "SetRateUs", true);
                            dialog.cancel();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The rating splits the flow: 3 stars or fewer opens a feedback
                            // dialog, and anything higher stores SetRateUs true and opens the
                            // store page. For example, 3.0 leads to feedback and 3.5 to the store.
                            if (rating.getRating() <= 3) {
                                dialog.dismiss();
                                // This inner dialog hides the outer one only inside this branch,
                                // so its buttons close the feedback dialog. The outer dialog was
                                // dismissed just above.
                                final Dialog dialog = new Dialog(context,
                                        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.rate_dialog2);

                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialog.setCanceledOnTouchOutside(true);
                                TextView emailno = (TextView) dialog.findViewById(R.id.emailNo);
                                TextView emailyes = (TextView) dialog.findViewById(R.id.emailYes);

                                emailno.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        PreferenceHelper.saveBoolean(getApplicationContext(), "SetRateUs", false);
                                        dialog.dismiss();
                                    }
                                });
                                // Choosing to send feedback stores SetRateUs true, then offers a
                                // mail chooser with the feedback address filled in. If no mail app
                                // exists, a toast is shown.
                                emailyes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        PreferenceHelper.saveBoolean(getApplicationContext(), "SetRateUs", true);
                                        dialog.dismiss();
                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.setType("message/rfc822");
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                                new String[]{"feedback@mail.example"});

                                        try {
                                            startActivity(Intent.createChooser(emailIntent,
                                                    "Send mail..."));
                                        } catch (android.content.ActivityNotFoundException ex) {
                                            Toast.makeText(SplashActivity.this,
                                                    "There are no email clients installed.",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                                dialog.show();
                            } else {
                                PreferenceHelper.saveBoolean(getApplicationContext(), "SetRateUs", true);
                                dialog.cancel();
                                openMarketPage();
                            }
                            // Outside the if block this name refers to the outer rating dialog
                            // again. It gets cancelled after either branch, while a feedback
                            // dialog opened above stays on screen.
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                    // The flag is set as soon as the dialog appears, so closing it without a
                    // choice still suppresses it for this instance.
                    rateDialogShown = true;
                }
            }, 1000);

        }
    }

    @Override
    public void onAdClicked(Ad arg0) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Receives the interstitial built in showFacebookInterstitial and shows it as soon as it
        // loads, even if the user has already opened My Creations.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onError(Ad arg0, AdError arg1) {
        // Load errors are only logged; nothing else retries or shows a fallback.
        Log.i("ContentValues", "onError: " + arg1.getErrorMessage() + arg1.getErrorCode());
    }

    @Override
    public void onInterstitialDismissed(Ad arg0) {

    }

    @Override
    public void onInterstitialDisplayed(Ad arg0) {

    }

    @Override
    public void onLoggingImpression(Ad arg0) {

    }

    /**
     * Back does not close this screen directly. ExitActivity opens with code 10, and
     * onActivityResult finishes this activity only if it returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SplashActivity.this, ExitActivity.class);
        startActivityForResult(intent, 10);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On the first tap (state 0) a wait dialog appears and a worker thread dismisses it
            // after about 2 seconds. The dismiss listener set in onResume then shows the AdMob
            // interstitial if it has loaded, or else advances adIndex and shows a banner dialog.
            case R.id.ivAd:
                if (adDismissState == 0) {
                    progressDialog.setMessage("Please wait ...");
                    progressDialog.show();

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(2000);

                                // If the user already closed the dialog during the wait, isShowing
                                // is false and the listener has already run, so it is not
                                // triggered twice.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                } else {
                    // Once state is 1, taps go straight to the banner dialog. These guards make
                    // sure showAdDialog's get(adIndex) has a non-empty list and a non-null status.
                    if (ApiConfig.adsStatus != null && ApiConfig.adsStatus.matches("true")) {
                        if (ApiConfig.banners != null && ApiConfig.banners.size() > 0) {
                            if (!ApiConfig.banners.get(adIndex).getBannerUrl().matches("")) {
                                showAdDialog();
                            }
                        }
                    }
                }
                break;
            case R.id.menu:
                showPopup(v);
                break;
            case R.id.ll_Start:


                // Request code 23 has no case in onActivityResult. A separate AdMob interstitial
                // is requested alongside and shows itself once it loads.
                Intent intent = new Intent(SplashActivity.this, EditItemActivity.class);
                startActivityForResult(intent, 23);
                showAdmobInterstitialAd();
                break;
            case R.id.ll_Mycreation:
                // The Facebook load starts before the list screen opens. Code 15 lets an OK return
                // trigger the rating dialog.
                showFacebookInterstitial();
                startActivityForResult(new Intent(SplashActivity.this,
                        MyVideoListActivity.class), 15);
                break;

            case R.id.ll_More:
                // Also uses code 15, so returning OK from the audio list can show the rating
                // dialog too.
                startActivityForResult(new Intent(SplashActivity.this,
                        MyAudioListActivity.class), 15);
                break;
            case R.id.txtPrivacyPolicy:
                // Needs an active or connecting network and a known privacy link; without both,
                // only a toast is shown.
                if (isNetworkAvailable() && ApiConfig.privacyLink != null) {
                    startActivity(new Intent(SplashActivity.this, WebActivity.class));
                } else {
                    Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches ad settings from adsBaseUrl + "/ads/" + adsCode, so base "B" and code "C" give
     * "B/ads/C". When status is "true", the banner list is built only while it is empty, so later
     * calls reuse it without downloading again. Any exception inside the response handler is
     * caught and printed.
     */
    public void loadAds(final Context context) {
        try {
            RequestQueue requestQueue = ApiConfig.requestQueue(context);
            String url = ApiConfig.adsBaseUrl + "/ads/" + ApiConfig.adsCode;
            Log.e("url", " " + url);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse", response.toString());
                                ApiConfig.adsStatus = response.getString("status");
                                if (ApiConfig.adsStatus != null && ApiConfig.adsStatus.equals("true")) {
                                    if (ApiConfig.banners.size() <= 0) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        ApiConfig.banners.clear();
                                        BannerAd banner;
                                        // Each data object can hold up to six link/banner pairs:
                                        // ads_link/banner, then ads_link1..5 with banner1..5. A
                                        // pair becomes a BannerAd only when both strings are
                                        // non-empty and the link does not contain this app's
                                        // package name. If a key is missing, getString throws and
                                        // control jumps to the catch. Banners added so far stay in
                                        // the list, but their downloads and the icon update are
                                        // skipped.
                                        for (int i = 0; i < jsonArray.length(); ++i) {

                                            if (!(jsonArray.getJSONObject(i).getString("ads_link").equals("")) &&
                                                    !(jsonArray.getJSONObject(i).getString("banner").equals(""))) {
                                                if (!jsonArray.getJSONObject(i).getString("ads_link").contains(getPackageName())) {
                                                    banner = new BannerAd();
                                                    banner.setAdLink(jsonArray.getJSONObject(i).getString("ads_link"));
                                                    // Only the first pair of each object carries a name;
                                                    // the numbered pairs leave the name unset.
                                                    banner.setAdName(jsonArray.getJSONObject(i).getString("ads_name"));
                                                    // Stored banner URLs are bannerBaseUrl followed by
                                                    // the server's path, and showAdDialog and
                                                    // downloadBanner use them as given.
                                                    banner.setBannerUrl(ApiConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner"));
                                                    ApiConfig.banners.add(banner);
                                                }
                                            }


                                            if (!(jsonArray.getJSONObject(i).getString("ads_link1").equals("")) &&
                                                    !(jsonArray.getJSONObject(i).getString("banner1").equals(""))) {
                                                if (!jsonArray.getJSONObject(i).getString("ads_link1").contains(getPackageName())) {
                                                    banner = new BannerAd();
                                                    banner.setAdLink(jsonArray.getJSONObject(i).getString("ads_link1"));
                                                    banner.setBannerUrl(ApiConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner1"));
                                                    ApiConfig.banners.add(banner);
                                                }
                                            }

                                            if (!(jsonArray.getJSONObject(i).getString("ads_link2").equals("")) &&
                                                    !(jsonArray.getJSONObject(i).getString("banner2").equals(""))) {
                                                if (!jsonArray.getJSONObject(i).getString("ads_link2").contains(getPackageName())) {
                                                    banner = new BannerAd();
                                                    banner.setAdLink(jsonArray.getJSONObject(i).getString("ads_link2"));
                                                    banner.setBannerUrl(ApiConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner2"));
                                                    ApiConfig.banners.add(banner);
                                                }
                                            }

                                            if (!(jsonArray.getJSONObject(i).getString("ads_link3").equals("")) &&
                                                    !(jsonArray.getJSONObject(i).getString("banner3").equals(""))) {
                                                if (!jsonArray.getJSONObject(i).getString("ads_link3").contains(getPackageName())) {
                                                    banner = new BannerAd();
                                                    banner.setAdLink(jsonArray.getJSONObject(i).getString("ads_link3"));
                                                    banner.setBannerUrl(ApiConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner3"));
                                                    ApiConfig.banners.add(banner);
                                                }
                                            }

                                            if (!(jsonArray.getJSONObject(i).getString("ads_link4").equals("")) &&
                                                    !(jsonArray.getJSONObject(i).getString("banner4").equals(""))) {
                                                if (!jsonArray.getJSONObject(i).getString("ads_link4").contains(getPackageName())) {
                                                    banner = new BannerAd();
                                                    banner.setAdLink(jsonArray.getJSONObject(i).getString("ads_link4"));
                                                    banner.setBannerUrl(ApiConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner4"));
                                                    ApiConfig.banners.add(banner);
                                                }
                                            }

                                            if (!(jsonArray.getJSONObject(i).getString("ads_link5").equals("")) &&
                                                    !(jsonArray.getJSONObject(i).getString("banner5").equals(""))) {
                                                if (!jsonArray.getJSONObject(i).getString("ads_link5").contains(getPackageName())) {
                                                    banner = new BannerAd();
                                                    banner.setAdLink(jsonArray.getJSONObject(i).getString("ads_link5"));
                                                    banner.setBannerUrl(ApiConfig.bannerBaseUrl + jsonArray.getJSONObject(i).getString("banner5"));
                                                    ApiConfig.banners.add(banner);
                                                }
                                            }
                                        }

                                        // Downloads start only after the whole list is built, one
                                        // per banner with its own index, so each bitmap lands at
                                        // its matching position.
                                        if (ApiConfig.banners != null && ApiConfig.banners.size() > 0) {
                                            for (int i = 0; i < ApiConfig.banners.size(); i++) {
                                                downloadBanner(ApiConfig.banners.get(i).getBannerUrl(), i);
                                            }
                                        }

                                    }
                                    // The icon blinks and shows only for status "true"; any other
                                    // status hides it. The status also stays in
                                    // ApiConfig.adsStatus, where the banner paths read it.
                                    if (ApiConfig.adsStatus != null && ApiConfig.adsStatus.equals("true")) {
                                        adImage.startAnimation(blinkAnimation);
                                        adImage.setVisibility(View.VISIBLE);
                                    } else {
                                        adImage.clearAnimation();
                                        adImage.setVisibility(View.GONE);
                                    }
                                } else {
                                    adImage.clearAnimation();
                                    adImage.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request is only logged. adsStatus and the banner list keep
                            // their earlier values and the icon is left as it was.
                            Log.e("Error", "Error: " + error.getMessage());
                        }
                    });
            requestQueue.add(jsObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Native Ad

    public void loadNativeAd(final Context context, final LinearLayout adContainer) {

        // Each call replaces the nativeAd field with a new ad; the guard in onCreate and
        // refreshAds keeps it to one request per instance. On load, the inflated layout is
        // appended to the container rather than replacing its contents.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

                Log.i("ContentValues", "onError: " + error.getErrorCode() + error.getErrorMessage());
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                LayoutInflater inflater = LayoutInflater.from(context);
                // Add the Ad view into the ad container.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                // The view is added before the AdChoices lookup below, because that lookup
                // searches the whole activity hierarchy this view has just joined.
                adContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);


                // Setting the Text
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);
                List<View> clickableViews=new ArrayList();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The whole container is registered, but only the title and the call-to-action
                // button are passed as views that register a click.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }



    /**
     * Used for banner links from the server. Whatever the link is, a missing handler produces the
     * same store-related toast.
     */
    public void openUrl(String link) {
        Uri uri = Uri.parse(link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The title feature has to be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        getSupportActionBar().hide();

        // Both helpers are created before anything that fetches lists or reads the cached JSON can
        // run.
        appListFetcher = new AppListFetcher();

        preferences = AppPreferences.getInstance(this);

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        // The native ad is requested before bindViews. Its callback arrives later and only touches
        // views in the container passed here and the AdChoices container. It is this instance's
        // one request, so refreshAds does not load a second.
        loadNativeAd(this, nativeAdContainer);
        nativeAdRequested = true;

        // Initializing the views
        bindViews();

        // Setting up the UI
        setupRecyclerView();

        // Setting up the Registration Service for GCM and other notifications
        setupRegistration();
        scanMedia();
        // Runs on the main thread: the asset copy and the wait for chmod both block until they
        // finish.
        setupFfmpeg();

        Fabric.with(this, new Crashlytics());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Code 10 from ExitActivity finishes this screen. Code 15 from
        // either list screen runs the rating check and then falls into default, which only breaks.
        // Codes 23 and 2 reach default and do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    finish();
                    break;
                case 15:
                    showRateDialogIfNeeded();
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        // Releases both receivers registered in onResume, so registration and unregistration stay
        // paired for every resume and pause. networkReceiver is replaced on the next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();

        unregisterReceiver(networkReceiver);

    }

    /**
     * Request code 1 comes from the share menu item and 5 from the image picker flow. While the
     * permission is still denied and the system would still show its request, each one asks again
     * with the same code; after a denial for good, or a cancel, it stops there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A cancelled request has empty result arrays; it neither shares nor asks again.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {

            case 1: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareApp();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                    }
                }
                break;
            }
            case 5: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                5);
                    }
                }
                break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The local receiver only catches the "registrationComplete" broadcast while the screen is
        // resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));

        networkReceiver = new NetworkChangeReceiver(this);
        // Connectivity changes are routed to the receiver, which is given this activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // A new progress dialog is created on every resume, so onClick can rely on it existing.
        // The dismiss listener below decides what the ad icon's wait leads to.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    showAdmobAd();
                    adDismissState = 1;
                } else {
                    if (ApiConfig.adsStatus != null && ApiConfig.adsStatus.matches("true")) {
                        if (ApiConfig.banners != null && ApiConfig.banners.size() > 0) {
                            if (!ApiConfig.banners.get(adIndex).getBannerUrl().matches("")) {
                                // adIndex is advanced before the dialog is built, so it shows the
                                // next banner rather than the current one, and its own dismissal
                                // advances again. With 4 banners and index 0: this sets 1, banner
                                // 1 is shown, and closing it sets 2.
                                if (adIndex == ApiConfig.banners.size() - 1) {
                                    adIndex = 0;
                                } else {
                                    if (ApiConfig.banners.size() > 1) {
                                        adIndex++;
                                    }
                                }
                                showAdDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSplashData(ArrayList<AppItem> apps) {
        // Null or empty lists are ignored, so the previous grid stays. Keeping the list in
        // ApiConfig.splashApps lets refreshAds show it again without fetching.
        if (apps != null && apps.size() > 0) {
            hasAppList = true;
            ApiConfig.splashApps = apps;
            showAppList(apps);
        }


    }

    @Override
    public void onExitData(ArrayList<AppItem> apps) {
        // Only a non-empty list replaces the stored exit list. refreshAds fetches exit apps only
        // while this list is empty.
        if (apps != null && apps.size() > 0) {
            ApiConfig.exitApps = apps;
        }


    }

    public void setupFfmpeg() {

        // The asset is copied only when the file is missing, so an existing file is never
        // overwritten. chmod 755 runs on every call (owner read/write/execute, everyone else
        // read/execute). If the copy fails, the error is printed and chmod still runs; its exit
        // code is not checked.
        File binaryFile = new File("/data/data/com.ralviria.videoeditor/ffmpeg");
        if (!binaryFile.exists()) {
            Log.e("in ifalready lb", "");
            InputStream in;
            try {
                in = getAssets().open(binaryNames[0]);
                StreamFileWriter sfw = new StreamFileWriter(in, "/data/data/com.ralviria.videoeditor/" + binaryNames[0]);
                sfw.writeStreamToFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            String[] command = new String[]{"/system/bin/chmod", "755", "/data/data/com.ralviria.videoeditor/ffmpeg"};
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            Process p = processBuilder.start();
            try {
                // Waits for chmod to exit before releasing the process, so the file is executable
                // by the time onCreate continues.
                p.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            p.destroy();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void refreshAds() {

        // Online: shows the native ad area and the privacy link, hides the offline banner, builds
        // and loads a fresh AdMob interstitial (replacing any earlier one), fetches exit apps only
        // if none are stored, and loads the ad settings. It then shows the stored splash apps, or
        // issues another splash fetch when none are stored yet. Every splash result arrives
        // through onSplashData and replaces the grid.
        if (ApiConfig.isConnected(this)) {

            // The native ad is requested once per activity instance, so repeated connectivity
            // changes do not stack ad views into the container. onCreate has already requested one
            // and set this flag.
            if (!nativeAdRequested) {
                loadNativeAd(this, nativeAdContainer);
                nativeAdRequested = true;
            }
            nativeAdContainer.setVisibility(View.VISIBLE);


            privacyPolicyText.setVisibility(View.VISIBLE);

            bannerLayout.setVisibility(View.GONE);
            fetchSplashApps();
            mInterstitialAd = createAdmobInterstitial();
            requestAdmobAd();
            if (ApiConfig.exitApps.size() <= 0) {
                fetchExitApps();
            }
            loadAds(this);
            if (ApiConfig.splashApps.size() > 0) {
                showAppList(ApiConfig.splashApps);
            } else {
                fetchSplashApps();
            }

        } else {

            // Offline: hides the ad icon, the privacy text and the native ads, shows the offline
            // banner layout, and rebuilds links and the grid from the cached JSON.
            adImage.clearAnimation();
            adImage.setVisibility(View.GONE);
            privacyPolicyText.setVisibility(View.GONE);

            bannerLayout.setVisibility(View.VISIBLE);
            loadCachedConfig();
            nativeAdContainer.setVisibility(View.GONE);
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        // The popup menu uses ApiConfig.isConnected instead.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void openMarketPage() {
        // Uses the market: scheme with this package name; a toast replaces the page when no app
        // handles it.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    void showFacebookInterstitial() {
        // Each call builds a new ad and replaces the field. Loading completes later, and this
        // activity's onAdLoaded shows it.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.inter_fb));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    void showAdmobInterstitialAd() {
        // A local ad, separate from mInterstitialAd, requested with the emulator registered as a
        // test device. The load finishes later, so the listener attached below still receives
        // onAdLoaded and shows the ad.
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(SplashActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.inter_google));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial.loadAd(adRequest);
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

        });
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        try {
            Field mFieldPopup = popup.getClass().getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                }
            }
        }
        // The listener returns true for every item, so any click counts as handled, including ids
        // without a case.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.rate:
                        openMarketPage();
                        break;
                    case R.id.share:

                        // On Android M and later, sharing needs READ_EXTERNAL_STORAGE. Without it,
                        // a request goes out with code 1, and onRequestPermissionsResult shares
                        // once it is granted. Earlier versions grant permissions at install, so
                        // sharing goes ahead directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager
                                    .PERMISSION_GRANTED) {

                                shareApp();
                            } else {
                                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1);
                                }

                            }
                        } else {
                            shareApp();
                        }
                        break;

                    case R.id.more:
                        // Both "more apps" and the privacy page need a connection and a link
                        // already loaded from the server or the cache; otherwise a toast is shown.
                        if (ApiConfig.isConnected(SplashActivity.this) && ApiConfig.acLink != null) {
                            openMoreApps();
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.privacy_policy:
                        if (ApiConfig.isConnected(SplashActivity.this) && ApiConfig.privacyLink != null) {
                            Intent intent = new Intent(SplashActivity.this, WebActivity.class);


                            startActivity(intent);
                        } else {
                            Toast.makeText(SplashActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;


                }

                return true;
            }
        });
        popup.show();
    }
}
