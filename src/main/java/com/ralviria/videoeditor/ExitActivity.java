/*
 * Exit-confirmation screen: Yes finishes with RESULT_OK and No finishes without setting a result,
 * so the caller gets the default RESULT_CANCELED. Below the buttons it can show a three-column
 * grid of app items. The items come from three places: the fetcher's onExitData callback, which
 * also caches them in the static ApiConfig.exitApps; that cache; or, when offline, JSON saved in
 * preferences under "exit_json". A NetworkChangeReceiver holding this activity is registered in
 * onResume and unregistered in onPause. refreshApps chooses between the online path and the
 * saved-JSON path.
 */
package com.ralviria.videoeditor;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralviria.videoeditor.adapter.BackAppStoreAdapter;
import com.ralviria.videoeditor.util.ApiConfig;
import com.ralviria.videoeditor.data.AppItem;
import com.ralviria.videoeditor.gcm_notification.AppPreferences;
import com.ralviria.videoeditor.parser.AppListFetcher;
import com.ralviria.videoeditor.parser.AppListFetcher.AppListCallback;
import com.ralviria.videoeditor.parser.NetworkChangeReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements AppListCallback{
    private TextView btnNo;
    private TextView btnYes;
    RecyclerView appList;
    GridLayoutManager layoutManager;
    AppListFetcher appListFetcher;
    private BackAppStoreAdapter appAdapter;
    BroadcastReceiver networkReceiver;
    private AppPreferences preferences;


    /**
     * Builds a new adapter on each call and reveals the grid, which initViews hides until items
     * arrive.
     */
    private void showApps(ArrayList<AppItem> appItems)
    {
        appList.setVisibility(View.VISIBLE);
        appAdapter = new BackAppStoreAdapter(this,appItems);
        appList.setAdapter(appAdapter);
        appList.setLayoutManager(layoutManager);
    }
    private void initViews() {
        this.btnNo = (TextView) findViewById(R.id.btnNo);
        this.btnYes = (TextView) findViewById(R.id.btnYes);
        appList = (RecyclerView)findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        appList.setVisibility(View.GONE);

        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        this.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller reads RESULT_OK as the user confirming exit.
                setResult(RESULT_OK);
                finish();
            }
        });
        this.btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                // No result is set, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
    }

    private void requestAppLinks() {

        // The activity is passed as the AppListCallback, so replies can reach its onExitData and
        // onSplashData methods.
        appListFetcher.fetchExit(ExitActivity.this, "/app_link/photovideo_exit2");
    }
    private boolean isNetworkConnected() {

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        // The device counts as connected only when an active network exists and either Wi-Fi or
        // mobile is connected or connecting; other network types count as offline.
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) ||
                    (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored; the user has to pick Yes or No
    }

    private void loadExitApps() {
        // The saved JSON must be an object with a "data" array. A missing or empty string shows
        // nothing, and malformed JSON or a missing "data" key is only logged.
        String exitJson = preferences.getString("exit_json");
        if (!TextUtils.isEmpty(exitJson)) {
            try {
                JSONObject jsonObject = new JSONObject(exitJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // With an empty array the grid stays hidden.
                if (jsonArray.length() == 0) {
                    return;
                }
                ArrayList<AppItem> exitApps = appListFetcher.parseApps(jsonArray);
                showApps(exitApps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        getSupportActionBar().hide();

        appListFetcher = new AppListFetcher();
        preferences = AppPreferences.getInstance(this);

        initViews();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, which makes a new receiver on each resume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    public void onSplashData(ArrayList<AppItem> apps) {

    }

    @Override
    public void onExitData(ArrayList<AppItem> apps) {
        // A null or empty reply is ignored, and whatever is already shown stays.
        if(apps!=null&&apps.size()>0)
        {
            // Cached statically so that a later refreshApps can show the items without waiting for
            // a fetch.
            ApiConfig.exitApps = apps;
            showApps(apps);
        }
    }

    public void refreshApps() {
        // When online, a fetch is always started, and cached items are shown at once if there are
        // any.
        if (isNetworkConnected()) {
            requestAppLinks();
            // exitApps must not be null here, or this check throws.
            if (ApiConfig.exitApps.size() > 0) {
                showApps(ApiConfig.exitApps);
            } else {
                requestAppLinks();
            }
        } else {
            // When offline, the app falls back to the last saved JSON.
            loadExitApps();
        }
    }
}
