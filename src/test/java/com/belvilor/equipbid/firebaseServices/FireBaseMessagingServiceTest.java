/*
 * Tests how data messages become notifications and which screen a tap on them opens. push hands
 * each message to the app's MESSAGING_EVENT service, and the tests then read the posted
 * notifications back by id from the shadow notification manager. opens reads a notification's
 * pending intent without firing it. tap sends that intent and reads the activity that was started.
 * The sign-in state is set before pushing because it decides the screen a notification leads to.
 */
package com.belvilor.equipbid.firebaseServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvilor.equipbid.AppTestBase;
import com.belvilor.equipbid.R;
import com.belvilor.equipbid.activities.LoginActivity;
import com.belvilor.equipbid.activities.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

public class FireBaseMessagingServiceTest extends AppTestBase {

    /** Delivers a data message as the messaging stand-in does: the app's MESSAGING_EVENT service. */
    private void push(String... data) {
        // Arguments are read as key, value pairs, so push("title", "A", "body", "B") adds two
        // extras; an odd count makes data[i + 1] run past the end and throw.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context().getPackageName());
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        context().startService(message);
        // Robolectric only records the started intent. The resolve check proves the manifest
        // routes this action to FireBaseServiceId, and the service is then created and started by
        // hand with flags 0 and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FireBaseServiceId.class.getName(),
                context().getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(FireBaseServiceId.class, started).create().startCommand(0, 1);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
    }

    /** The intent that a tap on the notification opens. */
    private Intent opens(Notification notification) {
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isActivityIntent());
        return tap.getSavedIntent();
    }

    /** A tap on the notification: the screen that it opens. */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // Sending the pending intent goes through the platform, which records the launch, so the
        // next started activity is the screen the tap opened.
        notification.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushWhileSignedInOpensTheNotificationsWithItsText() throws Exception {
        signIn("admin@equipbid.test", "Admin#2024", "Belvilor Auctions");
        push("type", "data-notification", "title", "Lakeside photos ready", "body", "Lakeside auction has its photos");
        push("type", "data-notification", "title", "Auction ready", "body", "Auction 1001 has 4 lots");
        // The reminder is not a data-notification, so it gets a notification of its own (id 1)
        // instead of replacing id 0.
        push("type", "reminder", "title", "Reminder", "body", "Upload today's lots");

        // the newest message stands in notification 0, and a tap opens that one
        Notification posted = notifications().getNotification(0);
        assertEquals("Auction ready", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Auction 1001 has 4 lots", posted.extras.getString(Notification.EXTRA_TEXT));
        Intent open = tap(posted);
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());

        // The tapped intent becomes the screen's launch intent, and its extras bring the pushed
        // title and body into pushedLayout.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pushedLayout).getVisibility());
        assertEquals("Auction ready", ((TextView) screen.findViewById(R.id.tv_pushed_title)).getText().toString());
        assertEquals("Auction 1001 has 4 lots", ((TextView) screen.findViewById(R.id.tv_pushed_body)).getText().toString());
        // Besides the pushed text, the screen also asks the server for the full list.
        awaitRequest("GET /api/v2/notifications");

        // the other notification still opens, without a pushed text
        Intent other = tap(notifications().getNotification(1));
        assertEquals(NotificationActivity.class.getName(), other.getComponent().getClassName());
        // Only the data-notification at id 0 carries is_notification; the one at id 1 opens the
        // same screen without it.
        assertFalse(other.hasExtra("is_notification"));
    }

    @Test
    public void anUnknownTypeIsHandledLikeNoType() {
        // Marks the session as signed in directly in the stored preferences, without any sign-in
        // request.
        loginPreference().edit().putBoolean("is_login", true).putString("access_token", "t").commit();
        push("type", "zip-ready", "title", "Zip ready", "body", "Part 1 done");
        // An unknown type is posted under id 1 and opens the plain notifications screen.
        Notification unknown = notifications().getNotification(1);
        assertEquals("Zip ready", unknown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = opens(unknown);
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("is_notification", false));

        // A message without a type takes the same place (id 1) instead of adding another.
        push("title", "Hello", "body", "Plain message");
        // The count stays at one because the untyped message replaced the zip-ready one under id
        // 1.
        assertEquals(1, notifications().size());
        assertEquals("Hello", notifications().getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(opens(notifications().getNotification(1)).hasExtra("is_notification"));
    }

    @Test
    public void aPushWhileSignedOutOpensSignIn() {
        // With no session this message is posted under id 2, and it leads to sign-in instead of
        // the notifications screen.
        push("type", "data-notification", "title", "Auction ready", "body", "Auction 1001 has 4 lots");
        assertEquals(1, notifications().size());
        Intent login = opens(notifications().getNotification(2));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A pending intent that starts an activity from outside an activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the saved intent must carry that bit.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
