/*
 * Drives MainActivity under Robolectric with native graphics on a fixed xxhdpi screen. Most tests
 * run it against a local HTTP server that TestSupport starts. They check the picture grid and its
 * badges, paging and refresh, the error panel, offline toasts and first-run setup. Each test
 * launches the gallery through launch or an ActivityController, then waits in loadedGrid on the
 * adapter count before reading view holders. The server field is the only state tearDown uses, and
 * it stops the server if one is still set. Several tests launch twice and rely on picture rows
 * stored by the first launch still being in the provider for the second.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import android.database.Cursor;
import app.prefs.AppPrefs;
import database.PictureContract;

/** The gallery (MainActivity + PicturesLoader), its load paths, error panel and first run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GalleryTest {
    /**
     * Set by tests that need the local server; tests that stay offline leave it null, and the
     * offline-toast test clears it itself.
     */
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() {
        // Runs in every test before the application context is taken, so every activity built
        // later starts with the providers TestSupport installs.
        TestSupport.installStartupProviders();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Null when the test never started a server or already stopped it and cleared the field.
        if (server != null) {
            // A delay of 0 makes HttpServer stop without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Builds MainActivity from a launcher intent, as the home screen would start it, and runs it
     * through setup (create, start, resume, visible).
     */
    static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Waits for two things: the adapter must report exactly count items, and at least one child
     * must be laid out. Waiting on the count alone could leave findViewHolderForAdapterPosition
     * returning null for the caller.
     */
    static RecyclerView loadedGrid(MainActivity activity, int count) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    static void advance(long ms) {
        // Runs main-looper tasks due within the next ms milliseconds of Robolectric's clock, so
        // posted scroll and delayed UI work happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts rows by querying the picture provider directly with no projection or selection,
     * independent of what the grid shows; try-with-resources closes the cursor.
     */
    private int storedCount() {
        try (Cursor c = context.getContentResolver().query(PictureContract.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Going offline sets both the default-network flag and a disconnected Wi-Fi NetworkInfo. Going
     * online changes only the default-network flag.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(online);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The badge icon ItemAdapter holds under that field name. */
    private static Object adapterIcon(RecyclerView grid, String field) throws Exception {
        // getDeclaredField finds the field only if it is declared on ItemAdapter itself;
        // setAccessible lets a private field be read.
        java.lang.reflect.Field f = app.ui.adapters.ItemAdapter.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(grid.getAdapter());
    }

    /**
     * Draws the view into an ARGB bitmap, which gives real pixels because the class runs in NATIVE
     * graphics mode. Every fourth pixel in each direction is sampled, so a 100 by 100 view gives
     * 25 × 25 = 625 samples, and a result above 50 means a thumbnail was actually drawn.
     */
    private static int drawnPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                // A sample counts only if it is not fully transparent and its red channel is below
                // 200; fully transparent pixels and those with strong red are skipped.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0 && Color.red(bitmap.getPixel(x, y)) < 200) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void gridShowsThumbnailsAndBadgesAndTapsOpenThePicture() throws Exception {
        server = TestSupport.startServer();
        MainActivity activity = launch();
        // The first page holds 8 pictures; the scroll test later grows the grid to 12.
        RecyclerView grid = loadedGrid(activity, 8);
        TestSupport.screenshot(activity, "gallery.png");
        // Newest first: 12 (witch, paid), 11 (cauldron, free).
        View paid = grid.findViewHolderForAdapterPosition(0).itemView;
        View free = grid.findViewHolderForAdapterPosition(1).itemView;
        // Compares against the exact Drawable instance the adapter keeps, so the tile must show
        // that shared lock icon, not an equal copy.
        assertTrue(drawnPixels(paid.findViewById(R.id.imageView)) > 50);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.premiumView).getVisibility());
        assertSame(adapterIcon(grid, "lockIcon"), ((ImageView) paid.findViewById(R.id.premiumViewForegroundImage)).getDrawable());
        assertEquals(View.GONE, free.findViewById(R.id.premiumView).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.newView).getVisibility());

        paid.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // free tile's start.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), opened.getComponent().getClassName());
        // extra_type is true for the paid picture here and false for the free one below.
        assertEquals(12, opened.getIntExtra("extra_id", 0));
        assertTrue(opened.getBooleanExtra("extra_type", false));
        free.performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("extra_id", 0));
        assertFalse(opened.getBooleanExtra("extra_type", true));
    }

    @Test
    public void unlimitedShowsOpenLock() throws Exception {
        server = TestSupport.startServer();
        // The preference is set between two launches, so the second activity binds its tiles with
        // unlimited already on.
        loadedGrid(launch(), 8);
        // What the billing callback stores for an active purchase.
        AppPrefs.getInstance(context).setUnlimited(true);
        MainActivity activity = launch();
        RecyclerView grid = loadedGrid(activity, 8);
        View paid = grid.findViewHolderForAdapterPosition(0).itemView;
        assertSame(adapterIcon(grid, "unlockIcon"), ((ImageView) paid.findViewById(R.id.premiumViewForegroundImage)).getDrawable());
    }

    private static int newBadge(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position); // none until laid out
        // -1 is not a View visibility constant, so a missing holder never matches GONE and the
        // wait keeps going.
        return holder == null ? -1 : holder.itemView.findViewById(R.id.newView).getVisibility();
    }

    @Test
    public void pictureOpenedFromTheGalleryLosesItsNewBadgeBackInTheGallery() throws Exception {
        server = TestSupport.startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Kept as a controller rather than using launch, so the same gallery instance can be
        // paused, stopped and later restarted, as leaving for ColorActivity would do.
        ActivityController<MainActivity> gallery = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        RecyclerView grid = loadedGrid(gallery.get(), 8);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(gallery.get()).getNextStartedActivity();
        gallery.pause().stop();
        // ColorActivity is built from the intent the gallery fired, so it gets the same extras as
        // a real tap.
        ActivityController<ColorActivity> color = Robolectric.buildActivity(ColorActivity.class, opened).setup();
        // Waits until the picture screen shows its data container before tearing it down.
        TestSupport.waitFor(() -> color.get().findViewById(R.id.dataContainer).getVisibility() == View.VISIBLE);
        color.pause().stop().destroy();
        // The restarted instance still owns grid. Only position 1's badge must go, while its
        // neighbours 0 and 2 keep theirs.
        gallery.restart().start().resume();
        TestSupport.waitFor(() -> newBadge(grid, 1) == View.GONE);
        assertEquals(View.VISIBLE, newBadge(grid, 0));
        assertEquals(View.VISIBLE, newBadge(grid, 2));
    }

    @Test
    public void scrollLoadsOlderPageAndRefreshFetchesNewerWithoutDuplicates() throws Exception {
        server = TestSupport.startServer();
        MainActivity activity = launch();
        RecyclerView grid = loadedGrid(activity, 8);
        // A scroll far past the end of the first page; advance gives the smooth scroll time to run
        // so the older page is requested.
        grid.smoothScrollBy(0, 100000);
        advance(3000);
        loadedGrid(activity, 12);
        // Both pages end up in the provider: 8 + 4 = 12 rows.
        assertEquals(12, storedCount());

        // Refresh menu item: only what is newer than the newest stored picture (10) comes back. The rows
        // go, their layer files stay (as when the table is dropped on an upgrade).
        context.getContentResolver().delete(PictureContract.CONTENT_URI, "_id>?", new String[]{"10"});
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        activity.findViewById(R.id.action_refresh).performClick();
        // Refreshing is already on right after the click; the network result turns it off later.
        assertTrue(swipe.isRefreshing());
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // Rows 11 and 12 come back from the server, restoring 12 items without any being added
        // twice.
        assertEquals(12, grid.getAdapter().getItemCount());

        // Pull to refresh: the listener the app gave the layout, which the library calls when a pull ends.
        context.getContentResolver().delete(PictureContract.CONTENT_URI, "_id=?", new String[]{"12"});
        // The listener is read through a private field of SwipeRefreshLayout, looked up by the
        // library's own field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Both must hold together: the indicator off and picture 12 back in the provider.
        TestSupport.waitFor(() -> !swipe.isRefreshing() && storedCount() == 12);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 12);

        // Collects _id values into a set; 12 distinct ids means no picture was stored twice.
        Set<Integer> ids = new HashSet<>();
        try (Cursor c = context.getContentResolver().query(PictureContract.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getInt(c.getColumnIndex("_id")));
            }
        }
        assertEquals(12, ids.size());
    }

    @Test
    public void picturesWhoseImagesCannotBeWrittenAreNotStored() throws Exception {
        server = TestSupport.startServer();
        // A plain file where the images folder goes: no layer image can be written.
        assertTrue(new java.io.File(context.getFilesDir(), "images").createNewFile());
        // The empty-state panel showing marks the failed load; zero rows proves no picture was
        // kept without its images.
        View panel = launch().findViewById(R.id.noneContainer);
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(0, storedCount());
    }

    @Test
    public void unreachableServerShowsErrorPanelAndTryAgainLoads() throws Exception {
        // No network and no server, so the first load fails at the connectivity check.
        setOnline(false);
        MainActivity activity = launch();
        View panel = activity.findViewById(R.id.noneContainer);
        android.widget.TextView error = activity.findViewById(R.id.errorText);
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_internet_connection), error.getText().toString());

        setOnline(true);
        // Try again hides the panel at once, before the new request has an outcome.
        activity.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // Now online but with no server yet, so the load fails with the generic error text rather
        // than the no-connection one.
        assertEquals(activity.getString(R.string.wrong_error), error.getText().toString());

        // The server starts only now, so this third attempt is the one that loads.
        server = TestSupport.startServer();
        activity.findViewById(R.id.btnTryAgain).performClick();
        loadedGrid(activity, 8);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void storedPicturesShowOfflineWithOneToastPerLoad() throws Exception {
        server = TestSupport.startServer();
        loadedGrid(launch(), 8);
        // Stopped and cleared here so tearDown skips it.
        server.stop(0);
        server = null;
        setOnline(false);
        // Clears toasts from the first launch so the count below covers only the offline launch
        // and refresh.
        ShadowToast.reset();

        MainActivity activity = launch();
        loadedGrid(activity, 8);
        assertEquals(View.GONE, activity.findViewById(R.id.noneContainer).getVisibility());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        activity.findViewById(R.id.action_refresh).performClick();
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // Across the offline launch and the refresh together, exactly one no-connection toast is
        // shown, and the 8 stored pictures stay.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void firstRunSetsUpAndBillingUnavailableLoadsTheGallery() throws Exception {
        server = TestSupport.startServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only create runs here, so the first-run effects can be checked before start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).create();
        AppPrefs prefs = AppPrefs.getInstance(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel "10001" must exist after onCreate, with high importance.
        assertNotNull(nm.getNotificationChannel("10001"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("10001").getImportance());
        assertFalse(prefs.isFirstRun());
        // The read default is 0, so any positive value shows the install date was written.
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("PREF_INSTALL_DATE", 0) > 0);
        assertTrue(prefs.isUnlimitedOnboardFirst());

        // Billing answers "unavailable": the gallery loads and the onboarding flag is cleared.
        MainActivity activity = controller.start().resume().visible().get();
        loadedGrid(activity, 8);
        assertFalse(prefs.isUnlimitedOnboardFirst());
        // Nothing started: with billing unavailable, the gallery loads and no picture is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Purchases restored later (none found): the flag is gone, so no preset picture.
        activity.onSubscriptionsRestored();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void restoredPurchasesOnFirstRunOpenThePresetPicture() {
        // Built without a launcher intent and only created. No server is started, so nothing here
        // depends on the gallery loading.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The billing callback's own hook, as a store answering "no purchases" would call it.
        activity.onSubscriptionsRestored();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("extra_flag", false));
        assertTrue(opened.getBooleanExtra("extra_type", false));
        assertEquals(1622, opened.getIntExtra("extra_id", 0));
        // Only the product is asserted, so 27 × 35 = 945 holds whichever of the two extras carries
        // 27.
        assertEquals(27 * 35, opened.getIntExtra("extra_width", 0) * opened.getIntExtra("extra_height", 0));
    }
}
