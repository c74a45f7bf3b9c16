/*
 * Downloads promo app lists as JSON over Volley and hands them to the screen that asked for them.
 * fetchSplash and fetchExit each build a GET URL from ApiConfig and a path segment. On a reply
 * they save the raw JSON in AppPreferences and copy two links into static ApiConfig fields. They
 * then turn the "data" array into AppItem objects through parseApps. The result goes to the
 * caller's context, which must implement AppListCallback; a network error or a parse failure
 * delivers null instead.
 */
package com.ralviria.videoeditor.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralviria.videoeditor.data.AppItem;
import com.ralviria.videoeditor.util.ApiConfig;
import com.ralviria.videoeditor.gcm_notification.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListFetcher {

    /**
     * Set again from the context just before each delivery, so a context that does not implement
     * AppListCallback fails with a ClassCastException at that point.
     */
    AppListCallback callback;
    private AppPreferences preferences;

    public interface AppListCallback {
        public void onSplashData(ArrayList<AppItem> list);

        public void onExitData(ArrayList<AppItem> list);
    }

    /**
     * Reads application_name, application_link and icon_link from each element in order; an empty
     * array gives an empty list.
     */
    public ArrayList<AppItem> parseApps(JSONArray array) {
        ArrayList<AppItem> apps = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                AppItem item = new AppItem();
                item.setName(array.getJSONObject(i).getString("application_name"));
                item.setLink(array.getJSONObject(i).getString("application_link"));
                item.setIconLink(array.getJSONObject(i).getString("icon_link"));
                apps.add(item);
            }
        } catch (Exception e) {
            // One bad element, such as a missing key or a non-object entry, discards the whole
            // list, so callers get null rather than a partial list.
            apps = null;
        }
        return apps;
    }

    /**
     * Returns at once; the result arrives later through onSplashData on the context.
     */
    public void fetchSplash(final Context context, String url) {
        preferences = AppPreferences.getInstance(context);
        RequestQueue queue;
        try {
            queue = ApiConfig.requestQueue(context);

            // With url "splash", the request goes to baseUrl followed by "splash/" and the suffix.
            String requestUrl = ApiConfig.baseUrl + url + "/" + ApiConfig.apiSuffix;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            // Saved before any field is read, so the raw reply is kept even when
                            // the parsing below fails.
                            preferences.put("splash1_json", response.toString());
                            // These static links are shared by the whole app; a missing key throws
                            // here, skips the list and ends in onSplashData(null).
                            ApiConfig.privacyLink = response.getString("privacy_link");
                            ApiConfig.acLink = response.getString("ac_link");

                            // getJSONArray throws when "data" is absent, so that case also reaches
                            // the catch below.
                            JSONArray appsArray = response.getJSONArray("data");
                            if (appsArray != null) {
                                callback = (AppListCallback) context;
                                // parseApps may itself return null, so implementers must handle
                                // null even on a successful response.
                                callback.onSplashData(parseApps(appsArray));
                            }
                        } else {
                            callback = (AppListCallback) context;
                            callback.onSplashData(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback = (AppListCallback) context;
                        callback.onSplashData(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    // Network and HTTP errors reach the callback the same way as a parse failure,
                    // so the callback cannot tell them apart.
                    callback = (AppListCallback) context;
                    callback.onSplashData(null);
                }
            });
            queue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callback = (AppListCallback) context;
            callback.onSplashData(null);
        }
    }

    /**
     * Same flow as fetchSplash, but it stores the reply under "exit_json" and reports through
     * onExitData.
     */
    public void fetchExit(final Context context, String url) {
        preferences = AppPreferences.getInstance(context);
        RequestQueue queue;
        try {
            queue = ApiConfig.requestQueue(context);
            String requestUrl = ApiConfig.baseUrl + url + "/" + ApiConfig.apiSuffix;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestUrl, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v exit", response.toString());
                        if (response != null) {
                            // Uses a separate key from the splash reply, so each cached copy holds
                            // only its own screen's last response.
                            preferences.put("exit_json", response.toString());
                            ApiConfig.privacyLink = response.getString("privacy_link");
                            ApiConfig.acLink = response.getString("ac_link");

                            JSONArray appsArray = response.getJSONArray("data");
                            if (appsArray != null) {
                                callback = (AppListCallback) context;
                                callback.onExitData(parseApps(appsArray));
                            }
                        } else {
                            callback = (AppListCallback) context;
                            callback.onExitData(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback = (AppListCallback) context;
                        callback.onExitData(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    callback = (AppListCallback) context;
                    callback.onExitData(null);
                }
            });
            queue.add(jsObjRequest);
        } catch (Exception e) {
            e.printStackTrace();
            callback = (AppListCallback) context;
            callback.onExitData(null);
        }
    }
}
