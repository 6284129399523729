/*
 * Drives MyApp's app-open ad manager through activity lifecycles and reads its private appOpenAd
 * and isShowing fields by reflection. The first test foregrounds the messages screen, backgrounds
 * it and brings it back. It expects the held ad to be shown, then dismissed and replaced by a
 * newly loaded one. The second test expects no ad to be held on the message, send and premium
 * screens, nor on the messages screen once the unlimited flag is set.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.prefs.AppPrefs;

/** MyApp's app-open ad, driven by ProcessLifecycleOwner and the activity callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    private MyApp app;
    /**
     * The last built screen, which finish and background act on.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
        app = (MyApp) RuntimeEnvironment.getApplication();
        // MainActivity clears the first-run flag on the first launch.
        AppPrefs.getInstance(app).setFirstRun(false);
    }

    private Object manager() throws Exception {
        return TestSupport.field(app, MyApp.class, "appOpenAdManager");
    }

    private Object heldAd() throws Exception {
        Object manager = manager();
        return TestSupport.field(manager, manager.getClass(), "appOpenAd");
    }

    /**
     * Builds and resumes the screen, then drains the main looper so the manager's load callbacks
     * run. It returns the ad held afterwards, or null when none was loaded.
     */
    private Object foreground(Class<? extends Activity> type, Intent intent) throws Exception {
        controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return heldAd();
    }

    /** Leaves the screen for good: destroyed, and the process in the background. */
    private void finish() {
        // Unlike background, this destroys the screen, so the controller cannot be restarted
        // afterwards.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void background() {
        controller.pause().stop();
        // ProcessLifecycleOwner reports the app stopped after its short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void foregroundShowsHeldAdAndLoadsTheNext() throws Exception {
        // The messages screen is one the manager loads for, unlike the screens in the next test.
        Object first = foreground(MessagesActivity.class, new Intent(app, MessagesActivity.class));
        assertNotNull("no ad held yet: one is loaded for next time", first);
        background();
        // Restarting and resuming brings the process back to the foreground, which shows the held
        // ad.
        controller.restart().resume();
        Object manager = manager();
        // isShowing is already true before the looper runs, so the show starts during the resume
        // itself.
        assertEquals(true, TestSupport.field(manager, manager.getClass(), "isShowing"));
        shadowOf(Looper.getMainLooper()).idle();
        // Shown and dismissed: dropped, and the next one is loaded.
        assertEquals(false, TestSupport.field(manager, manager.getClass(), "isShowing"));
        assertNotNull(heldAd());
        // A different object shows that a fresh ad was loaded rather than the first one kept.
        assertNotSame(first, heldAd());
    }

    @Test
    public void neverOnMessageSendOrPremiumNorWhenUnlimited() throws Exception {
        assertNull(foreground(MessageActivity.class, new Intent(app, MessageActivity.class).putExtra("extra_id", 4)));
        finish();
        // Reset before each screen, as in setUp, so every launch starts as a later run.
        AppPrefs.getInstance(app).setFirstRun(false);
        assertNull(foreground(SendActivity.class, new Intent(app, SendActivity.class)));
        finish();
        AppPrefs.getInstance(app).setFirstRun(false);
        // The premium screen is opened with its event_type extra set.
        assertNull(foreground(PremiumActivity.class, new Intent(app, PremiumActivity.class).putExtra("event_type", "drawer_pro")));
        finish();
        // What BaseActivity stores after an active purchase (set here by the test only).
        AppPrefs.getInstance(app).setFirstRun(false);
        AppPrefs.getInstance(app).setUnlimited(true);
        // The messages screen loads an ad in the first test; here the unlimited flag leaves the
        // manager without one.
        assertNull(foreground(MessagesActivity.class, new Intent(app, MessagesActivity.class)));
    }
}
