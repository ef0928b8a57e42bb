/*
 * Turns incoming cloud messages into status-bar notifications. The framework hands each intent to
 * onHandleIntent on a worker thread. That method sorts it by message type and builds a text
 * notification for send errors and deleted messages. Regular messages wait, then get a
 * notification whose title, text and icon come from the message extras. Both builders post with
 * the same id, so each new notification replaces the one on screen. Tapping it opens MainActivity.
 */
package uy.lormera.meteorologia.inumet;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }
    /**
     * Takes the title and message from the "title" and "message" extras. The small icon is the
     * drawable named "riesgo" followed by the "riesgo" extra. If no drawable matches,
     * getIdentifier returns 0.
     */
    private void showNotification(Bundle bundle){
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent intent =
                PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), 0);



        String title =	bundle.getString("title");
        String message = bundle.getString("message");
        String icon = bundle.getString("riesgo");
        Log.d("@@@@-->JNotification", message);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setSmallIcon(getApplicationContext().getResources().getIdentifier("drawable/riesgo"+icon, null, getApplicationContext().getPackageName()))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message));
        builder.setContentIntent(intent);
        notificationManager.notify(1, builder.build());
    }

    /**
     * Shows a fixed title with msg as the expanded text and the "estado1" drawable as icon.
     */
    private void showTextNotification(String msg) {
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent intent =
                PendingIntent.getActivity(this, 0, new Intent(this,MainActivity.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle("GCM Notification")
                .setSmallIcon(getApplicationContext().getResources().getIdentifier("drawable/estado1", null, getApplicationContext().getPackageName()))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg));
        Log.d("@@@@-->Notification", msg);
        builder.setContentIntent(intent);
        notificationManager.notify(1, builder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm =
                GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // An intent with no extras skips all handling but still reaches completeWakefulIntent
        // below, as every path does.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                showTextNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                showTextNotification("Deleted messages on server: " +
                        extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Three passes of 5000 ms each hold this worker thread for about 15 seconds before
                // the notification is shown. An interrupt only ends the current sleep early.
                for (int i = 0; i < 3; i++) {
                    Log.i("TAG", "Working... " + (i + 1)
                            + "/5 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
                Log.i("TAG", "Completed work @ " + SystemClock.elapsedRealtime());
                showNotification(extras);
                Log.i("TAG", "Received: " + extras.toString());
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}
