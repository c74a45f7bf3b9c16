package com.ralviria.videoeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralviria.videoeditor.data.AppItem;
import com.ralviria.videoeditor.data.BannerAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Server settings, storage paths and the state that the screens share. The URLs are settings:
 * the start and the tests point them at the server on this machine.
 */
public class ApiConfig {

    // The maker's server; the start and the tests set these to the stand-in server in stubs/.
    public static String baseUrl = "http://api.videoeditor.example";
    public static String apiSuffix = "video_editor";
    public static String adsBaseUrl = "http://api.videoeditor.example";
    public static String adsCode = "video_editor";
    public static String bannerBaseUrl = "http://api.videoeditor.example/banners/";
    public static String appId = "com.ralviria.videoeditor";

    public static String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String appFolder = "/Video Editor";
    public static String imageFolder = "Images";
    public static String folderPath = storageRoot + appFolder;

    public static ArrayList<AppItem> splashApps = new ArrayList<>();
    public static ArrayList<AppItem> exitApps = new ArrayList<>();
    public static ArrayList<BannerAd> banners = new ArrayList<>();
    public static String adsStatus;
    public static String acLink;
    public static String privacyLink;
    public static String deviceId;
    public static String deviceIdKey;

    private static RequestQueue requestQueue;

    /** Crop rectangle in the video's pixels, set by CropImageView.getCroppedImage. */
    public static int offsetX, offsetY, scaleX, scaleY;

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    /** The app's one Volley queue, made on first use; every server request shares its threads. */
    public static RequestQueue requestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "mm:ss", the form of TrimVideoActivity.formatTime(ms, true). */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Writes a snapshot as a JPEG into the image folder and returns its path. */
    public static String saveBitmap(Bitmap bitmap) {
        String folder = storageRoot + appFolder + "/" + imageFolder;
        createFolder(folder);
        String path = folder + "/Image_" + DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
