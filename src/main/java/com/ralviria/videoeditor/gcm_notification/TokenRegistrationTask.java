/*
 * Posts the app id and a GCM token as a form to a fixed service endpoint off the main thread,
 * records the HTTP status and parses the reply body as JSON into fields. Errors while sending end
 * the task early; errors while reading or parsing are swallowed.
 */
package com.ralviria.videoeditor.gcm_notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ralviria.videoeditor.util.ApiConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class TokenRegistrationTask extends AsyncTask<String, Void, Void> {
	InputStream responseStream;
    Context context;
    
	JSONObject responseJson;
	int responseCode;
	private String serviceUrl = "http://push-service.example/diversity/service/storeGCM/sample_developer";

    public TokenRegistrationTask(Context context) {
        this.context = context;
    }

	@Override
	protected Void doInBackground(String... params) {
		// The token is the first execute argument and must be given.
		String gcmToken = params[0];
		Log.i("Token", "Registering device token");
		// Create http client object and http post object
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(serviceUrl);
		HttpResponse response;

		// Form the request by adding the name/value pair containing the gcm
		// token
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app_id", ApiConfig.appId));
            nameValuePairs.add(new BasicNameValuePair("device_token",gcmToken));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpClient.execute(httpPost);


			
			// The body is read for any status code.
			responseCode = response.getStatusLine().getStatusCode();

         
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
			// A failed request ends here, leaving responseCode and responseJson unset.
			return null;
		}

		// Get the response hold it inside the json object
		try {
			responseStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// Prints the whole buffer so far on each line, not just the new line.
				System.out.println(sb);
			}
			// A body that is not a JSON object throws, and the empty catch leaves responseJson
			// null.
			responseJson = new JSONObject(sb.toString());

		} catch (Exception e) {
		} finally {
			// Closed on a read error too, which releases the connection.
			try {
				if (responseStream != null) {
					responseStream.close();
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {

		super.onPostExecute(v);
	}
}
