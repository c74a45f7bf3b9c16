/*
 * Runs the home screen, its exit screen and its rate dialog through Robolectric. The offline tests
 * clear the active network, so saved JSON in AppPreferences and the offline toasts are used. The
 * other tests wait, through the inherited waitFor, until the online lists and banners have loaded
 * from the inherited server. Helpers reach the popup menu through the window manager's newest root
 * view, pop started intents, and return RESULT_OK from the list screens so the delayed rate dialog
 * can be checked. The exit screen's No and Yes results are fed back to the home activity, which
 * finishes only on OK.
 */
package com.ralviria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.volley.NetworkDispatcher;
import com.ralviria.videoeditor.data.BannerAd;
import com.ralviria.videoeditor.gcm_notification.AppPreferences;
import com.ralviria.videoeditor.util.ApiConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen offline, its ad banners, menu, rate dialog and exit screen; the online start is StartApp.start. */
public class HomeTest extends StartApp {
    /**
     * Common prefix of the store links. Each test adds the app suffix, such as photocollage or
     * videoeditor.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.ralviria.";

    static SplashActivity home() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, including posted view work, toasts and callbacks
     * delivered back to the main thread.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first ListView in pre-order. It returns null when the
     * tree has none, and the loop guard also covers views that are not ViewGroups.
     */
    static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the popup menu and taps its item at the position: rate, share, more apps, privacy policy. */
    static void menuItem(SplashActivity home, int position) {
        home.findViewById(R.id.menu).performClick();
        idle();
        // The popup is added as its own window, so the last root name is taken as the newest
        // window, which is the open menu.
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView items = list(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]));
        // Passes the position as both the position and the row id.
        items.performItemClick(items.getChildAt(position), position, position);
        idle();
    }

    /**
     * Removes and returns the oldest intent that has not been read yet, or null if nothing was
     * started, as the offline test expects.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active NetworkInfo, a connectivity check made through ConnectivityManager finds
        // no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineShowsStoredLists() {
        AppPreferences store = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The JSON uses single quotes and unquoted keys. The offline home screen reads both keys
        // from AppPreferences in place of fetching them.
        store.put("splash1_json", "{ac_link:'http://more',privacy_link:'http://p',data:[{application_name:'Stored',application_link:'l',icon_link:'i'}]}");
        store.put("exit_json", "{data:[{application_name:'Stored exit',application_link:'l',icon_link:'i'}]}");
        offline();
        SplashActivity home = home();
        idle();
        // The three fixed labels come first, then the name from the stored list.
        assertEquals("[Start, My Creation, My Audio, Stored]", texts(home.getWindow().getDecorView(), new ArrayList<>()).toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_layout).getVisibility());
        assertEquals("http://more", ApiConfig.acLink);
        menuItem(home, 2);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next check prove that the privacy item shows its own toast,
        // not the one left by more apps.
        ShadowToast.reset();
        menuItem(home, 3);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Neither offline menu item started an activity.
        assertNull(started(home));

        home.onBackPressed();
        // Back only starts ExitActivity, so the test builds that activity from the intent it was
        // given.
        Activity exit = Robolectric.buildActivity(ExitActivity.class, started(home)).setup().get();
        idle();
        assertEquals("[Stored exit, Do you want to exit?, No, Yes]", texts(exit.getWindow().getDecorView(), new ArrayList<>()).toString());
    }

    @Test
    public void adIconShowsBannerDialog() throws Exception {
        SplashActivity home = home();
        // Online, the test waits until both banners exist and have bitmaps before it reads their
        // links.
        waitFor(() -> ApiConfig.banners.size() == 2 && ApiConfig.banners.get(0).getBitmap() != null
                && ApiConfig.banners.get(1).getBitmap() != null);
        List<String> links = new ArrayList<>();
        for (BannerAd banner : ApiConfig.banners) {
            links.add(banner.getAdLink());
        }
        assertEquals("[" + STORE + "photocollage, " + STORE + "musicplayer]", links.toString());
        View icon = home.findViewById(R.id.ivAd);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A non-null animation shows the ad icon is animating once banners are there.
        assertNotNull(icon.getAnimation());

        icon.performClick();
        // Held in a final local before the ad dialog appears, because ShadowDialog's latest dialog
        // changes then and the lambda compares against this one.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Please wait ...", shadowOf((ProgressDialog) wait).getMessage());
        waitFor(() -> ShadowDialog.getLatestDialog() != wait);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ImageView banner = ad.findViewById(R.id.set_banner);
        // The dialog is expected to show the second banner, and clicking it opens that banner's
        // link.
        assertSame(ApiConfig.banners.get(1).getBitmap(), ((BitmapDrawable) banner.getDrawable()).getBitmap());
        banner.performClick();
        assertEquals(Uri.parse(STORE + "musicplayer"), started(home).getData());
    }

    /**
     * Counts live Volley NetworkDispatcher threads. Each RequestQueue that is started adds its
     * own, so a new queue would raise the count.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void networkChangesStartNoNewRequestThreads() throws Exception {
        SplashActivity home = home();
        waitFor(() -> ApiConfig.banners.size() == 2 && ApiConfig.banners.get(1).getBitmap() != null);
        long threads = volleyThreads();
        // A connectivity broadcast makes the app run its network-change handling, which must not
        // start another queue.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void popupMenu() throws Exception {
        // Granting storage access up front lets share build its image instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity home = home();
        // A privacy link means the online list has loaded, so the menu items have links to open.
        waitFor(() -> ApiConfig.privacyLink != null);
        menuItem(home, 0);
        assertEquals(Uri.parse("market://details?id=com.ralviria.videoeditor"), started(home).getData());

        menuItem(home, 1);
        // The started intent is a chooser, and the ACTION_SEND intent is inside it as
        // EXTRA_INTENT.
        Intent send = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE + "videoeditor", send.getStringExtra(Intent.EXTRA_TEXT));
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Share is expected to write image.png into the external cache and attach it with some
        // bytes in it.
        assertEquals(new File(home.getExternalCacheDir(), "image.png"), png);
        assertTrue(png.length() > 0);

        menuItem(home, 2);
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Ralviria"), started(home).getData());

        menuItem(home, 3);
        Intent web = started(home);
        WebView page = Robolectric.buildActivity(WebActivity.class, web).setup().get().findViewById(R.id.webView);
        // The privacy link loaded by WebActivity comes from the inherited test server.
        assertEquals(server.baseUrl() + "/privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareAsksForStorageAgainOnlyWhileItMay() {
        // Offline and with storage not granted, share asks for the permission with request code 1.
        offline();
        SplashActivity home = home();
        menuItem(home, 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // A result with empty arrays must be handled without a new request.
        home.onRequestPermissionsResult(1, new String[0], new int[0]);
        // If access is denied and no rationale is to be shown, no new request is made, so the last
        // request stays the same object.
        home.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Once a rationale is to be shown, another denial makes share request the permission
        // again.
        home.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    static Dialog returnOk(SplashActivity home, int button) {
        home.findViewById(button).performClick();
        Intent list = started(home);
        // ll_More opens the audio list, and any other button passed here is expected to open the
        // video list.
        assertEquals((button == R.id.ll_More ? MyAudioListActivity.class : MyVideoListActivity.class).getName(), list.getComponent().getClassName());
        shadowOf(home).receiveResult(list, Activity.RESULT_OK, null);
        // Advances the main looper clock by one second, running anything posted within that time,
        // such as a delayed rate dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    static boolean rateUs() {
        // Reads the SetRateUs flag from PreferenceHelper, defaulting to false when it was never
        // saved.
        return PreferenceHelper.getBoolean(RuntimeEnvironment.getApplication(), "SetRateUs", false);
    }

    @Test
    public void highRatingOpensMarket() {
        offline();
        SplashActivity home = home();
        Dialog rate = returnOk(home, R.id.ll_Mycreation);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        rate.findViewById(R.id.confirm).performClick();
        assertTrue(rateUs());
        assertEquals(Uri.parse("market://details?id=com.ralviria.videoeditor"), started(home).getData());
    }

    @Test
    public void laterOrLowRating() {
        offline();
        SplashActivity home = home();
        Dialog later = returnOk(home, R.id.ll_More);
        // Ask me later closes the dialog without setting the flag. The next OK on the same
        // activity is expected to show that same dialog object again.
        later.findViewById(R.id.askmelater).performClick();
        assertFalse(rateUs() || later.isShowing());
        assertSame(later, returnOk(home, R.id.ll_More));

        // A new home activity builds its own rate dialog, so it is not the same object as the
        // first home's dialog.
        Dialog rate = returnOk(home(), R.id.ll_More);
        assertNotSame(later, rate);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        rate.findViewById(R.id.confirm).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing() && feedback.findViewById(R.id.emailYes) != null);
        assertFalse(rate.isShowing() || rateUs());
    }

    @Test
    public void backOpensExitScreen() throws Exception {
        SplashActivity home = home();
        home.onBackPressed();
        Intent exitIntent = started(home);
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        final Activity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        final ViewGroup apps = exit.findViewById(R.id.rvApplist);
        // The app list on the exit screen loads from the test server, so the test waits for its
        // two rows before reading the texts.
        waitFor(() -> apps.getChildCount() == 2);
        assertEquals("[Video Cutter, Photo Frames, Do you want to exit?, No, Yes]", texts(exit.getWindow().getDecorView(), new ArrayList<>()).toString());

        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        // The No result is passed back, and the home activity is expected to stay open.
        shadowOf(home).receiveResult(exitIntent, shadowOf(exit).getResultCode(), null);
        assertFalse(home.isFinishing());

        Activity exit2 = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit2.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit2).getResultCode());
        // RESULT_OK from the exit screen makes the home activity finish.
        shadowOf(home).receiveResult(exitIntent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }
}
