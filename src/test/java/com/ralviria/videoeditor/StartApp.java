/*
 * Runs the app's splash screen under Robolectric against a local MakerServer that serves files
 * from stubs/makerserver/data. Before each test, the server is started and ApiConfig's base, ads
 * and banner addresses are pointed at it. The static app lists, links and SplashActivity counters
 * are also reset, so values left by an earlier test cannot leak in. start() builds SplashActivity
 * and uses waitFor to drive the main looper until the app list and the stored exit data arrive. It
 * then compares the visible texts that texts() gathers from the window.
 */
package com.ralviria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralviria.videoeditor.gcm_notification.AppPreferences;
import com.ralviria.videoeditor.util.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import makerserver.MakerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric against the maker's server stand-in and prints the home screen
 * (mvn -q test -Dtest=StartApp). HomeTest extends it, so start() also runs in the whole suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Protected so a subclass can reach the running server. A new server is made and started
     * before each test and stopped after it.
     */
    protected MakerServer server;

    @Before
    public void startServer() throws Exception {
        server = new MakerServer(0, new File("stubs/makerserver/data"));
        server.start();
        // Base and ads requests both go to this one server.
        ApiConfig.baseUrl = ApiConfig.adsBaseUrl = server.baseUrl();
        ApiConfig.bannerBaseUrl = server.baseUrl() + "/banners/";
        ApiConfig.adsCode = "video_editor";
        ApiConfig.splashApps = new ArrayList<>();
        ApiConfig.exitApps = new ArrayList<>();
        ApiConfig.banners = new ArrayList<>();
        // Cleared so that the link assertions in start() can only pass if the splash screen
        // fetched these links again from the server.
        ApiConfig.adsStatus = ApiConfig.acLink = ApiConfig.privacyLink = null;
        // Static counters keep their values across tests, so they are zeroed to give every test
        // the same starting point.
        SplashActivity.adIndex = SplashActivity.adDismissState = 0;
        // Android gives this sticky broadcast to a receiver on registering.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s without failing. A condition that is still false at that point shows
        // up only in the caller's assertions.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each sleep, so one that is already true returns at once.
        // Idling the main looper runs the callbacks posted to it in the meantime.
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> texts(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped, and so are all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and other TextView subclasses are recorded by their text and not descended into.
        // Texts come out in depth-first child order, and the expected list in start() depends on
        // that order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        final SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewGroup apps = home.findViewById(R.id.rvApplist);
        final AppPreferences store = AppPreferences.getInstance(home);
        // Ready only once rvApplist holds three children and exit_json has been stored.
        waitFor(() -> apps.getChildCount() == 3 && !store.getString("exit_json").isEmpty());
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        System.out.println("Home screen: " + shown);
        // Checks the exact texts and their order, so a layout change that reorders visible views
        // breaks this line.
        assertEquals("[Start, My Creation, My Audio, Photo Collage, Music Player, Slideshow Maker, Privacy Policy]", shown.toString());
        assertTrue(store.getString("splash1_json").contains("Slideshow Maker"));
        assertTrue(store.getString("exit_json").contains("Video Cutter"));
        assertEquals("https://play.google.com/store/apps/developer?id=Ralviria", ApiConfig.acLink);
        // The privacy link must point at the local server's page, which shows it came from this
        // run.
        assertEquals(server.baseUrl() + "/privacy.html", ApiConfig.privacyLink);
    }
}
