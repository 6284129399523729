/*
 * Opens MessageActivity by message id through an explicit intent. It checks which panels and
 * buttons each id shows, what each button starts, and which preference flags end up false. The
 * open and click helpers act first, then call TestSupport.waitFor before reading the screen or the
 * started intent. steps renders the five help steps as one string of their numbers, so one
 * assertion covers both visibility and numbering. The notification-help tests set notification and
 * battery-optimisation state on the system shadows before or while the screen is open.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPrefs;

/** One message, opened by id as the messages list opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MessageTest {
    /**
     * Taken from the application so flags the activity writes can be read back in assertions.
     */
    private AppPrefs prefs;

    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
        prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MessageActivity open(int id) {
        // extra_id selects which message the screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("extra_id", id);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // The condition is already true; the call only gives TestSupport.waitFor its turn at
        // pending work before the activity is returned.
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private static Intent click(MessageActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        TestSupport.waitFor(() -> true);
        // Null when the tap started nothing, as the battery step's done-dialog case expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The step numbers of the permission, app, channel, battery and system steps ("-" when hidden). */
    private static String steps(MessageActivity activity) {
        StringBuilder out = new StringBuilder();
        // Each row pairs a step's container with its number text, in the order permission, app,
        // channel, battery, system.
        int[][] steps = {{R.id.layout_post, R.id.text_point_post},
                {R.id.layout_notifications_control, R.id.text_point_notifications_control},
                {R.id.layout_notification_settings, R.id.text_point_notification_settings},
                {R.id.layout_sleep_mode, R.id.text_point_sleep_mode}, {R.id.layout_settings, R.id.text_point_settings}};
        for (int[] step : steps) {
            boolean shown = activity.findViewById(step[0]).getVisibility() == View.VISIBLE;
            // A visible step adds its number text and a hidden one adds "-". For example, a hidden
            // permission step with four numbered steps gives "-1234".
            out.append(shown ? text(activity.getWindow().getDecorView(), step[1]) : "-");
        }
        return out.toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing.
        assertTrue(dialog.isShowing());
        return text(dialog.getWindow().getDecorView(), R.id.text_message);
    }

    @Test
    public void rateMessageLikeOpensStoreDislikeOpensReport() {
        MessageActivity activity = open(1);
        assertFalse(prefs.getFlag("PREF_IS_RATE_DIALOG"));
        Intent like = click(activity, R.id.btn_like);
        // Like opens the store listing for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), like.getDataString());
        assertEquals(SendActivity.class.getName(), click(activity, R.id.btn_dislike).getComponent().getClassName());
    }

    @Test
    public void notificationHelpNumbersItsStepsAndEachOpensItsScreen() throws Exception {
        MessageActivity activity = open(4);
        TestSupport.screenshot(activity, "message_4.png");
        assertFalse(prefs.getFlag("PREF_IS_PROTECTED_DIALOG"));
        // Notifications are allowed here: no permission step.
        assertEquals("-1234", steps(activity));
        String pkg = activity.getPackageName();
        Intent app = click(activity, R.id.btn_notifications_control);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.getAction());
        assertEquals(pkg, app.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Intent channel = click(activity, R.id.btn_notification_settings);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        // The channel that MainActivity creates and push messages post on.
        assertEquals("10001", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        Intent battery = click(activity, R.id.btn_sleep_mode);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + pkg, battery.getDataString());
        // Each click removes its started intent, so every assertion sees only its own button's
        // launch.
        assertEquals(Settings.ACTION_SETTINGS, click(activity, R.id.btn_settings).getAction());

        // Allowed since the screen opened: the battery step shows its done dialog instead.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(pkg, true);
        // With battery optimisations already ignored, the tap starts nothing and opens a dialog
        // instead.
        assertNull(click(activity, R.id.btn_sleep_mode));
        assertEquals(activity.getString(R.string.notifications_sleep_mode_done), dialogMessage());
    }

    @Test
    public void notificationHelpAsksForThePermissionWhenNotificationsAreOff() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        MessageActivity activity = open(4);
        // Notifications are off and battery optimisation is already ignored, so the permission
        // step shows and the battery step hides.
        assertEquals("123-4", steps(activity));
        click(activity, R.id.btn_post);
        // While notifications are off, the post button requests POST_NOTIFICATIONS.
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(notifications).setNotificationsEnabled(true);
        click(activity, R.id.btn_post);
        // Once notifications are enabled, the same button shows the post-ok dialog instead of
        // requesting.
        assertEquals(activity.getString(R.string.notifications_not_working_reason_post_ok), dialogMessage());
    }

    @Test
    public void unlimitedMessageOpensPremium() {
        MessageActivity activity = open(5);
        assertFalse(prefs.getFlag("PREF_IS_UNLIMITED_DIALOG"));
        Intent premium = click(activity, R.id.btn_try);
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // The premium screen is started with event_type "message_unlimited".
        assertEquals("message_unlimited", premium.getStringExtra("event_type"));
    }

    @Test
    public void otherIdsShowOnlyTitleAndText() {
        MessageActivity activity = open(2);
        // All five help steps are hidden for this id.
        assertEquals("-----", steps(activity));
        for (int id : new int[]{R.id.btn_try, R.id.btn_like, R.id.btn_dislike}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textTitle).getVisibility());
        // Opening message 2 leaves both flags true, unlike messages 1 and 4, which were each seen
        // to leave their own flag false.
        assertTrue(prefs.getFlag("PREF_IS_RATE_DIALOG") && prefs.getFlag("PREF_IS_PROTECTED_DIALOG"));
    }
}
