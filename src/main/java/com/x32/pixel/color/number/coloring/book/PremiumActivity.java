/*
 * Builds a subscription screen for the three products weeklySku, monthlySku and yearlySku from the
 * billing callbacks this class overrides. Each onResume shows the wait container and calls
 * initBilling. Once product details arrive, onSkuDetailsLoaded reads the ownership flags and shows
 * exactly one of three layouts: a first-purchase layout, an update layout for switching from an
 * auto-renewing plan, or a resubscribe layout for a plan that no longer renews. The wait, data and
 * error containers are toggled so one is visible at a time. Firebase Analytics events tagged with
 * the launching intent's event_type record first display, plan clicks and completed purchases.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import java.util.List;

import app.imagegen.AppUtils;

public class PremiumActivity extends BaseActivity {
    private MaterialButton yearlyButton, monthlyButton, weeklyButton, tryAgainButton, resubscribeYearly2Button, resubscribeMonthly2Button, resubscribeWeekly2Button, resubscribeYearly1Button, resubscribeMonthly1Button, resubscribeWeekly1Button, updateYearlyButton, updateMonthlyButton, updateWeeklyButton;
    private TextView infoText, priceText, aboutText, errorText;
    private FrameLayout dataContainer, waitContainer;
    private LinearLayout subscribeLayout, updateLayout, resubscribeLayout, layoutOrUpdateMonthly, layoutOrUpdateYearly, layoutOrResubscribeMonthly, layoutOrResubscribeYearly;
    /**
     * Obtained in bindViews; every analytics call in this class goes through it.
     */
    private FirebaseAnalytics analytics;
    private RelativeLayout noneContainer;
    /**
     * Read once in onCreate and sent as the "source" parameter of every analytics event; never
     * null, because a missing extra becomes "".
     */
    private String eventType;
    /**
     * Set in onCreate and cleared after the first-purchase layout is built, so "unlimited_start"
     * is logged once per activity instance even though onResume reloads billing on every return.
     */
    private boolean startLogPending;

    /**
     * Runs once product details are available and rebuilds the whole data container from the
     * ownership flags. Button texts and click listeners are reassigned on every call, so a reload
     * after onResume replaces whatever the previous call set.
     */
    @Override
    void onSkuDetailsLoaded() {
        // Each of the three product ids must be in skuDetailsMap with at least one offer; only
        // the first offer is read. If either is missing, this throws before any view changes.
        List<ProductDetails.PricingPhase> weeklyPhases = skuDetailsMap.get(weeklySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        // The last pricing phase is the recurring price. For example, with phases [trial, paid]
        // the size is 2 and index 1 gives the paid price; a single-phase plan gives index 0. The
        // same rule is used for the other two products.
        String weeklyPrice = weeklyPhases.get(weeklyPhases.size() - 1).getFormattedPrice();
        List<ProductDetails.PricingPhase> monthlyPhases = skuDetailsMap.get(monthlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        String monthlyPrice = monthlyPhases.get(monthlyPhases.size() - 1).getFormattedPrice();
        List<ProductDetails.PricingPhase> yearlyPhases = skuDetailsMap.get(yearlySku).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        String yearlyPrice = yearlyPhases.get(yearlyPhases.size() - 1).getFormattedPrice();
        // Any owned product, renewing or not, hides the first-purchase layout; only a user with no
        // flag set sees the plain subscribe buttons.
        if (hasWeekly || hasMonthly || hasYearly) {
            subscribeLayout.setVisibility(View.GONE);
            // While a plan still renews, the screen offers a switch to one of the other two plans
            // rather than a new purchase.
            if (hasAutoRenewingSubscription) {
                resubscribeLayout.setVisibility(View.GONE);
                updateLayout.setVisibility(View.VISIBLE);
                // When more than one flag is set, the checks run weekly, then monthly, then
                // yearly, and the first match decides the layout.
                if (hasWeekly && weeklyAutoRenewing) {
                    updateWeeklyButton.setVisibility(View.GONE);
                    updateMonthlyButton.setVisibility(View.VISIBLE);
                    updateYearlyButton.setVisibility(View.VISIBLE);
                    // Exactly one of the two "or" rows is shown in each case, matching the two
                    // visible buttons: here monthly and yearly are visible, so the row beside
                    // monthly is hidden and the yearly one separates them.
                    layoutOrUpdateMonthly.setVisibility(View.GONE);
                    layoutOrUpdateYearly.setVisibility(View.VISIBLE);
                    aboutText.setText(R.string.premium_current_subscription_1);
                    priceText.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
                    updateMonthlyButton.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
                    // The current plan's purchase token is passed with the target product, so the
                    // switch refers to the weekly subscription being replaced.
                    updateMonthlyButton.setOnClickListener(v -> launchUpgradeFlow(skuDetailsMap.get(monthlySku), weeklyPurchaseToken));
                    updateYearlyButton.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
                    updateYearlyButton.setOnClickListener(v -> launchUpgradeFlow(skuDetailsMap.get(yearlySku), weeklyPurchaseToken));
                } else if (hasMonthly && monthlyAutoRenewing) {
                    updateWeeklyButton.setVisibility(View.VISIBLE);
                    updateMonthlyButton.setVisibility(View.GONE);
                    updateYearlyButton.setVisibility(View.VISIBLE);
                    layoutOrUpdateMonthly.setVisibility(View.GONE);
                    layoutOrUpdateYearly.setVisibility(View.VISIBLE);
                    aboutText.setText(R.string.premium_current_subscription_2);
                    priceText.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
                    updateWeeklyButton.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
                    updateWeeklyButton.setOnClickListener(v -> launchUpgradeFlow(skuDetailsMap.get(weeklySku), monthlyPurchaseToken));
                    updateYearlyButton.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
                    updateYearlyButton.setOnClickListener(v -> launchUpgradeFlow(skuDetailsMap.get(yearlySku), monthlyPurchaseToken));
                } else if (hasYearly && yearlyAutoRenewing) {
                    updateWeeklyButton.setVisibility(View.VISIBLE);
                    updateMonthlyButton.setVisibility(View.VISIBLE);
                    updateYearlyButton.setVisibility(View.GONE);
                    layoutOrUpdateMonthly.setVisibility(View.VISIBLE);
                    layoutOrUpdateYearly.setVisibility(View.GONE);
                    aboutText.setText(R.string.premium_current_subscription_3);
                    priceText.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
                    updateWeeklyButton.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
                    updateWeeklyButton.setOnClickListener(v -> launchUpgradeFlow(skuDetailsMap.get(weeklySku), yearlyPurchaseToken));
                    updateMonthlyButton.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
                    updateMonthlyButton.setOnClickListener(v -> launchUpgradeFlow(skuDetailsMap.get(monthlySku), yearlyPurchaseToken));
                }
            } else {
                // A plan that exists but no longer renews is offered again as a fresh purchase; no
                // purchase token is passed here.
                updateLayout.setVisibility(View.GONE);
                resubscribeLayout.setVisibility(View.VISIBLE);
                // The "1" button holds the lapsed plan and the "2" buttons hold the other two, so
                // exactly two of the three "2" buttons are visible in each case.
                if (hasWeekly) {
                    resubscribeWeekly1Button.setVisibility(View.VISIBLE);
                    resubscribeMonthly1Button.setVisibility(View.GONE);
                    resubscribeYearly1Button.setVisibility(View.GONE);
                    resubscribeWeekly2Button.setVisibility(View.GONE);
                    resubscribeMonthly2Button.setVisibility(View.VISIBLE);
                    resubscribeYearly2Button.setVisibility(View.VISIBLE);
                    layoutOrResubscribeMonthly.setVisibility(View.GONE);
                    layoutOrResubscribeYearly.setVisibility(View.VISIBLE);
                    resubscribeWeekly1Button.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
                    resubscribeWeekly1Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(weeklySku)));
                    resubscribeMonthly2Button.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
                    resubscribeMonthly2Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(monthlySku)));
                    resubscribeYearly2Button.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
                    resubscribeYearly2Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(yearlySku)));
                    // The current-plan text is followed by a second string, giving one combined
                    // sentence for a lapsed plan.
                    aboutText.setText(getString(R.string.premium_current_subscription_1) + " " + getString(R.string.premium_last_subscription));
                } else if (hasMonthly) {
                    resubscribeWeekly1Button.setVisibility(View.GONE);
                    resubscribeMonthly1Button.setVisibility(View.VISIBLE);
                    resubscribeYearly1Button.setVisibility(View.GONE);
                    resubscribeWeekly2Button.setVisibility(View.VISIBLE);
                    resubscribeMonthly2Button.setVisibility(View.GONE);
                    resubscribeYearly2Button.setVisibility(View.VISIBLE);
                    layoutOrResubscribeMonthly.setVisibility(View.GONE);
                    layoutOrResubscribeYearly.setVisibility(View.VISIBLE);
                    resubscribeMonthly1Button.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
                    resubscribeMonthly1Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(monthlySku)));
                    resubscribeWeekly2Button.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
                    resubscribeWeekly2Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(weeklySku)));
                    resubscribeYearly2Button.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
                    resubscribeYearly2Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(yearlySku)));
                    aboutText.setText(getString(R.string.premium_current_subscription_2) + " " + getString(R.string.premium_last_subscription));
                } else if (hasYearly) {
                    resubscribeWeekly1Button.setVisibility(View.GONE);
                    resubscribeMonthly1Button.setVisibility(View.GONE);
                    resubscribeYearly1Button.setVisibility(View.VISIBLE);
                    resubscribeWeekly2Button.setVisibility(View.VISIBLE);
                    resubscribeMonthly2Button.setVisibility(View.VISIBLE);
                    resubscribeYearly2Button.setVisibility(View.GONE);
                    layoutOrResubscribeMonthly.setVisibility(View.VISIBLE);
                    layoutOrResubscribeYearly.setVisibility(View.GONE);
                    resubscribeYearly1Button.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
                    resubscribeYearly1Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(yearlySku)));
                    resubscribeWeekly2Button.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
                    resubscribeWeekly2Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(weeklySku)));
                    resubscribeMonthly2Button.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
                    resubscribeMonthly2Button.setOnClickListener(v -> launchPurchaseFlow(skuDetailsMap.get(monthlySku)));
                    aboutText.setText(getString(R.string.premium_current_subscription_3) + " " + getString(R.string.premium_last_subscription));
                }
            }
        } else {
            // Logged before the layout is built and only while the flag set in onCreate is still
            // true, so a reload after returning from the purchase flow does not log it again.
            if (startLogPending) {
                Bundle params = new Bundle();
                params.putString("type", "unlimited_activity");
                params.putString("source", eventType);
                analytics.logEvent("unlimited_start", params);
            }
            updateLayout.setVisibility(View.GONE);
            resubscribeLayout.setVisibility(View.GONE);
            subscribeLayout.setVisibility(View.VISIBLE);
            aboutText.setText(R.string.know_more_text);
            // Two pricing phases on the weekly plan are shown as a free trial offer
            if (weeklyPhases.size() == 2) {
                weeklyButton.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_free_trial)));
                // The free-trial info string takes two arguments: the trial length resource and
                // the weekly recurring price with its period label.
                infoText.setText(getString(R.string.premium_free_trial_info, getString(R.string.free_trial_days), weeklyPrice + " / " + getString(R.string.text_sub_1)));
            } else {
                // With any other phase count the weekly button falls back to the plain pro label
                // and the info text shows only the weekly price.
                weeklyButton.setText(AppUtils.upperCaseFirstChar(getString(R.string.drawer_item_pro)));
                infoText.setText(weeklyPrice + " / " + getString(R.string.text_sub_1));
            }
            // The purchase flow is started before the click is logged; both use the same product
            // looked up from skuDetailsMap at click time.
            weeklyButton.setOnClickListener(v -> {
                launchPurchaseFlow(skuDetailsMap.get(weeklySku));
                logUnlimitedClick("sub_1");
            });
            monthlyButton.setText(monthlyPrice + " / " + getString(R.string.text_sub_2));
            monthlyButton.setOnClickListener(v -> {
                launchPurchaseFlow(skuDetailsMap.get(monthlySku));
                logUnlimitedClick("sub_2");
            });
            yearlyButton.setText(yearlyPrice + " / " + getString(R.string.text_sub_3));
            yearlyButton.setOnClickListener(v -> {
                launchPurchaseFlow(skuDetailsMap.get(yearlySku));
                logUnlimitedClick("sub_3");
            });
            // Only this branch clears the flag, so a user who owns a plan keeps it set for a later
            // visit to the subscribe layout in the same instance.
            startLogPending = false;
        }
        // Reached from every branch, including an owned-and-renewing state that matches none of
        // the three inner checks, so the data container replaces the wait state either way.
        showDataState();
    }

    @Override
    void onSkuDetailsError(int responseCode) {
        // SERVICE_UNAVAILABLE is shown as a connection problem; any other response code gets the
        // generic error text. The retry then re-queries product details without reconnecting.
        showErrorMessage(getString(responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ? R.string.no_internet_connection : R.string.wrong_error));
    }

    @Override
    void onPurchasesUpdated() {
        // The "period" parameter follows the same weekly, monthly, yearly order as the layout
        // choice. If no flag is set, no event is logged, but MainActivity is still started.
        Bundle params = new Bundle();
        params.putString("type", "unlimited_activity");
        params.putString("source", eventType);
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
        // The intent is built from the application context and has no flags, so this activity
        // stays on the back stack below MainActivity.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    void onBillingFailed() {
        // A billing connection failure needs a full reconnect, so this uses the retry that calls
        // initBilling rather than the one that only re-queries products.
        showRetryError();
    }

    @Override
    void onSubscriptionsRestored() {
        // Product details are requested only after the restore, so onSkuDetailsLoaded picks its
        // layout from the ownership flags as they stand after it.
        querySkuDetails();
    }

    @Override
    protected int getMenuType() {
        return 6;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_premium;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before views are bound; neither step depends on the other, but both need
        // super.onCreate to have run first.
        readIntentExtras();
        bindViews();
    }

    private void readIntentExtras() {
        // Reset on each creation, so a recreated activity logs "unlimited_start" again.
        startLogPending = true;
        eventType = getIntent().getStringExtra("event_type");
        // Analytics parameters are given "" instead of null when the intent carries no event_type
        // extra.
        if (eventType == null) {
            eventType = "";
        }
    }

    private void bindViews() {
        // Also looks up every view and applies the shared typefaces; each later method assumes
        // these fields are non-null, so this must run before any billing callback updates the
        // screen.
        analytics = FirebaseAnalytics.getInstance(this);
        noneContainer = findViewById(R.id.noneContainer);
        dataContainer = findViewById(R.id.dataContainer);
        waitContainer = findViewById(R.id.waitContainer);
        errorText = findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);
        tryAgainButton = findViewById(R.id.btnTryAgain);
        tryAgainButton.setTypeface(blackTypeface);
        subscribeLayout = findViewById(R.id.subscribe_layout);
        updateLayout = findViewById(R.id.update_layout);
        resubscribeLayout = findViewById(R.id.resubscribe_layout);
        // The "or" labels are local because their text and typeface are set once here and never
        // changed; only the layouts wrapping some of them are kept as fields for visibility
        // toggling.
        TextView textOrSubscribe1 = findViewById(R.id.text_or);
        textOrSubscribe1.setTypeface(lightTypeface);
        textOrSubscribe1.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        TextView textOrSubscribe2 = findViewById(R.id.text_or_2);
        textOrSubscribe2.setTypeface(lightTypeface);
        textOrSubscribe2.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        layoutOrUpdateMonthly = findViewById(R.id.layout_or_update_monthly);
        TextView textOrUpdateMonthly = findViewById(R.id.text_or_update_monthly);
        textOrUpdateMonthly.setTypeface(lightTypeface);
        textOrUpdateMonthly.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        layoutOrUpdateYearly = findViewById(R.id.layout_or_update_yearly);
        TextView textOrUpdateYearly = findViewById(R.id.text_or_update_yearly);
        textOrUpdateYearly.setTypeface(lightTypeface);
        textOrUpdateYearly.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        layoutOrResubscribeMonthly = findViewById(R.id.layout_or_resubscribe_monthly);
        TextView textOrResubscribeMonthly = findViewById(R.id.text_or_resubscribe_monthly);
        textOrResubscribeMonthly.setTypeface(lightTypeface);
        textOrResubscribeMonthly.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        layoutOrResubscribeYearly = findViewById(R.id.layout_or_resubscribe_yearly);
        TextView textOrResubscribeYearly = findViewById(R.id.text_or_resubscribe_yearly);
        textOrResubscribeYearly.setTypeface(lightTypeface);
        textOrResubscribeYearly.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        TextView textResubscribeOr = findViewById(R.id.text_resubscribe_or);
        textResubscribeOr.setTypeface(lightTypeface);
        textResubscribeOr.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_or)));
        TextView textUpdate = findViewById(R.id.text_update);
        textUpdate.setTypeface(lightTypeface);
        textUpdate.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_update)));
        TextView textResubscribeUpdate = findViewById(R.id.text_resubscribe_update);
        textResubscribeUpdate.setTypeface(lightTypeface);
        textResubscribeUpdate.setText(AppUtils.upperCaseFirstChar(getString(R.string.text_update)));
        aboutText = findViewById(R.id.text_about);
        aboutText.setTypeface(lightTypeface);
        infoText = findViewById(R.id.text_info);
        infoText.setTypeface(lightTypeface);
        priceText = findViewById(R.id.text_price);
        priceText.setTypeface(blackTypeface);
        weeklyButton = findViewById(R.id.btn_weekly);
        weeklyButton.setTypeface(boldTypeface);
        monthlyButton = findViewById(R.id.btn_monthly);
        monthlyButton.setTypeface(blackTypeface);
        yearlyButton = findViewById(R.id.btn_yearly);
        yearlyButton.setTypeface(blackTypeface);
        updateWeeklyButton = findViewById(R.id.btn_update_weekly);
        updateWeeklyButton.setTypeface(boldTypeface);
        updateMonthlyButton = findViewById(R.id.btn_update_monthly);
        updateMonthlyButton.setTypeface(blackTypeface);
        updateYearlyButton = findViewById(R.id.btn_update_yearly);
        updateYearlyButton.setTypeface(blackTypeface);
        resubscribeWeekly1Button = findViewById(R.id.btn_resubscribe_weekly_1);
        resubscribeWeekly1Button.setTypeface(boldTypeface);
        resubscribeWeekly2Button = findViewById(R.id.btn_resubscribe_weekly_2);
        resubscribeWeekly2Button.setTypeface(boldTypeface);
        resubscribeMonthly1Button = findViewById(R.id.btn_resubscribe_monthly_1);
        resubscribeMonthly1Button.setTypeface(blackTypeface);
        resubscribeMonthly2Button = findViewById(R.id.btn_resubscribe_monthly_2);
        resubscribeMonthly2Button.setTypeface(blackTypeface);
        resubscribeYearly1Button = findViewById(R.id.btn_resubscribe_yearly_1);
        resubscribeYearly1Button.setTypeface(blackTypeface);
        resubscribeYearly2Button = findViewById(R.id.btn_resubscribe_yearly_2);
        resubscribeYearly2Button.setTypeface(blackTypeface);
    }

    @Override
    protected void onDestroy() {
        // The billing connection is ended before the base teardown runs.
        endBillingConnection();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume clears any earlier data or error state and reconnects, so returning from a
        // purchase flow reloads prices and ownership from scratch.
        showWaitState();
        initBilling();
    }

    /**
     * Shown when billing itself fails. Its retry shows the wait state and calls initBilling,
     * repeating the full connect sequence that onResume runs.
     */
    private void showRetryError() {
        errorText.setText(R.string.wrong_error);
        tryAgainButton.setOnClickListener(v -> {
            showWaitState();
            initBilling();
        });
        tryAgainButton.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps each container's space in the layout while only the
        // error container is shown.
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the visible state of showRetryError but binds a different retry: it re-queries
     * product details over the existing connection instead of reconnecting.
     */
    private void showErrorMessage(String error) {
        errorText.setText(error);
        tryAgainButton.setOnClickListener(v -> {
            showWaitState();
            querySkuDetails();
        });
        tryAgainButton.setVisibility(View.VISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        noneContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Used before every billing request, from onResume and from both retry buttons.
     */
    private void showWaitState() {
        noneContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
    }

    private void showDataState() {
        noneContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the "unlimited_click" event with the plan label passed by the clicked button, "sub_1"
     * to "sub_3", plus the same type and source parameters as the other events.
     */
    private void logUnlimitedClick(String period) {
        Bundle params = new Bundle();
        params.putString("type", "unlimited_activity");
        params.putString("period", period);
        params.putString("source", eventType);
        analytics.logEvent("unlimited_click", params);
    }
}
