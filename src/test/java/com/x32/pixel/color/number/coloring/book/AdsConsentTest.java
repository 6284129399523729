/*
 * Launches the gallery and the share screen under Robolectric with the picture server rule and the
 * startup providers, then polls until each screen has put an AdView in its ad panel. The gallery
 * test also requires the consent manager to allow ad requests. It then polls until MainActivity's
 * interstitial and rewarded ad fields, read by reflection, are both set.
 */
package com.x32.pixel.color.number.coloring.book;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** setupConsent -> onConsentReady -> banner, interstitial and rewarded ads through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AdsConsentTest {
    /**
     * Serves the pictures for MainActivity's first load, which the first wait needs as grid
     * children.
     */
    @Rule
    public final TestRule server = TestSupport.pictureServer();

    @Before
    public void setUp() {
        // Installed before each test builds its activity.
        TestSupport.installStartupProviders();
    }

    @Test
    public void galleryLoadsBannerInterstitialAndRewardedAfterConsent() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = c.get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        ViewGroup adPanel = activity.findViewById(R.id.adPanel);
        // Consent is asked only after the first load; then the banner goes into the ad panel.
        TestSupport.waitFor(() -> adPanel.getChildCount() > 0 && grid.getChildCount() > 0);
        assertTrue(adPanel.getChildAt(0) instanceof AdView);
        assertTrue(activity.consentManager.canRequestAds());
        // The ad fields are private, so they are read by name. A missing field fails the test
        // through field's AssertionError.
        TestSupport.waitFor(() -> field(activity, "interstitialAd") != null && field(activity, "rewardedAd") != null);
    }

    @Test
    public void shareScreenWaitsForItsBanner() {
        // As ShapeActivity opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("extra_id", 1).putExtra("extra_done", true).putExtra("extra_shape", 1);
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        ViewGroup adPanel = c.get().findViewById(R.id.adPanel);
        TestSupport.waitFor(() -> adPanel.getChildCount() > 0);
        assertTrue(adPanel.getChildAt(0) instanceof AdView);
        // Only the manager's presence is asserted on this screen, not canRequestAds.
        assertNotNull(c.get().consentManager);
    }

    private static Object field(Object target, String name) {
        try {
            // Any exception is rethrown as an AssertionError, so the helper can be called inside
            // waitFor conditions without declaring one.
            return TestSupport.field(target, target.getClass(), name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
