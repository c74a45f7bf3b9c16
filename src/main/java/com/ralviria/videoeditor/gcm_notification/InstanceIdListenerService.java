package com.ralviria.videoeditor.gcm_notification;

import android.content.Intent;

public class InstanceIdListenerService extends com.google.android.gms.iid.InstanceIDListenerService {
   @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
