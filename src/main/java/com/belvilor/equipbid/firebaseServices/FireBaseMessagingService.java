/*
 * Handles each incoming message by reading the login state from "loginPreference", then building
 * either a notification that opens NotificationActivity or a route to LoginActivity. The content
 * comes from the data map keys "type", "title" and "body". onMessageReceived stores the state in
 * fields that sendNotification then reads, so the two must run in that order. Notification ids 0,
 * 1 and 2 keep the three kinds apart, and each id is also used as the PendingIntent request code.
 */
package com.belvilor.equipbid.firebaseServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.NotificationActivity;
import com.belvilor.equipbid.utils.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Turns each incoming data message into a notification while the user is logged in. When logged
 * out, it opens LoginActivity instead, through a notification on Android 10 and later.
 */
public class FireBaseMessagingService extends FirebaseMessagingService {
    /**
     * Set for each message. It serves as both the PendingIntent request code and the notification
     * id, so a new notification of the same kind replaces the old one.
     */
    int uniqueNotificationNumber;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private boolean isLogin = false;
    String access_token;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        sharedPreferences = getSharedPreferences("loginPreference", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Read again for every message, so logging in or out in the app takes effect on the next
        // message.
        isLogin = sharedPreferences.getBoolean("is_login", false);
        access_token = sharedPreferences.getString("access_token", Constants.NULL);

        // Only the data payload is passed on. Missing keys come back as null, which leaves the
        // title or text empty.
        sendNotification(message.getData());
    }

    private void sendNotification(Map<String, String> messageBody) {
        PendingIntent pendingIntent = null;
        Intent intent = null;
        if (isLogin) {
            Log.d("FireBaseMessagingService", "sendNotification: " + messageBody.get("type"));
            Log.d("FireBaseMessagingService", "sendNotification: " + messageBody.get("title"));
            Log.d("FireBaseMessagingService", "sendNotification: " + messageBody.get("body"));

            // A "data-notification" message passes its title and body to NotificationActivity and
            // posts under id 0. Any other message posts under id 1. A new notification with
            // the same id replaces the earlier one, so at most one of each kind is visible.
            if (messageBody.get("type") != null) {
                // The type is compared ignoring case, so "Data-Notification" also matches.
                if (messageBody.get("type").equalsIgnoreCase("data-notification")) {
                    intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("is_notification", true);
                    intent.putExtra("noti_title", messageBody.get("title"));
                    intent.putExtra("noti_body", messageBody.get("body"));
                    uniqueNotificationNumber = 0;
                } else {
                    intent = new Intent(this, NotificationActivity.class);
                    uniqueNotificationNumber = 1;
                }
            } else {
                intent = new Intent(this, NotificationActivity.class);
                uniqueNotificationNumber = 1;
            }
            // If NotificationActivity is already in the task, the activities above it are cleared
            // instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //Creating our pending intent which will be triggered when notification is pressed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code, so a tap delivers the latest title and body. ONE_SHOT lets it
                // fire once, and IMMUTABLE stops other apps from changing it.
                pendingIntent = PendingIntent.getActivity(this, uniqueNotificationNumber, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, uniqueNotificationNumber, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }

            NotificationCompat.Builder notificationBuilder;
            // Channels exist only from Android 8. There, the "default" channel is created on every
            // message; recreating an existing id does not reset the importance the user chose.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(this);
            } else {
                String channelId = "default";
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, "EquipBid", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("EquipBid Admin");
                notificationManager.createNotificationChannel(channel);
                notificationBuilder = new NotificationCompat.Builder(this, channelId);
            }
            notificationBuilder.setSmallIcon(R.drawable.ic_action_notification);
            // The launcher icon is decoded and shown as the large image beside the text.
            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round);
            notificationBuilder.setSmallIcon(R.drawable.icon);
            notificationBuilder.setLargeIcon(picture);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            notificationBuilder.setContentTitle(messageBody.get("title"));
            notificationBuilder.setContentText(messageBody.get("body"));
            // The big-text style lets a long body expand beyond a single line.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody.get("body")));
            // The value 1 is the high priority level, which matters only below Android 8. On newer
            // versions, the channel importance decides.
            notificationBuilder.setPriority(1);
            // Tapping the notification also removes it.
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager1.notify(uniqueNotificationNumber, notificationBuilder.build());
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context.
            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and later block activity starts from the background, so a
                // notification opens LoginActivity when tapped.
                NotificationManager loginManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // This uses the same "default" channel id as the logged-in path, so both kinds
                // share one user-facing channel.
                NotificationChannel loginChannel = new NotificationChannel("default", "EquipBid", NotificationManager.IMPORTANCE_DEFAULT);
                loginChannel.setDescription("EquipBid Admin");
                loginManager.createNotificationChannel(loginChannel);
                // Request code and notification id 2 keep this login prompt apart from the message
                // notifications with ids 0 and 1.
                PendingIntent loginIntent = PendingIntent.getActivity(this, 2, i,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder loginBuilder = new NotificationCompat.Builder(this, "default");
                loginBuilder.setSmallIcon(R.drawable.icon);
                loginBuilder.setContentTitle(messageBody.get("title"));
                loginBuilder.setContentText(messageBody.get("body"));
                loginBuilder.setAutoCancel(true);
                loginBuilder.setContentIntent(loginIntent);
                loginManager.notify(2, loginBuilder.build());
            } else {
                // Below Android 10, LoginActivity opens directly and no notification is posted, so
                // the message's title and body are not shown.
                startActivity(i);
            }
        }
    }
}
