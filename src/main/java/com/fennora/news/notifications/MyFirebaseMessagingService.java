package com.fennora.news.notifications;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennora.news.ui.Constants;
import com.fennora.news.ui.R;
import com.fennora.news.ui.activities.ActSplash;
import com.orhanobut.hawk.Hawk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Shows each incoming data message as a notification that opens ActSplash and passes the message's
 * newsid.
 */
public class MyFirebaseMessagingService
        extends FirebaseMessagingService {
    private static final String TAG = "===MyFirebaseMsgService====";

    /**
     * These fields live on the service instance, so sendNotification sets them back to these
     * defaults for each message: a message that lacks a key reuses nothing from an earlier one.
     */
    String title = "DailyFeed";
    String msg = "";
    int type = 0;
    String dataID = "";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("Tobrin", "onMessageReceived" + remoteMessage.getData().toString());
        sendNotification(remoteMessage.getData());
    }


    /**
     * Called by the SDK with each new push token: stores it with Hawk and sends it to the backend.
     */
    @Override
    public void onNewToken(String token) {
        Hawk.put(Constants.SharedPreferences.PUSH_NOTIFICATION_TOKEN, token);
        AndroidNetworking.get(Constants.WS_SavePushToken)
                .addQueryParameter("token", token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * A null or empty data map shows nothing.
     */
    private void sendNotification(Map<String, String> data) {
        try {
            if (data != null && data.size() > 0) {
                title = "DailyFeed";
                msg = "";
                type = 0;
                dataID = "";
                if (data.containsKey("msg"))
                    msg = data.get("msg");
                if (data.containsKey("title"))
                    title = data.get("title");
                if (data.containsKey("newsid"))
                    dataID = data.get("newsid");
                // A non-numeric type throws NumberFormatException, which the catch below swallows,
                // so no notification is posted.
                if (data.containsKey("type"))
                    type = Integer.parseInt(data.get("type"));

                // A message without text is dropped, whatever other keys it carries.
                if (msg == null || msg.isEmpty())
                    return;

                // Start activity on Notification Click
                Intent intent = new Intent(this, ActSplash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("newsid",dataID);
                // FLAG_ONE_SHOT lets this PendingIntent fire only once. Each notification has its
                // own request code, so it keeps its own newsid and tapping one leaves the others live.
                int notificationId = (int) System.currentTimeMillis();
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);

                String channelId = getString(R.string.default_notification_channel_id);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

                // Lollipop and later draw a separate status-bar icon. The color is ARGB with alpha
                // 0x60 on black.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder.setSmallIcon(R.drawable.ic_stat_notification_icon)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setColor(0x60000000);
                } else {
                    notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent)
                            .setColor(0x60000000);
                }
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Runs on every message. Creating a channel whose id already exists does not
                    // reset the user's settings for it.
                    NotificationChannel channel = new NotificationChannel(channelId,
                            getString(R.string.default_notification_channel_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                // The cast in notificationId keeps only the low 32 bits of the millisecond time, so
                // the id can be negative. Messages in different milliseconds get different ids and
                // do not replace each other.
                notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
            }
        } catch (Exception e) {
            // Any failure drops the message without showing anything.
            e.printStackTrace();
        }
    }
}
