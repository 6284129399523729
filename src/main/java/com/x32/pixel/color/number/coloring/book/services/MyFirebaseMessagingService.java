/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification that opens
 * MainActivity. It does this only when AppPrefs has new-image notifications enabled and the app
 * holds POST_NOTIFICATIONS. onMessageReceived checks the preference and passes the message to
 * showNotification. That method takes the title and text from the data payload, or else from the
 * notification payload, falls back to app resources when either is empty, then builds and posts
 * the notification. Every notification uses id 100, so a new one replaces any earlier one still
 * showing.
 */
package com.x32.pixel.color.number.coloring.book.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.x32.pixel.color.number.coloring.book.MainActivity;
import com.x32.pixel.color.number.coloring.book.MyApp;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.prefs.AppPrefs;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(RemoteMessage remoteMessage) {
        // Without the permission the message is dropped silently.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String title = "";
        String msg = "";

        // Once the data payload has any key, it is used even if "title" or "message" is absent.
        // For example, data {"title":"Hi"} gives title "Hi" and a null msg, which the fallback
        // below replaces.
        if (remoteMessage.getData().size() > 0) {
            title = remoteMessage.getData().get("title");
            msg = remoteMessage.getData().get("message");
        } else {
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
                msg = remoteMessage.getNotification().getBody();
            }
        }

        // Null and empty values both fall back to the app label. This also covers a message with
        // neither payload.
        if (title == null || title.equals("")) {
            title = getString(MyApp.getAppLabelResId());
        }
        if (msg == null || msg.equals("")) {
            msg = getString(R.string.pref_notifications_new_items_title);
        }

        Intent mainIntent = new Intent(this, MainActivity.class);
        int flags = 0;

        // FLAG_IMMUTABLE exists only from API 23. Below that, flags stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, flags);
        String channelId = "10001";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_shape)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), MyApp.getAppIconResId()))
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        // Assigning defaults replaces any defaults the builder set, turning on the system sound,
        // vibration and lights.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        // On API 26 and later the framework NotificationManager posts the notification, otherwise
        // NotificationManagerCompat does. Both use id 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(100, notification);
        } else {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyFirebaseMessagingService.this);
            notificationManager.notify(100, notification);
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (AppPrefs.getInstance(this).isNewImagesNotificationsEnabled()) {
            showNotification(remoteMessage);
        }
    }
}
