/*
 * Tests how MyFirebaseMessagingService.onMessageReceived turns a RemoteMessage into notification
 * 100. The title and text come from the data keys when present, from the notification payload
 * otherwise, and fall back to the app label and a default string when both are empty. setUp grants
 * POST_NOTIFICATIONS and creates the service once per test. receive() builds the message, calls
 * the service directly and reads back what the shadow NotificationManager holds under id 100,
 * which is null when nothing was posted.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.preference.PreferenceManager;

/** Push messages: MyFirebaseMessagingService.onMessageReceived posts notification 100. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application app;
    private NotificationManager notifications;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Granted up front so the default path posts; the last test revokes it to check the
        // permission gate.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // create() runs the service's onCreate without starting or binding it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private Notification receive(RemoteMessage.Builder message) {
        service.onMessageReceived(message.build());
        // Every post reuses id 100, so a later receive in the same test replaces the earlier
        // notification.
        return shadowOf(notifications).getNotification(100);
    }

    private static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into "null" instead of throwing, so an absent text
        // fails as a plain mismatch.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void dataMessagePostsNotificationThatOpensGallery() {
        // The data keys "title" and "message" carry the texts of a data message.
        Notification n = receive(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "New pictures").addData("message", "Five new pumpkins"));
        // The notification goes on channel "10001".
        assertEquals("10001", n.getChannelId());
        assertEquals("New pictures", text(n, Notification.EXTRA_TITLE));
        assertEquals("Five new pumpkins", text(n, Notification.EXTRA_TEXT));
        // The tap intent is checked through its saved Intent: it targets MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationPayloadAndFallbacks() {
        // No data: the notification payload is used.
        Notification n = receive(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "From payload").addData("gcm.n.body", "Payload body"));
        // "gcm.n.e" set to "1" marks the message as carrying a notification payload, so
        // RemoteMessage exposes gcm.n.title and gcm.n.body through getNotification().
        assertEquals("From payload", text(n, Notification.EXTRA_TITLE));
        assertEquals("Payload body", text(n, Notification.EXTRA_TEXT));

        // Empty texts fall back to the app label and the default text.
        n = receive(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "").addData("message", ""));
        // Empty strings count as missing: the title falls back to the app label and the text to
        // pref_notifications_new_items_title.
        assertEquals(app.getString(MyApp.getAppLabelResId()), text(n, Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.pref_notifications_new_items_title), text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void nothingPostedWhenTurnedOffOrNotPermitted() {
        // With new-image notifications turned off in preferences, nothing is posted.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE", false).commit();
        assertNull(receive(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Off")));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("PREF_NOTIFICATIONS_NEW_IMAGES_ENABLE", true).commit();
        // The preference is back on, so only the denied permission can stop the post here.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertNull(receive(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "Denied")));
    }
}
