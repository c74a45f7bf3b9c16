/*
 * Turns each incoming GCM message into a custom notification, then releases the wake lock the
 * receiver took. onHandleIntent runs on the service's worker thread, so showNotification can fetch
 * the icon over the network synchronously. A notification is posted only when the message has
 * play_link, icon and app_name; tapping it opens play_link with ACTION_VIEW. Notification ids
 * cycle through 1 to 20 in a static counter, so a twenty-first message replaces the first.
 */
package com.ralviria.videoeditor.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralviria.videoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GCMNotificationIntentService extends IntentService {
    /**
     * Static, so the cycle is shared by all service instances in the process and starts again at 1
     * in a new process.
     */
    public static int notificationCounter = 1;
    public static int baseNotificationId = 111222;
    /**
     * Default notification sound, resolved once per service instance.
     */
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    private void showNotification(Context context, Bundle msg) {



        Log.i("vv", "handleMessage:  DEVICE_ID" + msg);




        if (msg.getString("play_link") != null && msg.getString("icon") != null && msg.getString("app_name") != null) {

           /*
         * Showing notification
        */

            RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_layout);
            try {
                Log.v("TAG_IMAGE", "" + msg.getString("message"));
                Log.v("TAG_IMAGE", "" + msg.getString("icon"));
                Log.v("TAG_IMAGE", "" + msg.getString("play_link"));
                Log.v("TAG_IMAGE", "" + msg.getString("app_name"));


                String image_url = msg.getString("icon");
                String app_name = msg.getString("app_name");
                // message is not checked above, so it may be null here.
                String app_message = msg.getString("message");
                views.setImageViewBitmap(R.id.imagenotileft, downloadBitmap(image_url));
                views.setImageViewResource(R.id.imagenotiright, R.mipmap.download);
                views.setTextViewText(R.id.title, app_name);
                views.setTextViewText(R.id.text, app_message);


                String uri = msg.getString("play_link");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                // Request code 0 is shared, but PendingIntent matching also compares the data URI,
                // so different links get separate intents.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.notification_icon)
                                .setTicker(app_name)
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setVibrate(new long[]{100, 250, 100, 250})
                                .setContentIntent(pendingIntent)
                                .setContent(views);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                Log.e("random", " " + notificationCounter);


                // Reusing an id replaces an earlier notification with that id that is still shown.
                notificationManager.notify(notificationCounter, builder.build());

                // Wraps after 20: ids run 1, 2, ..., 20, then 1 again.
                if (notificationCounter == 20) {
                    notificationCounter = 1;
                } else {
                    notificationCounter++;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens the URL twice and returns the bitmap from the second response. Returns null on any
     * IOException or undecodable data. Both connections are disconnected, on success or error.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null, second = null;
        try {
            URL imageUrl = new URL(url);

            connection = (HttpURLConnection)imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            Bitmap myBitmap = BitmapFactory.decodeStream(input);


            second = (HttpURLConnection) imageUrl.openConnection();
            InputStream in = second.getInputStream();


            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.i("vv", "getBitmapFromURL: " + e);
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (second != null) {
                second.disconnect();
            }
        }
        return bitmap;
    }


   /**
    * The wake lock is released after the message is handled, whether or not a notification was
    * shown.
    */
   @Override
   @SuppressLint("LongLogTag")
   protected void onHandleIntent(Intent intent) {
       Bundle extras = intent.getExtras();
       GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

       gcm.getMessageType(intent);

       if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
           // Post notification of received message.
           showNotification(getApplicationContext(), extras);

           Log.i("GCMIntentService", "Received: " + extras.toString());
       }
       // Release the wake lock provided by the WakefulBroadcastReceiver.
       GcmBroadcastReceiver.completeWakefulIntent(intent);
   }


}
