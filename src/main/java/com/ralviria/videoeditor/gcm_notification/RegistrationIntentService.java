/*
 * onHandleIntent reuses the cached token or asks InstanceID for one, then sendTokenIfNeeded moves
 * the "gm" preference from empty to "0" and, when a network is up, from "0" to "1" as it launches
 * TokenRegistrationTask. "gm" becomes "1" when the task is launched, not when the server answers,
 * and a run without network leaves it at "0" for a later run. Either way the service records
 * sentTokenToServer and broadcasts "registrationComplete" locally.
 */
package com.ralviria.videoeditor.gcm_notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.util.ApiConfig;

/**
 * Fetches a GCM token when none is cached (first run, or after a token refresh dropped it), caches
 * it as "device_token", and posts it to the server as tracked by the "gm" preference.
 */
@SuppressWarnings("ALL")
public class RegistrationIntentService extends IntentService {
	private static final String[] SCOPES = { "global" };

    //Shared preferences
    static SharedPreferences prefs;
    /**
     * Static, so these are shared by every instance of the service in the process.
     */
    static Editor prefsEditor;
    

    String registrationState;
    
    int attemptCount = 0;

	public RegistrationIntentService() {
		super("RegIntentService");
	}

	private void startRegistration(String token)	{
        sendTokenIfNeeded(token);
    }


	
	private void sendTokenIfNeeded(String token)	{
		
		// Shared preferences
				prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		
		// Whether the token has already been sent from this device
		registrationState = prefs.getString("gm", "");

         // Only the empty state is reset, so a "1" from an earlier send is kept and the token is
         // not sent again.
         if(this.attemptCount == 0 && registrationState.equals("")) {

            // Initialize preferences
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            registrationState =  this.prefs.getString("gm", "");
        }

        if(isNetworkAvailable()) {
            try {

                 if(registrationState.equals("0")) {

                     // Send Token to Server
                    new TokenRegistrationTask(getApplicationContext()).execute(token);
                     
                     prefsEditor = prefs.edit();
         			prefsEditor.putString("gm", "1");
         			prefsEditor.commit();

                }
            }catch (Exception e){
           }
        }


    }
	
	/**
	 * A network that is still connecting counts as available.
	 */
	boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			String token = sharedPreferences.getString("device_token", null);

            // Set before the fetch, so it stays null if getToken throws.
            ApiConfig.deviceIdKey = token;

            if(token == null) {

                // getToken blocks on the network; it runs on the IntentService worker thread, and
                // a failure lands in the catch, which marks sentTokenToServer false.
                token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                    // Save token
                    sharedPreferences.edit().putString("device_token", token).apply();
                    ApiConfig.deviceIdKey = token;
            }

			startRegistration(token);
			// True once sendTokenIfNeeded returns, even when nothing was sent.
			sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
		} catch (Exception e) {
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}
		// Sent after both outcomes so a listener hears either way.
		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				registrationComplete);
	}
}
