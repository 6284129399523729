/*
 * Tests SendActivity, the report screen, by typing text, tapping send and inspecting the
 * ACTION_SENDTO mail intent it starts. setUp registers a mail app for mailto: so the intent
 * resolves. open() builds the activity with an optional picture id and one value for all four plan
 * flags. send() fills the message field, clicks the send button and returns the next started
 * intent, or null. systemInfo() rebuilds the expected tail of the body, so any change to that
 * format must be copied there.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The report screen (drawer item "Report a problem"): the mail it composes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SendTest {
    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
        // A mail app on the device.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        // Without a resolver for SENDTO with mailto:, the package manager would find no mail app
        // to handle the report.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
    }

    /** Opened as ColorActivity's report does: with the picture's id and the (unpaid) plan flags. */
    private static SendActivity open(int imageId, boolean flags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class);
        // An id of 0 or below leaves extra_id out, which drops the image line from the body.
        if (imageId > 0) {
            intent.putExtra("extra_id", imageId);
        }
        // One value is set on all four plan extras, to check that they do not change the body.
        intent.putExtra("is_sub_1", flags).putExtra("is_sub_2", flags).putExtra("is_sub_3", flags).putExtra("is_code", flags);
        SendActivity activity = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    private static Intent send(SendActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editMessage)).setText(text);
        activity.findViewById(R.id.fab_send).performClick();
        TestSupport.waitFor(() -> true);
        // Null when the click started nothing, as in the offline test.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String systemInfo(SendActivity activity, String imageLine) {
        // The tail is a blank line, the header, the image line, then the app and store lines. For
        // id 42 the image line is "\nImage ID: 42"; without an id it is empty.
        return "\n\nSystem information:" + imageLine + "\nApp: " + activity.getPackageName() + ".base 139 (4.1.0)\nStore: Google";
    }

    @Test
    public void sendComposesMailWithTextAndSystemInformation() throws Exception {
        SendActivity activity = open(42, false);
        Intent mail = send(activity, "The pumpkin will not fill");
        TestSupport.screenshot(activity, "send.png");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // EXTRA_EMAIL holds a one-address array.
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.drawer_item_report), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the user's text directly followed by the system information.
        assertEquals("The pumpkin will not fill" + systemInfo(activity, "\nImage ID: 42"), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyTextStillSendsSystemInformationWithTheUnpaidTag() {
        // Unpaid: the plan flags of the intent do not change the tag.
        SendActivity activity = open(0, true);
        // open(0, ...) gives no image line, and even an empty message still produces a mail.
        assertEquals(systemInfo(activity, ""), send(activity, "").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineShowsTheToastAndSendsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means offline; it is set before open so the activity sees it from
        // the start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SendActivity activity = open(42, false);
        // Offline, no intent is started.
        assertNull(send(activity, "text"));
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
