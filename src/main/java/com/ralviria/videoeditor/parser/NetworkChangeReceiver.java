/*
 * Refreshes the ads or app list of the activity passed to its constructor whenever a broadcast
 * arrives. When built with no arguments, that context is null and the receiver does nothing.
 */
package com.ralviria.videoeditor.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ralviria.videoeditor.ExitActivity;
import com.ralviria.videoeditor.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;

    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the context given to the constructor, not the one Volley or Android passes in here.
        if (this.context instanceof SplashActivity) {
            ((SplashActivity) this.context).refreshAds();
        } else if (this.context instanceof ExitActivity) {
            ((ExitActivity) this.context).refreshApps();
        }
    }
}
