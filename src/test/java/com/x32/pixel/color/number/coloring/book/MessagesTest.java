/*
 * Robolectric tests for the messages list, driven by the stored install age and the rate-dialog
 * flag. Each test writes the install time into the default shared preferences, or resets it
 * through AppPrefs. It then builds MessagesActivity with every plan extra false and reads the
 * laid-out RecyclerView rows, joining their titles with '|' so a whole list compares as one
 * string. Whether a message counts as read is checked by comparing a row title's text colour with
 * color_text_disabled, before and after a row is opened.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.prefs.AppPrefs;

/** The messages list (drawer item "Messages"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MessagesTest {
    /**
     * Default SharedPreferences of the test application, fetched fresh in setUp; install ages are
     * written here directly under AppPrefs' key.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Startup providers go in first, before any preference or activity is touched.
        TestSupport.installStartupProviders();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** AppPrefs can only store "now" as the install date; older ones go in under its key. */
    private void installedHoursAgo(long hours) {
        // Hours become milliseconds before now: 73 hours gives 73 * 3600000 = 262800000 ms.
        // commit() writes synchronously, so the activity opened next already reads the value.
        prefs.edit().putLong("PREF_INSTALL_DATE", System.currentTimeMillis() - hours * 3600000L).commit();
    }

    private static ActivityController<MessagesActivity> open() {
        // As MainActivity.openMessages sends it, unpaid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("is_sub_1", false).putExtra("is_sub_2", false).putExtra("is_sub_3", false).putExtra("is_code", false);
        // setup() runs the activity through create, start, resume and visible, so its rows are
        // laid out when this returns.
        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class, intent).setup();
        TestSupport.waitFor(() -> true);
        return controller;
    }

    private static TextView title(MessagesActivity activity, int index) {
        // getChildAt counts only laid-out rows, so the index matches the list position only while
        // every row fits on screen, as the three short rows do here.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(index).findViewById(R.id.itemTitle);
    }

    private static String titles(MessagesActivity activity) {
        // Each title is followed by '|': two rows give "Do you like the app?|New pictures|", and
        // an empty list gives "".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount(); i++) {
            out.append(title(activity, i).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void listsDueMessagesGreysReadOnesAndTapOpensMessage() throws Exception {
        // 73 hours is past the 24, 48 and 72 hour marks, so every time-gated message is due.
        installedHoursAgo(73);
        // With the rate-dialog flag off, the first row is expected to be greyed, as asserted
        // below.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setFlag("PREF_IS_RATE_DIALOG", false);
        MessagesActivity activity = open().get();
        TestSupport.screenshot(activity, "messages.png");
        assertEquals("Do you like the app?|New pictures|Premium|", titles(activity));
        int disabled = activity.getColor(R.color.color_text_disabled);
        assertEquals(disabled, title(activity, 0).getCurrentTextColor());
        assertNotEquals(disabled, title(activity, 1).getCurrentTextColor());

        ((View) title(activity, 1).getParent()).performClick();
        // The row's parent takes the click; the started intent is captured by the shadow, not
        // launched.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        // The second row, "New pictures", opens message id 4.
        assertEquals(4, next.getIntExtra("extra_id", 0));
    }

    @Test
    public void eachMessageWaitsForItsDayAndUnlimitedOnlyWhileUnpaid() throws Exception {
        AppPrefs appPrefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        appPrefs.setInstallDateNow();
        MessagesActivity activity = open().get();
        // On a fresh install no message is due, so the empty container shows and the data
        // container is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dataContainer).getVisibility());

        // At 25 hours only the first message is due, and at 49 hours the second joins it.
        installedHoursAgo(25);
        assertEquals("Do you like the app?|", titles(open().get()));
        installedHoursAgo(49);
        assertEquals("Do you like the app?|New pictures|", titles(open().get()));
        installedHoursAgo(73);
        // Unlimited drops the "Premium" row that 73 hours otherwise adds, as in the first test.
        appPrefs.setUnlimited(true);
        assertEquals("Do you like the app?|New pictures|", titles(open().get()));
    }

    @Test
    public void returningFromAMessageGreysIt() {
        installedHoursAgo(73);
        ActivityController<MessagesActivity> controller = open();
        MessagesActivity activity = controller.get();
        int disabled = activity.getColor(R.color.color_text_disabled);
        assertNotEquals(disabled, title(activity, 2).getCurrentTextColor());

        ((View) title(activity, 2).getParent()).performClick();
        // Pausing and stopping stands for leaving the list. MessageActivity is set up from the
        // captured intent, so whatever it records on opening is done before the list restarts and
        // resumes.
        controller.pause().stop();
        Robolectric.buildActivity(MessageActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        controller.restart().resume();
        TestSupport.waitFor(() -> true);
        // Row 2, "Premium", now shows the disabled colour.
        assertEquals(disabled, title(activity, 2).getCurrentTextColor());
    }
}
