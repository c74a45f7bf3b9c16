package com.ralviria.videoeditor.gcm_notification;

import android.content.Intent;
import android.preference.PreferenceManager;

public class InstanceIdListenerService extends com.google.android.gms.iid.InstanceIDListenerService {
   @Override
    public void onTokenRefresh() {
        // The cached token and its "gm" sent mark are stale now, so RegistrationIntentService
        // fetches the new token and sends it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("device_token").apply();
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().remove("gm").apply();
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
