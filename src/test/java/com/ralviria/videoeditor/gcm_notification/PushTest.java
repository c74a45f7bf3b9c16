/*
 * Tests push notifications and device-token registration against a MakerServer on port 80 that
 * serves icons and records posted tokens. message() sends a GCM RECEIVE broadcast, takes the
 * service the receiver started, and runs its onHandleIntent directly, so the notification exists
 * when it returns. The token tests drive the refresh path from InstanceIdListenerService through
 * RegistrationIntentService to the server, and check that a cached token is posted once and not
 * while offline. The tests depend on shared preferences, ApiConfig statics and the server's token
 * map.
 */
package com.ralviria.videoeditor.gcm_notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.videoeditor.R;
import com.ralviria.videoeditor.SplashActivity;
import com.ralviria.videoeditor.util.ApiConfig;

import makerserver.MakerServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One server for the whole class, on fixed port 80, started before the first test and stopped
     * after the last.
     */
    static MakerServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MakerServer(80, new File("stubs/makerserver/data"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    Application app = RuntimeEnvironment.getApplication();

    Intent message(String... keyValues) {
        // The category is the app's package, as GCM addresses its receiver.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        // The receiver takes broadcasts only from a sender holding this permission (GCM).
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // The null second argument means no permission is required of receivers.
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Run on the test thread, so the icon download and the notification post finish before
        // this returns.
        Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
        return started;
    }

    @Test
    public void gcmMessagePostsNotificationThatOpensPlayLink() {
        Intent started = message("play_link", "market://details?id=x", "icon", server.baseUrl() + "/icons/music.png",
                "app_name", "Music Maker", "message", "Try it");
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification uses custom RemoteViews, inflated here to read the title, text and
        // icon.
        View view = n.contentView.apply(app, null);
        assertEquals("Music Maker", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Try it", ((TextView) view.findViewById(R.id.text)).getText().toString());
        // A drawable shows the icon was fetched from the server.
        assertNotNull(((ImageView) view.findViewById(R.id.imagenotileft)).getDrawable());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("market://details?id=x"), open.getData());
    }

    @Test
    public void messageWithoutPlayLinkIconOrAppNamePostsNothing() {
        String[] all = {"play_link", "market://x", "icon", server.baseUrl() + "/icons/music.png", "app_name", "M"};
        for (int i = 0; i < all.length; i += 2) {
            List<String> kv = new ArrayList<>(Arrays.asList(all));
            kv.set(i, "message");
            message(kv.toArray(new String[0]));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() throws Exception {
        // Cleared so the final check proves this flow set it.
        ApiConfig.deviceId = null;
        // A token cached and sent before the refresh.
        prefs().edit().putString("device_token", "old").commit();
        // An unrelated value that must survive the refresh unchanged.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("gm", "1").commit();
        // The singleton would still hold an earlier test's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The splash screen is created before the refresh, and the services it starts are then
        // cleared, so the next started service comes from the refresh.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(app).clearStartedServices();
        // Starting the listener with the InstanceID action triggers the token refresh.
        Robolectric.buildService(InstanceIdListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
        String token = prefs().getString("device_token", null);
        assertNotEquals("old", token);
        // The token may reach the server after onHandleIntent returns, so this polls for up to 5
        // s.
        for (long end = System.currentTimeMillis() + 5000; !server.tokens().containsKey(token) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The server maps each token to the app id it was sent with.
        assertEquals(ApiConfig.appId, server.tokens().get(token));
        assertEquals("1", app.getSharedPreferences(app.getPackageName(), 0).getString("gm", ""));
        // Runs main-thread callbacks, after which ApiConfig.deviceId must hold the new token.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, ApiConfig.deviceId);
    }

    @Test
    public void cachedTokenIsPostedOnceAndNotWhileOffline() {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued in this list instead of being run, so the test can count and run
        // them itself.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        prefs().edit().putString("device_token", "cached").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the online state after going offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline: no task is queued.
        service.onHandleIntent(new Intent());
        assertEquals(0, tasks.size());
        shadowOf(cm).setActiveNetworkInfo(online);
        service.onHandleIntent(new Intent());
        // Two calls while online queue a single task.
        service.onHandleIntent(new Intent());
        assertEquals(1, tasks.size());
        // Runs the post on the test thread; afterwards the server must have recorded the cached
        // token.
        tasks.get(0).run();
        assertEquals(ApiConfig.appId, server.tokens().get("cached"));
    }
}
