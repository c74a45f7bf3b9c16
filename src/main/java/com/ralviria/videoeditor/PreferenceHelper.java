package com.ralviria.videoeditor;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean flags in the default shared preferences.
 */
public class PreferenceHelper {

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
