/*
 * A single shared wrapper that reads and writes string values in a private SharedPreferences file
 * named by the app_name resource; each getInstance call replaces the static context and file name
 * used by every holder.
 */
package com.ralviria.videoeditor.gcm_notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralviria.videoeditor.R;

public class AppPreferences {

	private static AppPreferences instance;
	private static Context appContext;

	public static String prefsName;

	public static AppPreferences getInstance(Context context) {

		appContext = context;
		prefsName = context.getString(R.string.app_name);

		if (instance == null) {
			instance = new AppPreferences();
		}

		return instance;
	}

	/**
	 * Returns "" both for a missing key and when no context has been set.
	 */
	public String getString(String key) {
		if (appContext != null) {
			SharedPreferences sharedPreferences = appContext.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			return sharedPreferences.getString(key, "");
		}
		return "";
	}

	public void put(String key, String value) {
		Editor editor = appContext.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);

		editor.commit();
	}

}
