/*
 * Tests PremiumActivity and BaseActivity's billing lifecycle where the billing client cannot
 * connect, so each connection attempt ends in onBillingFailed and the "none" error container. The
 * tests step the activity lifecycle by hand, wait for that container, and then call
 * package-visible members such as initBilling, endBillingConnection, skuDetailsMap and the has*
 * flags directly. A probe subclass counts failures and records whether any arrived off the main
 * looper. The private billingClient field is read through TestSupport.field.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.prefs.AppPrefs;

/** Premium screen and BaseActivity billing; Play Billing finds no store here (BILLING_UNAVAILABLE). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PremiumBillingTest {
    /** Records where BaseActivity delivers onBillingFailed. */
    static class ProbePremiumActivity extends PremiumActivity {
        /**
         * volatile so a change made on another thread is visible to the polling in waitFor.
         */
        volatile int failures;
        volatile boolean failedOffMainThread;

        @Override
        void onBillingFailed() {
            failures++;
            // The |= keeps the flag sticky: one delivery off the main looper leaves it true for
            // the rest of the test.
            failedOffMainThread |= Looper.myLooper() != Looper.getMainLooper();
            super.onBillingFailed();
        }
    }

    @Before
    public void setUp() {
        TestSupport.installStartupProviders();
    }

    private static Intent premiumIntent() {
        // As MainActivity.openPremium sends it.
        return new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class).putExtra("event_type", "drawer_pro");
    }

    @Test
    public void premiumShowsErrorAndTryAgainReconnects() throws Exception {
        ActivityController<PremiumActivity> c = Robolectric.buildActivity(PremiumActivity.class, premiumIntent());
        // create().start() stops before onResume, so billing has not started and no container has
        // been chosen.
        PremiumActivity activity = c.create().start().get();
        // Before onResume starts billing nothing is decided yet.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noneContainer).getVisibility());
        // resume() starts billing, and visible() attaches the window so visibility changes take
        // effect.
        c.resume().visible();
        // The failure answer comes back asynchronously, hence the wait rather than an immediate
        // check.
        TestSupport.waitFor(() -> activity.findViewById(R.id.noneContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.waitContainer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dataContainer).getVisibility());
        assertEquals(activity.getString(R.string.wrong_error), ((TextView) activity.findViewById(R.id.errorText)).getText().toString());

        // Try again starts billing again (initBilling builds new state), not only a product query.
        Map<?, ?> before = activity.skuDetailsMap;
        // The click waits again for the error state, because the new attempt fails in the same
        // way.
        activity.findViewById(R.id.btnTryAgain).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.noneContainer).getVisibility() == View.VISIBLE);
        // A different map instance shows that initBilling ran again and rebuilt state, not just a
        // product query on the old map.
        assertNotSame(before, activity.skuDetailsMap);
        // A failed connection leaves the user without unlimited.
        assertFalse(AppPrefs.getInstance(activity).isUnlimited());
    }

    @Test
    public void failedConnectionReachesOnBillingFailedOnUiThread() throws Exception {
        ActivityController<ProbePremiumActivity> c = Robolectric.buildActivity(ProbePremiumActivity.class, premiumIntent());
        // setup() runs through onResume, so the first failure comes from the normal lifecycle
        // start.
        ProbePremiumActivity activity = c.setup().get();
        TestSupport.waitFor(() -> activity.failures == 1);
        // A connection started off the main thread still answers on the UI thread.
        Thread worker = new Thread(activity::initBilling);
        worker.start();
        // join() makes sure initBilling has returned on the worker before the wait for the second
        // failure begins.
        worker.join();
        TestSupport.waitFor(() -> activity.failures == 2);
        // Both failures, including the one started on the worker, were delivered on the main
        // looper.
        assertFalse(activity.failedOffMainThread);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneContainer).getVisibility());
    }

    @Test
    public void initBillingResetsStateAndEndBillingDropsClient() throws Exception {
        ActivityController<PremiumActivity> c = Robolectric.buildActivity(PremiumActivity.class, premiumIntent());
        PremiumActivity activity = c.setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.noneContainer).getVisibility() == View.VISIBLE);
        // State a previous connection could have left behind.
        activity.hasWeekly = activity.hasMonthly = activity.hasYearly = activity.hasPremium = true;
        // Stale values in every flag, so the reset below is visible on each.
        activity.hasAnyPurchase = activity.hasAutoRenewingSubscription = activity.yearlyAutoRenewing = true;
        activity.yearlyPurchaseToken = "old-token";
        activity.initBilling();
        // Runs the work initBilling posted to the main looper before the flags are read.
        shadowIdle();
        assertFalse(activity.hasWeekly || activity.hasMonthly || activity.hasYearly || activity.hasPremium);
        assertFalse(activity.hasAnyPurchase || activity.hasAutoRenewingSubscription || activity.yearlyAutoRenewing);
        // The token resets to an empty string, not null.
        assertEquals("", activity.yearlyPurchaseToken);
        // Ids: package name, a dot, and the entry at MyApp.getFamilyId() of each array.
        String[] weekly = activity.getResources().getStringArray(R.array.subscription_weekly);
        // For example, entry "w" in subscription_weekly at the family index, with package "p",
        // gives the id "p.w".
        assertEquals(activity.getPackageName() + "." + weekly[MyApp.getFamilyId()], activity.weeklySku);
        assertTrue(TestSupport.field(activity, BaseActivity.class, "billingClient") != null);

        // endBillingConnection sets billingClient to null.
        activity.endBillingConnection();
        assertNull(TestSupport.field(activity, BaseActivity.class, "billingClient"));
        // A second call with the client already null must return without throwing.
        activity.endBillingConnection();
    }

    private static void shadowIdle() {
        // Runs every task already queued on the main looper.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
