// A small stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which isn't served
// here: the real one needs Google Play services, which this host does not have.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's messaging service. Started with the action ACTION_NEW_TOKEN and the extra
 * "token", it calls onNewToken; started with any other intent (normally the action
 * "com.google.firebase.MESSAGING_EVENT"), it hands a RemoteMessage made from the intent's extras
 * to onMessageReceived. Both run on the main thread, then the service stops itself.
 */
public class FirebaseMessagingService extends Service {
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
