/*
 * Runs one coloring session for a single picture. It reads the picture's id, size and code from
 * the launching intent, then waits for billing and, on the regular path, for ad consent before it
 * loads the picture into the ColorBoardView and connects a horizontal color palette to it. Billing
 * hooks from the base activity choose the path: a premium picture for a user without unlimited
 * shows a subscription panel, while a regular session initializes mobile ads, requests a banner
 * and three full-screen ads, and loads the board after the banner's first result. Finishing opens
 * ShapeActivity with the draw history, and resetting clears the saved images and the stored
 * drawing; either may first show a full-screen ad. The wait screen and data layout are swapped
 * around each reload, and the needsReload flag makes onResume restart billing.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imagegen.AppUtils;
import app.imagegen.SpacingDecoration;
import app.ui.adapters.ColorPaletteAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.settings.SettingsActivity;

import database.PictureContract;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import app.prefs.AppPrefs;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Relies on base-activity state (the hasWeekly, hasMonthly and hasYearly flags, skuDetailsMap,
 * consentManager, typefaces and colors) and overrides its billing and consent hooks, so those
 * hooks drive most of the flow here.
 */
public class ColorActivity extends BaseActivity {

    private FirebaseAnalytics analytics;
    /**
     * Set at creation and again after a purchase; while it is true, onResume shows the wait screen
     * and restarts billing, and refreshAfterBilling clears it.
     */
    private boolean needsReload;
    /**
     * Once showing the rate dialog sets it, it stays set for the life of the activity, so later
     * back presses skip both the rate dialog and the exit ad and go to the base close.
     */
    private boolean backHandled;
    /**
     * Lets the banner listener call loadBoard only once, on the first banner load or failure, even
     * if the banner loads again later.
     */
    private boolean boardLoadPending;
    private int imageId;
    /**
     * The size and code come from intent extras; on the non-onboarding path loadBoard replaces
     * them with the picture's database row when a row is found.
     */
    private int imageWidth;
    private int imageHeight;
    private String imageCode;
    /**
     * Saved drawing string; it stays empty unless the picture's database row supplies one.
     */
    private String drawData;
    /**
     * Built by prepareShapeIntent before each finish; the interstitial's dismiss and show-failure
     * callbacks start it, so it must be set before that ad is shown.
     */
    private Intent shapeIntent;
    private ColorPaletteAdapter paletteAdapter;
    private FrameLayout waitLayout;
    private RelativeLayout dataLayout;
    private RelativeLayout premiumLayout;
    private ImageView bottomDivider;
    private TextView moreInfoView;
    private MaterialButton premiumButton;
    private MaterialButton premiumRetryButton;
    private AlertDialog doneDialog;
    private AlertDialog rateDialog;
    private AlertDialog resetDialog;
    /**
     * Time of the last back press during onboarding; a second press within 2000 ms sends the user
     * to the home screen.
     */
    private long lastBackPressTime;
    /**
     * Read from stored preferences in onSubscriptionsRestored; when it is true, no premium panel
     * appears and no ads are shown.
     */
    private boolean isUnlimited;
    /**
     * Comes from the extra_type extra and makes the premium panel and the billing error messages
     * appear unless isUnlimited is set.
     */
    private boolean isUnlimitedItem;
    private boolean isOnboard;
    private ColorBoardView boardView;

    private AdRequest adRequest;
    private AdView bannerView;
    /**
     * Makes loadBoard add the spacing decoration only the first time, because loadBoard can run
     * more than once on the same RecyclerView and each call would stack another decoration.
     */
    private boolean spacingNeeded;
    /**
     * Each full-screen ad slot pairs a loading flag with its ad reference, so its loader starts no
     * request while one is in flight or an ad is already held.
     */
    private boolean interstitialLoading;
    private boolean exitAdLoading;
    private InterstitialAd interstitialAd;
    private InterstitialAd exitAd;
    /**
     * Wall-clock time of the last onResume; full-screen ads are allowed only 10 seconds after it.
     */
    private long resumeTime;
    private boolean rewardedLoading;
    private InterstitialAd rewardedAd;
    /**
     * getAndSet lets only the first consent-ready call that may request ads initialize the SDK and
     * create the banner; a later call returns at once without loading the board.
     */
    private final AtomicBoolean adInitStarted = new AtomicBoolean(false);

    /**
     * Shared by every loadRewardedAd call. After a load it installs callbacks that run whether the
     * ad is dismissed or fails to show: they clear the slot, start loading the next ad and then
     * reset the board, so the reset happens only after the ad is gone.
     */
    private InterstitialAdLoadCallback rewardedLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            rewardedAd = null;
            rewardedLoading = false;
        }

        public void onAdLoaded(InterstitialAd ad) {
            rewardedAd = ad;
            rewardedLoading = false;
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The reference is cleared first so that loadRewardedAd gets past its
                    // rewardedAd != null guard and can request a new ad.
                    rewardedAd = null;
                    loadRewardedAd();
                    resetBoard();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    rewardedAd = null;
                    loadRewardedAd();
                    resetBoard();
                }
            });
        }
    };

    @Override
    protected int getMenuType() {
        return 2;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_color;
    }

    /**
     * Handles a back press in priority order. During onboarding a double press exits to the home
     * screen. Otherwise an open dialog is dismissed first. Otherwise, once every palette color is
     * final, the rate dialog may be offered once. Otherwise the regular flow may show the exit ad,
     * and only after all of these does the base close run.
     */
    @Override
    protected void closeActivity() {
        if (isOnboard) {
            // Example: a press at 5000 ms after one at 3500 ms falls inside the 2000 ms window and
            // opens the home screen; a press at 6000 ms after 3500 ms shows the toast and restarts
            // the window. This activity is not finished in either case.
            if ((lastBackPressTime + 2000) > System.currentTimeMillis()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                AppUtils.showStyledToast(this, getString(R.string.press_back), Toast.LENGTH_SHORT, lightTypeface, secondaryTextColor, titleColor);
                lastBackPressTime = System.currentTimeMillis();
            }
        } else if (resetDialog.isShowing()) {
            resetDialog.dismiss();
        } else if (doneDialog.isShowing()) {
            doneDialog.dismiss();
        } else if (rateDialog.isShowing()) {
            rateDialog.dismiss();
        } else {
            // The rate prompt needs a network connection, a due reminder and a loaded board,
            // because only loadBoard sets boardView.
            if (AppUtils.isNetworkAvailable(this)
                    && AppPrefs.getInstance(this).isRateDialogDue()
                    && boardView != null) {
                if (paletteAdapter != null
                        && paletteAdapter.allFinal()
                        && !backHandled) {
                    backHandled = true;
                    showRateDialog();
                    return;
                }
            }
            // Returns without closing: the exit ad's dismiss or show-failure callback calls
            // finish.
            if (isRegularFlow() && canShowInterstitial() && exitAd != null && !backHandled) {
                exitAd.show(this);
                return;
            }
            super.closeActivity();
        }
    }

    /**
     * On a premium picture the failure shows an error text and the retry button, which still loads
     * the board; on other pictures a billing failure does not block coloring, and the usual
     * post-billing path runs.
     */
    @Override
    void onBillingFailed() {
        if (isUnlimitedItem) {
            moreInfoView.setText(R.string.wrong_error);
            showPremiumRetry();
        } else {
            refreshAfterBilling();
        }
    }

    /**
     * Marks the activity for a billing reload on the next resume and logs the purchase, with the
     * period taken as sub_1, sub_2 or sub_3 from the first base flag that is set. Onboarding
     * always leaves for the main screen, logging only when a flag is set; elsewhere nothing is
     * logged when no flag is set.
     */
    @Override
    void onPurchasesUpdated() {
        needsReload = true;
        Bundle params = new Bundle();
        params.putString("id", Integer.toString(imageId));
        if (isOnboard) {
            params.putString("type", "unlimited_onboard");
            params.putString("source", "onboard_first");
            if (hasWeekly) {
                params.putString("period", "sub_1");
                analytics.logEvent("unlimited_done", params);
            } else if (hasMonthly) {
                params.putString("period", "sub_2");
                analytics.logEvent("unlimited_done", params);
            } else if (hasYearly) {
                params.putString("period", "sub_3");
                analytics.logEvent("unlimited_done", params);
            }
            openMain();
        } else {
            params.putString("type", "unlimited_item");
            params.putString("source", "item_list");
            if (hasWeekly) {
                params.putString("period", "sub_1");
            } else if (hasMonthly) {
                params.putString("period", "sub_2");
            } else if (hasYearly) {
                params.putString("period", "sub_3");
            } else {
                return;
            }
            analytics.logEvent("unlimited_done", params);
        }
    }

    /**
     * Reads the stored unlimited state. An unlimited user goes straight to refreshAfterBilling,
     * which loads the board because the regular flow no longer applies; others first need product
     * details so the premium panel can show a price.
     */
    @Override
    void onSubscriptionsRestored() {
        isUnlimited = AppPrefs.getInstance(this).isUnlimited();
        if (isUnlimited) {
            refreshAfterBilling();
        } else {
            querySkuDetails();
        }
    }

    /**
     * SERVICE_UNAVAILABLE is shown as a no-connection message and every other code as a generic
     * error. Non-premium pictures ignore the error and continue as after a successful billing
     * step.
     */
    @Override
    void onSkuDetailsError(int billingCode) {
        if (isUnlimitedItem) {
            if (billingCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                moreInfoView.setText(R.string.no_internet_connection);
            } else {
                moreInfoView.setText(R.string.wrong_error);
            }
            showPremiumRetry();
        } else {
            refreshAfterBilling();
        }
    }

    /**
     * Prices the premium button from the weekly product's first offer and expects the map to hold
     * that product with at least one offer. The last pricing phase is used as the recurring price,
     * and a two-phase list is shown as a free trial followed by that price. Example: the phases
     * [trial, weekly price] have size 2 and produce the trial text; a single phase produces only
     * the price.
     */
    @Override
    void onSkuDetailsLoaded() {
        premiumButton.setVisibility(View.VISIBLE);
        premiumRetryButton.setVisibility(View.GONE);
        ProductDetails productDetails = skuDetailsMap.get(weeklySku);
        List<ProductDetails.PricingPhase> phases = productDetails.getSubscriptionOfferDetails().get(0)
                .getPricingPhases().getPricingPhaseList();
        String recurringPrice = phases.get(phases.size() - 1).getFormattedPrice();
        if (phases.size() == 2) {
            premiumButton.setText(AppUtils.upperCaseFirstChar(getString(R.string.continue_button)));
            moreInfoView.setText(getString(R.string.premium_free_trial_info,
                    getString(R.string.free_trial_days),
                    recurringPrice + " / " + getString(R.string.text_sub_1)));
        } else {
            premiumButton.setText(AppUtils.upperCaseFirstChar(getString(R.string.continue_button)));
            moreInfoView.setText(recurringPrice + " / " + getString(R.string.text_sub_1));
        }
        // The board or consent step runs only after the button and info texts are set.
        refreshAfterBilling();
    }

    /**
     * When ads may be requested, this initializes the ad SDK once, adds a banner and holds back
     * the board until the banner's first outcome; when ads may not be requested, the board loads
     * at once.
     */
    @Override
    void onConsentReady() {
        if (consentManager.canRequestAds()) {
            if (adInitStarted.getAndSet(true)) return;
            adRequest = new AdRequest.Builder().build();
            // The three full-screen loaders run only after SDK initialization completes. Each one
            // checks adRequest, which is built just above, so none of them can run before this
            // point.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitial();
                    loadExitAd();
                    loadRewardedAd();
                }
            });
            // Set before the banner request so that whichever banner callback arrives first
            // triggers the board load.
            boardLoadPending = true;
            // The banner unit id is picked from a string array by the app's family index.
            String bannerId = getResources().getStringArray(MyApp.getBannerAdId2())[MyApp.getFamilyId()];
            bannerView = new AdView(this);
            bannerView.setAdSize(getBannerAdSize());
            bannerView.setAdUnitId(bannerId);
            RelativeLayout adPanel = findViewById(R.id.adPanel);
            adPanel.addView(bannerView);
            bannerView.loadAd(adRequest);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (boardLoadPending) {
                        loadBoard();
                        boardLoadPending = false;
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (boardLoadPending) {
                        loadBoard();
                        boardLoadPending = false;
                    }
                }
            });
        } else {
            loadBoard();
        }
    }

    /**
     * Reads the extras before initViews, which depends on isOnboard. Billing does not start here:
     * readIntentExtras sets needsReload, and that makes the next onResume show the wait screen and
     * start billing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        readIntentExtras();
        initViews();
    }

    /**
     * A premium picture for a user without unlimited gets no base menu: only a close item during
     * onboarding and no items otherwise. refreshAfterBilling calls invalidateOptionsMenu, which
     * runs this again after the unlimited state changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isUnlimitedItem && !isUnlimited) {
            if (isOnboard) {
                getMenuInflater().inflate(R.menu.menu_close, menu);
                menu.findItem(R.id.action_close).getIcon().setColorFilter(accentColor,
                        PorterDuff.Mode.SRC_IN);
            }
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The billing connection and the banner are released before the base teardown.
     */
    @Override
    public void onDestroy() {
        endBillingConnection();
        if (bannerView != null) bannerView.destroy();
        super.onDestroy();
    }

    /**
     * Done, settings and reset do nothing until loadBoard has set boardView, because each of them
     * works on the board.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar navigation button goes back, as the back button does.
                navigateBack();
                return true;
            case R.id.action_close:
                openMain();
                return true;
            case R.id.action_done:
            case R.id.action_option_done:
                if (boardView != null) {
                    finishColoring();
                }
                return true;
            case R.id.action_option_settings:
                if (boardView != null) {
                    Intent settingsIntent = new Intent(getApplicationContext(), SettingsActivity.class);
                    settingsIntent.putExtra("extra_category", 101);
                    startActivity(settingsIntent);
                }
                return true;
            case R.id.action_option_reset:
                if (boardView != null) {
                    showResetDialog();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        if (bannerView != null) bannerView.pause();
        super.onPause();
    }

    /**
     * Every resume restarts the 10-second full-screen ad cooldown. The board's preferences are
     * read again on each return, for example after the settings screen opened from the menu.
     */
    @Override
    protected void onResume() {
        super.onResume();
        markResumeTime();
        if (needsReload) {
            // With needsReload set, the wait screen stays up until loadBoard swaps it for the data
            // layout.
            showWaitScreen();
            initBilling();
        }
        if (bannerView != null) bannerView.resume();
        if (boardView != null) boardView.loadPreferences();
    }

    /**
     * Reuses the generic alert layout with its first button and divider hidden, which leaves one
     * button. That button starts finishing and then closes the dialog.
     */
    private void createDoneDialog() {
        View doneView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView titleView = doneView.findViewById(R.id.text_title);
        titleView.setText(R.string.final_coloring_title);
        titleView.setTypeface(boldTypeface);
        TextView messageView = doneView.findViewById(R.id.text_message);
        messageView.setText(R.string.final_coloring_text);
        messageView.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(doneView);
        doneDialog = dialogBuilder.create();
        doneView.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton hideButton = doneView.findViewById(R.id.btn_1);
        hideButton.setVisibility(View.GONE);
        MaterialButton finishButton = doneView.findViewById(R.id.btn_2);
        finishButton.setText(R.string.option_image_done);
        finishButton.setTypeface(blackTypeface);
        finishButton.setOnClickListener(view -> {
            finishColoring();
            doneDialog.dismiss();
        });
    }

    /**
     * The rate button opens the store listing, falls back to the web link when no app can handle
     * the store URI, and turns off the rate prompt flag. Without a network it only shows a toast
     * and leaves the dialog open. The feedback button also turns the flag off and opens
     * SendActivity with the image id and the subscription flags.
     */
    private void createRateDialog() {
        View rateView = getLayoutInflater().inflate(R.layout.dialog_like, null);
        TextView titleView = rateView.findViewById(R.id.text_title);
        titleView.setTypeface(boldTypeface);
        TextView messageView = rateView.findViewById(R.id.text_message);
        messageView.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(rateView);
        rateDialog = dialogBuilder.create();
        MaterialButton rateButton = rateView.findViewById(R.id.btn_1);
        rateButton.setTypeface(blackTypeface);
        rateButton.setOnClickListener(view -> {
            if (AppUtils.isNetworkAvailable(this)) {
                AppPrefs.getInstance(this).setFlag("PREF_IS_RATE_DIALOG", false);
                try {
                    // Both links are built from a base taken from a string array by store index,
                    // with the package name appended.
                    String storeLink = getResources().getStringArray(R.array.store_app_link)[MyApp.getStoreIndex()] + getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
                } catch (ActivityNotFoundException e) {
                    String storeLink = getResources().getStringArray(R.array.web_app_link)[MyApp.getStoreIndex()] + getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
                }
                rateDialog.dismiss();
            } else {
                AppUtils.showStyledToast(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, lightTypeface, secondaryTextColor, titleColor);
            }
        });
        MaterialButton feedbackButton = rateView.findViewById(R.id.btn_2);
        feedbackButton.setTypeface(blackTypeface);
        feedbackButton.setOnClickListener(view -> {
            AppPrefs.getInstance(this).setFlag("PREF_IS_RATE_DIALOG", false);
            rateDialog.dismiss();
            Intent sendIntent = new Intent(getApplicationContext(), SendActivity.class);
            sendIntent.putExtra("extra_id", imageId);
            sendIntent.putExtra("is_sub_1", hasWeekly);
            sendIntent.putExtra("is_sub_2", hasMonthly);
            sendIntent.putExtra("is_sub_3", hasYearly);
            sendIntent.putExtra("is_code", hasPremium);
            startActivity(sendIntent);
        });
        MaterialButton cancelButton = rateView.findViewById(R.id.btn_3);
        cancelButton.setTypeface(blackTypeface);
        // The third button depends on whether a reminder time was ever stored. With a zero
        // timestamp it defers by recording a reminder time; otherwise it turns the prompt flag
        // off. The choice is fixed once, when the dialog is built in onCreate.
        if (AppPrefs.getInstance(this).getTimestamp("PREF_REMIND_RATE_INTERVAL") == 0) {
            cancelButton.setText(R.string.rate_dialog_cancel);
            cancelButton.setOnClickListener(view -> {
                rateDialog.dismiss();
                AppPrefs.getInstance(this).setTimestamp("PREF_REMIND_RATE_INTERVAL");
            });
        } else {
            cancelButton.setText(R.string.rate_dialog_no);
            cancelButton.setOnClickListener(view -> {
                rateDialog.dismiss();
                AppPrefs.getInstance(this).setFlag("PREF_IS_RATE_DIALOG", false);
            });
        }
        // Cancelling with back or an outside touch records a reminder time, just as the first-time
        // later button does.
        rateDialog.setOnCancelListener(dialogInterface -> AppPrefs.getInstance(this).setTimestamp("PREF_REMIND_RATE_INTERVAL"));
    }

    private void markResumeTime() {
        resumeTime = new Date().getTime();
    }

    /**
     * In the regular flow the reset button goes through onResetClicked, which may show an ad
     * first; premium and unlimited sessions reset at once.
     */
    private void createResetDialog() {
        View resetView = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        TextView titleView = resetView.findViewById(R.id.text_title);
        titleView.setText(R.string.option_image_reset);
        titleView.setTypeface(boldTypeface);
        TextView messageView = resetView.findViewById(R.id.text_message);
        messageView.setText(R.string.reset_image_message);
        messageView.setTypeface(lightTypeface);
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(resetView);
        resetDialog = dialogBuilder.create();
        resetView.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton hideButton = resetView.findViewById(R.id.btn_1);
        hideButton.setVisibility(View.GONE);
        MaterialButton resetButton = resetView.findViewById(R.id.btn_2);
        resetButton.setText(R.string.option_image_reset);
        resetButton.setTypeface(blackTypeface);
        resetButton.setOnClickListener(view -> {
            if (isRegularFlow()) {
                onResetClicked();
            } else {
                resetBoard();
            }
            resetDialog.dismiss();
        });
    }

    /**
     * Caches the views that the billing hooks write to, so it must run before any billing
     * callback, and builds the three dialogs that closeActivity checks. During onboarding the
     * navigation icon is removed and the free button opens the main screen instead.
     */
    private void initViews() {
        if (isOnboard) {
            toolbar.setNavigationIcon(null);
            MaterialButton freeButton = findViewById(R.id.btn_free);
            freeButton.setTypeface(boldTypeface);
            freeButton.setOnClickListener(view -> openMain());
        }
        LinearLayout onboardLayout = findViewById(R.id.onboard_layout);
        onboardLayout.setVisibility(View.GONE);
        waitLayout = findViewById(R.id.waitContainer);
        dataLayout = findViewById(R.id.dataContainer);
        premiumLayout = findViewById(R.id.layoutPremium);
        bottomDivider = findViewById(R.id.bottomDivider);
        moreInfoView = findViewById(R.id.moreInfoText);
        moreInfoView.setTypeface(lightTypeface);
        premiumButton = findViewById(R.id.btnPremium);
        premiumButton.setTypeface(boldTypeface);
        // Buying always launches the weekly product, the only one priced in onSkuDetailsLoaded.
        premiumButton.setOnClickListener(view -> {
            launchPurchaseFlow(skuDetailsMap.get(weeklySku));
            logUnlimitedClick("sub_1");
        });
        premiumRetryButton = findViewById(R.id.btnPremiumTryAgain);
        premiumRetryButton.setTypeface(blackTypeface);
        // Retry restarts billing behind the wait screen, just as a resume with needsReload set
        // does.
        premiumRetryButton.setOnClickListener(view -> {
            showWaitScreen();
            initBilling();
        });
        createDoneDialog();
        createResetDialog();
        createRateDialog();
    }

    /**
     * Uses the same type and source values as the start and done events, so the three events for
     * one picture carry matching parameters.
     */
    private void logUnlimitedClick(String period) {
        Bundle params = new Bundle();
        params.putString("id", Integer.toString(imageId));
        if (isOnboard) {
            params.putString("type", "unlimited_onboard");
            params.putString("source", "onboard_first");
        } else {
            params.putString("type", "unlimited_item");
            params.putString("source", "item_list");
        }
        params.putString("period", period);
        analytics.logEvent("unlimited_click", params);
    }

    /**
     * The board still loads, so the picture stays visible with the retry button in place of the
     * buy button.
     */
    private void showPremiumRetry() {
        premiumButton.setVisibility(View.GONE);
        premiumRetryButton.setVisibility(View.VISIBLE);
        loadBoard();
    }

    /**
     * Stores the onboarding-first flag as false before opening the main screen; finish then
     * removes this activity from the back stack.
     */
    private void openMain() {
        AppPrefs.getInstance(this).setUnlimitedOnboardFirst(false);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * Resets all per-session state besides reading the extras. Missing extras give 0, false or
     * null. drawData starts empty and stays that way for onboarding pictures, because no database
     * row is read for them.
     */
    private void readIntentExtras() {
        analytics = FirebaseAnalytics.getInstance(this);
        needsReload = true;
        backHandled = false;
        spacingNeeded = true;
        interstitialAd = null;
        interstitialLoading = false;
        exitAd = null;
        exitAdLoading = false;
        rewardedAd = null;
        rewardedLoading = false;
        imageId = getIntent().getIntExtra("extra_id", 0);
        isUnlimitedItem = getIntent().getBooleanExtra("extra_type", false);
        isOnboard = getIntent().getBooleanExtra("extra_flag", false);
        imageWidth = getIntent().getIntExtra("extra_width", 0);
        imageHeight = getIntent().getIntExtra("extra_height", 0);
        imageCode = getIntent().getStringExtra("extra_code");
        drawData = "";
    }

    /**
     * Example: after a resume at 100000 ms, an ad may show from 110000 ms on, but not at 109999
     * ms.
     */
    private boolean hasCooldownPassed() {
        long now = new Date().getTime();
        return now - resumeTime >= 10000L;
    }

    /**
     * True only for a free picture and a user without unlimited; only then do consent and ads take
     * part.
     */
    private boolean isRegularFlow() {
        return !isUnlimited && !isUnlimitedItem;
    }

    private boolean canShowInterstitial() {
        if (hasCooldownPassed()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true in every case, so onResetClicked always takes its ad branch.
     */
    private boolean canShowAds() {
        return true;
    }

    /**
     * Loads the interstitial shown before ShapeActivity. Both of its callbacks clear the slot and
     * start shapeIntent, so the finish flow goes on once the ad is gone. This is called only from
     * the SDK initialization callback, so after one use later finishes go straight to
     * ShapeActivity.
     */
    private void loadInterstitial() {
        if (interstitialLoading || interstitialAd != null || adRequest == null) return;
        interstitialLoading = true;
        String adId = getResources().getStringArray(MyApp.getInterstitialAdId2())[MyApp.getFamilyId()];
        InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                interstitialLoading = false;
            }

            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialLoading = false;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        startActivity(shapeIntent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        startActivity(shapeIntent);
                    }
                });
            }
        });
    }

    /**
     * Loads the ad shown on back in the regular flow; its callbacks call finish, which completes
     * the back press that showed it.
     */
    private void loadExitAd() {
        if (exitAdLoading || exitAd != null || adRequest == null) return;
        exitAdLoading = true;
        String adId = getResources().getStringArray(MyApp.getInterstitialAdId3())[MyApp.getFamilyId()];
        InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                exitAd = null;
                exitAdLoading = false;
            }

            public void onAdLoaded(InterstitialAd ad) {
                exitAd = ad;
                exitAdLoading = false;
                exitAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        exitAd = null;
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        exitAd = null;
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Sets up the session from whichever source applies. Onboarding pictures are first written out
     * as layered image files from the intent's code; other pictures take their size, code and
     * saved drawing from their content-provider row, which is then updated with recent set to 0.
     * The palette adapter is built from the board's color and final-state maps, and a final-color
     * listener opens the done dialog once every color is final.
     */
    private void loadBoard() {
        boardView = findViewById(R.id.colorBoardView);
        boardView.loadPreferences();
        showBoardLoaded();
        // The unlimited_start event is logged each time loadBoard runs for a premium picture, so a
        // retry logs it again.
        if (isUnlimitedItem && !isUnlimited) {
            Bundle params = new Bundle();
            params.putString("id", Integer.toString(imageId));
            if (isOnboard) {
                params.putString("type", "unlimited_onboard");
                params.putString("source", "onboard_first");
            } else {
                params.putString("type", "unlimited_item");
                params.putString("source", "item_list");
            }
            analytics.logEvent("unlimited_start", params);
            bottomDivider.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.VISIBLE);
            TextView knowMoreView = findViewById(R.id.knowMoreText);
            knowMoreView.setTypeface(lightTypeface);
            knowMoreView.setText(R.string.know_more_text);
        } else {
            premiumLayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.VISIBLE);
        }
        if (isOnboard) {
            // The layered files are written before initialize below and deleted right after it.
            AppUtils.saveLayeredImages(this, imageId, imageWidth, imageHeight, imageCode);
        } else {
            ContentResolver contentResolver = getContentResolver();
            Uri pictureUri = PictureContract.CONTENT_URI;
            Cursor pictureCursor = contentResolver.query(
                    pictureUri,
                    null,
                    "_id=?",
                    new String[]{Integer.toString(imageId)},
                    null);
            // If no row matches, the intent's size and code and the empty drawing are kept.
            if (pictureCursor != null) {
                if (pictureCursor.moveToFirst()) {
                    imageWidth = pictureCursor.getInt(pictureCursor.getColumnIndex("width"));
                    imageHeight = pictureCursor.getInt(pictureCursor.getColumnIndex("height"));
                    imageCode = pictureCursor.getString(pictureCursor.getColumnIndex("code"));
                    drawData = pictureCursor.getString(pictureCursor.getColumnIndex("draw"));
                    pictureCursor.close();
                    ContentValues values = new ContentValues();
                    values.put("recent", 0);
                    getContentResolver().update(
                            pictureUri,
                            values,
                            "_id=?",
                            new String[]{Integer.toString(imageId)});
                } else {
                    pictureCursor.close();
                }
            }
            if (pictureCursor != null) pictureCursor.close();
        }
        boardView.initialize(imageId, imageWidth, imageHeight, imageCode, drawData);
        if (isOnboard) {
            AppUtils.deleteImage(this, imageId + "_background.png");
            AppUtils.deleteImage(this, imageId + "_foreground.png");
            AppUtils.deleteImage(this, imageId + "_result.png");
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        boardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (spacingNeeded) {
            recyclerView.addItemDecoration(new SpacingDecoration(
                    getResources().getDimensionPixelSize(R.dimen.recyclerview_horizontal_spacing_top),
                    getResources().getDimensionPixelSize(R.dimen.recyclerview_horizontal_spacing_between),
                    getResources().getDimensionPixelSize(R.dimen.recyclerview_horizontal_spacing_end)
            ));
            spacingNeeded = false;
        }
        paletteAdapter = new ColorPaletteAdapter(this,
                boardView.getIdColorMap(),
                boardView.getIsFinalMap(),
                0);
        recyclerView.setAdapter(paletteAdapter);
        // customColorId is read once here. The palette position equal to it opens the color
        // picker; every other position selects its own color id.
        int customColorId = boardView.getCustomColorId();
        paletteAdapter.setOnColorClickListener(new ColorPaletteAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int position, View view, int colorId) {
                if (position != customColorId) {
                    boardView.setCurrentColorId(colorId);
                    paletteAdapter.setSelectedIndex(colorId);
                } else {
                    new com.skydoves.colorpickerview.ColorPickerDialog.Builder(ColorActivity.this)
                            .setPreferenceName("ColorPickerDialog")
                            .setPositiveButton(getString(android.R.string.ok),
                                    new com.skydoves.colorpickerview.listeners.ColorEnvelopeListener() {
                                        @Override
                                        public void onColorSelected(com.skydoves.colorpickerview.ColorEnvelope envelope, boolean fromUser) {
                                            int selectedColor = envelope.getColor();
                                            // Near-white picks are clamped to 253 on every channel
                                            if (Color.red(selectedColor) > 253 && Color.green(selectedColor) > 253 && Color.blue(selectedColor) > 253) {
                                                selectedColor = Color.rgb(253, 253, 253);
                                            }
                                            // If the picked color already exists on the board,
                                            // that id becomes current; otherwise the custom slot
                                            // takes the color. Example: pure white (255,255,255)
                                            // is first turned into (253,253,253) and only then
                                            // looked up.
                                            int selectedId = boardView.findColorKey(selectedColor);
                                            if (selectedId == -1) {
                                                boardView.setCurrentColorId(customColorId);
                                                boardView.setColorForId(customColorId, selectedColor);
                                            } else {
                                                boardView.setCurrentColorId(selectedId);
                                            }
                                            // The custom swatch shows the picked color and stays
                                            // selected even when an existing id was chosen.
                                            paletteAdapter.setLastColor(selectedColor);
                                            paletteAdapter.setSelectedIndex(customColorId);

                                        }
                                    }).setNegativeButton(getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).attachAlphaSlideBar(false).attachBrightnessSlideBar(true).show();
                }
            }
        });
        // Called as colors change state. The allFinal check opens the dialog only when every color
        // is final, and showFinalDialog does nothing if the dialog is already open.
        boardView.setFinalColorListener(new ColorBoardView.FinalColorListener() {
            @Override
            public void onFinalColor(int colorId, boolean isFinal) {
                paletteAdapter.setFinal(colorId, isFinal);
                if (paletteAdapter.allFinal()) {
                    showFinalDialog();
                }
            }
        });
    }

    /**
     * Overwrites the foreground and result images with a transparent bitmap of the picture's size,
     * clears the stored draw string, then makes the board reload and the palette copy its final
     * states. It needs a width and height above zero, because createBitmap rejects a zero size,
     * and it needs a loaded board and adapter.
     */
    private void resetBoard() {
        Paint bgPainter = new Paint();
        bgPainter.setAntiAlias(false);
        bgPainter.setDither(true);
        bgPainter.setFilterBitmap(false);
        // Drawing transparent over a new ARGB_8888 bitmap leaves every pixel transparent; the rect
        // spans the full size, and its top stays at the default of 0.
        bgPainter.setColor(Color.TRANSPARENT);
        Rect bgRect = new Rect();
        bgRect.left = 0;
        bgRect.right = imageWidth;
        bgRect.bottom = imageHeight;
        Bitmap background = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawRect(bgRect, bgPainter);
        AppUtils.saveBitmap(this, background, imageId + "_foreground.png", false);
        AppUtils.saveBitmap(this, background, imageId + "_result.png", false);
        background.recycle();
        ContentValues values = new ContentValues();
        values.put("draw", "");
        getContentResolver().update(
                PictureContract.CONTENT_URI,
                values,
                "_id=?",
                new String[]{Integer.toString(imageId)});
        boardView.reloadPicture();
        paletteAdapter.setFinalStates(boardView.getIsFinalMap());
    }

    private void loadRewardedAd() {
        // Uses its own unit id list together with the shared rewardedLoadCallback, so every ad
        // loaded here resets the board once it closes.
        if (rewardedLoading || rewardedAd != null || adRequest == null) return;
        rewardedLoading = true;
        String adId = getResources().getStringArray(MyApp.getInterstitialAdId4())[MyApp.getFamilyId()];
        InterstitialAd.load(this, adId, adRequest, rewardedLoadCallback);
    }

    /**
     * The common end of the billing hooks. It rebuilds the menu for the current unlimited state
     * and clears needsReload so onResume does not restart billing. Regular sessions then go
     * through setupConsent, while premium and unlimited sessions load the board at once.
     */
    private void refreshAfterBilling() {
        invalidateOptionsMenu();
        needsReload = false;
        if (isRegularFlow()) {
            setupConsent(false);
        } else {
            loadBoard();
        }
    }

    /**
     * INVISIBLE keeps the wait layout's space in the layout while the data layout is shown.
     */
    private void showBoardLoaded() {
        waitLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
    }

    private void showFinalDialog() {
        if (!doneDialog.isShowing()) {
            doneDialog.show();
        }
    }

    /**
     * If an ad is ready, it is shown and the reset waits for its dismiss or failure callback.
     * Otherwise, when consent allows, a load is started for the next time and the board is reset
     * at once.
     */
    private void onResetClicked() {
        if (canShowAds()) {
            if (rewardedAd != null) {
                rewardedAd.show(this);
                return;
            }
            if (consentManager != null && consentManager.canRequestAds()) {
                loadRewardedAd();
            }
        }
        resetBoard();
    }

    private void showRateDialog() {
        if (!rateDialog.isShowing()) {
            rateDialog.show();
        }
    }

    private void showResetDialog() {
        if (!resetDialog.isShowing()) {
            resetDialog.show();
        }
    }

    /**
     * The draw history and the completion state are captured before any ad is shown, so
     * ShapeActivity receives the board as it was when done was chosen.
     */
    private void prepareShapeIntent() {
        shapeIntent = new Intent(getApplicationContext(), ShapeActivity.class);
        shapeIntent.putExtra("extra_id", imageId);
        shapeIntent.putExtra("extra_width", imageWidth);
        shapeIntent.putExtra("extra_height", imageHeight);
        shapeIntent.putExtra("extra_code", imageCode);
        shapeIntent.putExtra("extra_draw", boardView.getDrawHistory());
        shapeIntent.putExtra("extra_done", paletteAdapter.allFinal());
    }

    /**
     * In the regular flow a ready interstitial is shown once the cooldown has passed, and its
     * callbacks start ShapeActivity; otherwise ShapeActivity starts directly. This activity is not
     * finished in either case.
     */
    private void finishColoring() {
        prepareShapeIntent();
        if (isRegularFlow() && canShowInterstitial() && interstitialAd != null) {
            interstitialAd.show(this);
            return;
        }
        startActivity(shapeIntent);
    }

    /**
     * The reverse of showBoardLoaded; loadBoard swaps the layouts back.
     */
    private void showWaitScreen() {
        dataLayout.setVisibility(View.INVISIBLE);
        waitLayout.setVisibility(View.VISIBLE);
    }

}
