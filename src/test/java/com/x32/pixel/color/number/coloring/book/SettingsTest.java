/*
 * Tests SettingsActivity across its categories, chosen by the "extra_category" extra: 100 is the
 * main list, which opens 101 (draw), 102 (share) and 103 (notifications). open() waits until the
 * PreferenceFragmentCompat's RecyclerView has rows. titles() joins the visible row titles with
 * '|', and tap() finds a row by its exact title and clicks it as a user would, returning any
 * screen it started. Switch taps are then checked through AppPrefs getters, which ties each
 * preference key to what the app actually reads.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.prefs.AppPrefs;

/** The settings screens: main (drawer item "Settings"), draw, share and notifications. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsTest {
    private AppPrefs prefs;

    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
        // AppPrefs over the test application, used to read back what each switch tap stored.
        prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    private static SettingsActivity open(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("extra_category", category);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The rows may not be laid out right after setup; waiting for a child keeps titles() and
        // tap() from reading an empty list.
        TestSupport.waitFor(() -> list(activity).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView list(SettingsActivity activity) {
        // The fragment in R.id.settingsFragment hosts the list; getListView() is its RecyclerView.
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settingsFragment)).getListView();
    }

    private static String titles(SettingsActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            // android.R.id.title is the title view of a standard preference row.
            out.append(((TextView) list(activity).getChildAt(i).findViewById(android.R.id.title)).getText()).append('|');
        }
        return out.toString();
    }

    /** Taps the row with this title, as the user would; returns the screen it started, if any. */
    private static Intent tap(SettingsActivity activity, int titleRes) {
        String title = activity.getString(titleRes);
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            View row = list(activity).getChildAt(i);
            // The match is on the exact text, so a changed string makes the search fail with "no
            // row".
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                row.performClick();
                TestSupport.waitFor(() -> true);
                // Null for a switch row, which starts no screen.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Only laid-out rows are searched, so a row scrolled off screen also ends up here.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void mainListsTheSectionsAndEachOpensItsCategory() throws Exception {
        SettingsActivity activity = open(100);
        assertTrue(TestSupport.screenshot(activity, "settings.png").length() > 0);
        // The consent stand-in answers "not required", so the ads consent entry stays hidden.
        assertEquals("Colouring|Sharing|Notifications|", titles(activity));
        // Each section row opens SettingsActivity again with its category: 101 for drawing, 102
        // for sharing.
        assertEquals(101, tap(activity, R.string.pref_draw_section).getIntExtra("extra_category", 0));
        assertEquals(102, tap(activity, R.string.pref_share_section).getIntExtra("extra_category", 0));
        Intent notifications = tap(activity, R.string.pref_notifications_title);
        assertEquals(SettingsActivity.class.getName(), notifications.getComponent().getClassName());
        assertEquals(103, notifications.getIntExtra("extra_category", 0));
    }

    @Test
    public void switchesChangeWhatAppPrefsReads() throws Exception {
        SettingsActivity draw = open(101);
        assertEquals("Sounds|Vibrate on a wrong cell|", titles(draw));
        tap(draw, R.string.pref_coloring_sound);
        tap(draw, R.string.pref_wrong_vibration);
        // One tap toggles each switch, so these results mean sounds started off and wrong-cell
        // vibration started on.
        assertTrue(prefs.isColoringSoundEnabled());
        assertFalse(prefs.isWrongVibrationEnabled());

        SettingsActivity share = open(102);
        tap(share, R.string.pref_background);
        // The background switch starts on, so one tap turns it off.
        assertFalse(prefs.isBackgroundEnabled());

        SettingsActivity notifications = open(103);
        TestSupport.screenshot(notifications, "settings_notifications.png");
        tap(notifications, R.string.pref_notifications_new_items_title);
        // New-image notifications start on, so one tap turns them off.
        assertFalse(prefs.isNewImagesNotificationsEnabled());
    }

    @Test
    public void notificationSupportOpensTheNotificationHelpUnderTheSettingsTitle() {
        // Notification help is message id 4, the same id the messages list opens from its second
        // row.
        Intent help = tap(open(103), R.string.pref_notifications_support_title);
        assertEquals(MessageActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(4, help.getIntExtra("extra_id", 0));
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, help).setup().get();
        // Opened this way, the message screen's toolbar shows the settings title, not the
        // message's own.
        assertEquals(message.getString(R.string.drawer_settings),
                ((TextView) message.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
