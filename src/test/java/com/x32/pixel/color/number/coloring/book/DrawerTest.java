/*
 * Robolectric tests for the gallery's navigation drawer: each item's tap must start the right
 * screen with the right extras, the rate item has a store, web and offline path, and the back key
 * closes the drawer before a two-press exit. Before each test, setUp launches the main activity
 * through shared helpers and waits for its grid. openDrawer, settle and tap chain together: each
 * tap opens the drawer, clicks the item, lets the slide finish and returns the activity it
 * started. settle is needed after every open or close, since the drawer only moves when
 * computeScroll runs as the clock advances.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPrefs;

/** The gallery's drawer items and the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DrawerTest {
    @Rule
    public final TestRule server = TestSupport.pictureServer();
    private Context context;
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        // Providers are installed before the launch so the activity's startup can use them.
        TestSupport.installStartupProviders();
        context = RuntimeEnvironment.getApplication();
        activity = GalleryTest.launch();
        GalleryTest.loadedGrid(activity, 8);
        drawer = activity.findViewById(R.id.drawerLayout);
    }

    /**
     * The first ImageButton child of the toolbar is clicked as the drawer toggle; the break stops
     * further buttons from being clicked.
     */
    private void openDrawer() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
                break;
            }
        }
        settle();
        // Failing here means the toggle was missed or the slide did not finish within settle's
        // frames.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Lets the drawer slide: the frames a renderer would draw (each draw settles the drag helper). */
    private void settle() {
        // 40 frames of 20 ms move the clock 800 ms; computeScroll after each step lets the drag
        // helper carry the slide on.
        for (int i = 0; i < 40; i++) {
            GalleryTest.advance(20);
            drawer.computeScroll();
        }
    }

    /** Opens the drawer, taps the item and returns what it started (the drawer closes). */
    private Intent tap(int itemId) {
        openDrawer();
        activity.findViewById(itemId).performClick();
        settle();
        // The drawer must close after the click before the started intent is read.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity takes the intent off the queue, so each tap sees only what its
        // own item started, or null if nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        openDrawer();
        TestSupport.screenshot(activity, "drawer.png");
        Intent settings = tap(R.id.drawer_item_settings);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // A default of 0 makes a missing extra fail rather than pass.
        assertEquals(100, settings.getIntExtra("extra_category", 0));
        assertEquals(MessagesActivity.class.getName(), tap(R.id.drawer_item_email).getComponent().getClassName());
        assertEquals(SendActivity.class.getName(), tap(R.id.drawer_item_report).getComponent().getClassName());
        Intent noAds = tap(R.id.drawer_item_noads);
        assertEquals(PremiumActivity.class.getName(), noAds.getComponent().getClassName());
        assertEquals("menu_noads", noAds.getStringExtra("event_type"));
        Intent pro = tap(R.id.drawer_item_pro);
        assertEquals(PremiumActivity.class.getName(), pro.getComponent().getClassName());
        assertEquals("menu_unlimited", pro.getStringExtra("event_type"));

        // The expected share text is the app name, a newline, then this store link built from the
        // package name.
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent chooser = tap(R.id.drawer_item_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String appName = context.getString(MyApp.getAppNameResId());
        assertEquals(appName + "\n" + link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(appName, share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensStoreThenWebLinkAndOfflineOnlyToasts() {
        assertEquals("market://details?id=" + context.getPackageName(), tap(R.id.drawer_item_rate).getDataString());
        // After rating, the rate-dialog flag reads false.
        assertFalse(AppPrefs.getInstance(context).getFlag("PREF_IS_RATE_DIALOG"));
        // No store app: the web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.View";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)), browser);
        assertEquals(link, tap(R.id.drawer_item_rate).getDataString());

        GalleryTest.setOnline(false);
        ShadowToast.reset();
        // When offline, the tap starts nothing and shows the no-connection toast instead.
        assertNull(tap(R.id.drawer_item_rate));
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesDrawerThenNeedsTwoPressesWithinTwoSeconds() {
        openDrawer();
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The reset makes the toast count start at zero, showing that closing the drawer showed no
        // toast.
        ShadowToast.reset();
        assertEquals(0, ShadowToast.shownToastCount());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(context.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The window is 2 s of wall-clock time.
        long pressed = System.currentTimeMillis();
        // Waiting past 2100 ms of real time lets the 2 s window run out. The next press then
        // counts as a first press again: it shows a second toast and starts nothing.
        TestSupport.waitFor(() -> System.currentTimeMillis() > pressed + 2100);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes right after the last one, inside the window, so it starts the home
        // intent.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
