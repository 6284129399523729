/*
 * Base for screens that share theme colors, typefaces, a toolbar, an options menu chosen by
 * getMenuType, and subscription billing. onCreate registers a back handler, reads the colors,
 * inflates the subclass layout, loads the fonts and then builds the toolbar, so the layout must
 * contain R.id.toolbar holding R.id.toolbarTitle. Billing starts with initBilling, which builds
 * the product ids, connects and then queries active subscriptions. processPurchases turns purchase
 * lists into the has* flags and tokens and stores the result in AppPrefs. Billing results reach
 * subclasses through empty hooks posted with runOnUiThread, and setupConsent links in the
 * AdManager consent flow.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;

import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import consent.ConsentError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.AppPrefs;

import app.imagegen.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Read in loadThemeColors from the theme's three accent attributes; accentColor also tints the
     * up arrow and the menu icons.
     */
    protected int accentColor;
    protected int secondAccentColor;
    protected int thirdAccentColor;
    protected int secondaryTextColor;
    protected int titleColor;
    /**
     * defaultTypeface uses the string resource picked by MyApp.getCustomFontTitleResId, while the
     * others use fixed string resources that name asset paths.
     */
    protected Typeface defaultTypeface;
    protected Typeface titleTypeface;
    protected Typeface bodyTypeface;
    protected Typeface lightTypeface;
    protected Typeface boldTypeface;
    protected Typeface blackTypeface;

    protected Toolbar toolbar;
    protected TextView toolbarTitleView;
    /**
     * Null before initBilling and after endBillingConnection; the query and launch methods
     * dereference it, so initBilling must run first.
     */
    private BillingClient billingClient;

    /**
     * Full product ids built in initBilling; processPurchases compares the first product of each
     * purchase against them.
     */
    protected String weeklySku;
    protected String monthlySku;
    protected String yearlySku;
    protected String premiumSku;

    /**
     * Set from the matching purchase in processPurchases, and an empty string when no purchased
     * subscription of that period was in the last processed list.
     */
    protected String weeklyPurchaseToken;
    protected String monthlyPurchaseToken;
    protected String yearlyPurchaseToken;

    /**
     * Holds the weekly, monthly and yearly ids in that order; querySkuDetails reads indices 0 to 2
     * and compares the returned count with its size.
     */
    private List subscriptionSkus;

    /**
     * Replaced by a new map on each initBilling and filled by querySkuDetails, keyed by product
     * id.
     */
    protected Map<String, ProductDetails> skuDetailsMap;

    /**
     * True when any of the four known products is purchased; this is the value saved as unlimited
     * in AppPrefs.
     */
    protected boolean hasAnyPurchase;
    protected boolean hasWeekly;
    protected boolean hasMonthly;
    protected boolean hasYearly;
    protected boolean hasPremium;

    /**
     * True when at least one of the three subscriptions auto-renews; the premium product never
     * sets it.
     */
    protected boolean hasAutoRenewingSubscription;
    protected boolean weeklyAutoRenewing;
    protected boolean monthlyAutoRenewing;
    protected boolean yearlyAutoRenewing;

    /**
     * Assigned in setupConsent and null until then.
     */
    protected AdManager consentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered enabled and tied to this activity's lifecycle, so back presses end in
        // closeActivity unless a callback added later takes precedence.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        // Colors must be loaded before setupToolbar tints the up arrow, and the layout must be set
        // before setupToolbar looks up the toolbar views.
        loadThemeColors();
        setContentView(getLayoutResId());
        loadFonts();
        setupToolbar();
    }

    private void loadThemeColors() {
        // Each attribute must resolve to a color resource id, because getResourceId falls back to
        // 0 and ContextCompat.getColor throws for id 0.
        TypedArray attributes = obtainStyledAttributes(new int[]{
                R.attr.colorAccent,
                R.attr.secondColorAccent,
                R.attr.thirdColorAccent
        });
        accentColor = ContextCompat.getColor(this, attributes.getResourceId(0, 0));
        secondAccentColor = ContextCompat.getColor(this, attributes.getResourceId(1, 0));
        thirdAccentColor = ContextCompat.getColor(this, attributes.getResourceId(2, 0));
        // Returns the TypedArray to the system pool, so it must come after all three reads.
        attributes.recycle();
        secondaryTextColor = ContextCompat.getColor(this, R.color.color_text_secondary);
        titleColor = ContextCompat.getColor(this, R.color.color_text_title);
    }

    private void loadFonts() {
        // Typeface.createFromAsset throws when the named asset does not exist, so every font
        // string here must name a file in assets.
        defaultTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(MyApp.getCustomFontTitleResId()));
        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_title));
        bodyTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font));
        lightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        boldTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_bold));
        blackTypeface = Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_black));
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleView = toolbar.findViewById(R.id.toolbarTitle);

        // For type 0 the toolbar is not made the support action bar and gets no up arrow; other
        // types get an accent-tinted back arrow and an empty built-in title, leaving
        // toolbarTitleView as the only title text.
        if (getMenuType() != 0) {
            Drawable navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
            navigationIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // Types 4 and 5 keep whatever title text the layout or subclass sets. All other types show
        // the app label at the size MyApp.getToolbarTitleTextSize returns, in sp.
        if (getMenuType() == 4 || getMenuType() == 5) {
            toolbarTitleView.setTypeface(titleTypeface);
        } else {
            toolbarTitleView.setTypeface(defaultTypeface);
            toolbarTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MyApp.getToolbarTitleTextSize());
            toolbarTitleView.setText(getString(MyApp.getAppLabelResId()));
        }
    }

    /**
     * Chooses toolbar and menu behavior: 0 inflates menu_refresh, 1 menu_share, 2
     * menu_image_settings and 3 menu_shape_settings, 4 and 5 only change the title font, and any
     * other value gets no custom menu.
     */
    protected abstract int getMenuType();

    /**
     * Layout inflated in onCreate; it must contain the toolbar ids that setupToolbar looks up.
     */
    protected abstract int getLayoutResId();

    /**
     * Converts the display width from pixels to dp because the adaptive banner size takes a width
     * in dp; for example 1080 px at density 2.625 gives 411.
     */
    public AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuType() == 0) {
            getMenuInflater().inflate(R.menu.menu_refresh, menu);
            menu.findItem(R.id.action_refresh).getIcon().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            return true;
        } else if (getMenuType() == 3) {
            getMenuInflater().inflate(R.menu.menu_shape_settings, menu);
            menu.findItem(R.id.action_done).getIcon().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            menu.findItem(R.id.action_option_done).setTitle(getString(R.string.option_image_done) + getString(R.string.three_dots));
            menu.findItem(R.id.action_option_settings).setTitle(getString(R.string.drawer_settings) + getString(R.string.three_dots));
            return true;
        } else if (getMenuType() == 1) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
            menu.findItem(R.id.action_share).getIcon().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            return true;
        } else if (getMenuType() == 2) {
            getMenuInflater().inflate(R.menu.menu_image_settings, menu);
            menu.findItem(R.id.action_done).getIcon().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
            menu.findItem(R.id.action_option_done).setTitle(getString(R.string.option_image_done) + getString(R.string.three_dots));
            menu.findItem(R.id.action_option_reset).setTitle(getString(R.string.option_image_reset) + getString(R.string.three_dots));
            menu.findItem(R.id.action_option_settings).setTitle(getString(R.string.drawer_settings) + getString(R.string.three_dots));
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the back dispatcher, so it acts like a system back press and
        // ends in closeActivity.
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initBilling() {
        // All entitlement state is cleared before reconnecting, so until the purchase query
        // returns the activity sees no purchases.
        hasAnyPurchase = false;
        hasWeekly = false;
        hasMonthly = false;
        hasYearly = false;
        hasAutoRenewingSubscription = false;
        weeklyAutoRenewing = false;
        monthlyAutoRenewing = false;
        yearlyAutoRenewing = false;
        hasPremium = false;
        subscriptionSkus = new ArrayList<>();
        skuDetailsMap = new HashMap<>();
        // All four arrays need an entry at MyApp.getFamilyId(), or the lookup throws. Each id
        // is the package name, a dot, and that entry.
        String[] weeklyArray = getResources().getStringArray(R.array.subscription_weekly);
        weeklySku = getPackageName() + "." + weeklyArray[MyApp.getFamilyId()];
        String[] monthlyArray = getResources().getStringArray(R.array.subscription_monthly);
        monthlySku = getPackageName() + "." + monthlyArray[MyApp.getFamilyId()];
        String[] yearlyArray = getResources().getStringArray(R.array.subscription_yearly);
        yearlySku = getPackageName() + "." + yearlyArray[MyApp.getFamilyId()];
        String[] premiumArray = getResources().getStringArray(R.array.inappbilling_premium);
        premiumSku = getPackageName() + "." + premiumArray[MyApp.getFamilyId()];
        // The order matters because querySkuDetails reads these ids by index.
        subscriptionSkus.add(weeklySku);
        subscriptionSkus.add(monthlySku);
        subscriptionSkus.add(yearlySku);
        weeklyPurchaseToken = "";
        monthlyPurchaseToken = "";
        yearlyPurchaseToken = "";
        // Closes any earlier client before a new one replaces it.
        endBillingConnection();

        PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .enablePrepaidPlans()
                .build();

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingParams)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            processPurchases(purchases);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    BaseActivity.this.onPurchasesUpdated();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    onPurchaseError(billingResult.getResponseCode());
                                }
                            });
                        }
                    }
                })
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A client that is not connected and a non-OK result both lead to onBillingFailed;
                // only a connected client with an OK setup goes on to query purchases.
                if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryActivePurchases();
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onBillingFailed();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            onBillingFailed();
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        onBillingFailed();
                    }
                });
            }
        });
    }

    /**
     * Hooks for subclasses whose base versions do nothing; they are package-private, so overriding
     * classes must be in this package.
     */
    void onBillingFailed() {
    }

    void onPurchaseError(int errorCode) {
    }

    void onPurchasesUpdated() {
    }

    void onSubscriptionsRestored() {
    }

    void onSkuDetailsError(int errorCode) {
    }

    void onSkuDetailsLoaded() {
    }

    void onConsentReady() {
    }

    /**
     * Rebuilds all entitlement state from the given list. A null list leaves everything false and
     * saves false. Only PURCHASED entries count, and only the first product id of each purchase is
     * compared. Example: one auto-renewing monthly purchase sets hasAnyPurchase, hasMonthly,
     * monthlyAutoRenewing, hasAutoRenewingSubscription and monthlyPurchaseToken, and leaves the
     * rest false.
     */
    private void processPurchases(List purchases) {
        hasAnyPurchase = false;
        hasWeekly = false;
        hasMonthly = false;
        hasYearly = false;
        hasAutoRenewingSubscription = false;
        weeklyAutoRenewing = false;
        monthlyAutoRenewing = false;
        yearlyAutoRenewing = false;
        hasPremium = false;
        weeklyPurchaseToken = "";
        monthlyPurchaseToken = "";
        yearlyPurchaseToken = "";
        if (purchases != null) {
            for (Object object : purchases) {
                Purchase p = (Purchase) object;
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (p.getProducts().get(0).equals(weeklySku)) {
                        hasAnyPurchase = true;
                        hasWeekly = true;
                        weeklyPurchaseToken = p.getPurchaseToken();
                        if (p.isAutoRenewing()) {
                            hasAutoRenewingSubscription = true;
                            weeklyAutoRenewing = true;
                        }
                    } else if (p.getProducts().get(0).equals(monthlySku)) {
                        hasAnyPurchase = true;
                        hasMonthly = true;
                        monthlyPurchaseToken = p.getPurchaseToken();
                        if (p.isAutoRenewing()) {
                            hasAutoRenewingSubscription = true;
                            monthlyAutoRenewing = true;
                        }
                    } else if (p.getProducts().get(0).equals(yearlySku)) {
                        hasAnyPurchase = true;
                        hasYearly = true;
                        yearlyPurchaseToken = p.getPurchaseToken();
                        if (p.isAutoRenewing()) {
                            hasAutoRenewingSubscription = true;
                            yearlyAutoRenewing = true;
                        }
                    } else if (p.getProducts().get(0).equals(premiumSku)) {
                        hasAnyPurchase = true;
                        hasPremium = true;
                    }
                    // Any unacknowledged purchased item is acknowledged, whatever its product id;
                    // Play refunds purchases that are not acknowledged within three days.
                    if (!p.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(p.getPurchaseToken())
                                .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                billingResult.getResponseCode();
                            }
                        });
                    }
                }
            }
        }
        // Saved after the loop, so the stored flag matches hasAnyPurchase even for a null or empty
        // list.
        AppPrefs.getInstance(this).setUnlimited(hasAnyPurchase);
    }

    public void queryActivePurchases() {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            // Asks only for the "subs" type, so a premium purchase shows up here only if its
            // product is a subscription.
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType("subs")
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        processPurchases(purchases);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onSubscriptionsRestored();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onBillingFailed();
                            }
                        });
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    onBillingFailed();
                }
            });
        }
    }

    public void querySkuDetails() {
        if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {
            // Requests details for the three subscription ids in their list order.
            ImmutableList skuProductList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId((String) subscriptionSkus.get(0))
                            .setProductType("subs")
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId((String) subscriptionSkus.get(1))
                            .setProductType("subs")
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId((String) subscriptionSkus.get(2))
                            .setProductType("subs")
                            .build()
            );
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(skuProductList)
                    .build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List products) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Fewer details than ids counts as an error, so a partial result is
                        // dropped and nothing is stored in the map.
                        if (products == null || products.size() < subscriptionSkus.size()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    onSkuDetailsError(billingResult.getResponseCode());
                                }
                            });
                        } else {
                            // Map keys are the returned product ids, which match weeklySku,
                            // monthlySku and yearlySku.
                            for (Object product : products) {
                                ProductDetails skuProduct = (ProductDetails) product;
                                skuDetailsMap.put(skuProduct.getProductId(), skuProduct);
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    onSkuDetailsLoaded();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onSkuDetailsError(billingResult.getResponseCode());
                            }
                        });
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    onBillingFailed();
                }
            });
        }
    }

    protected void setupConsent(boolean canShow) {
        // The application context keeps the shared AdManager from holding this activity.
        consentManager = AdManager.getInstance(getApplicationContext());
        // onConsentReady runs right after the request is sent and again whenever the callback
        // fires, so the hook can run twice for one setupConsent call.
        consentManager.requestConsentUpdate(this, canShow, this::onConsentFormDismissed);
        onConsentReady();
    }

    private void onConsentFormDismissed(ConsentError formError) {
        onConsentReady();
    }

    /**
     * Ends the connection only when the client is ready, but drops the reference whenever one
     * exists, so later calls do nothing until initBilling builds a new client.
     */
    public void endBillingConnection() {
        if (billingClient != null) {
            if (billingClient.isReady()) {
                billingClient.endConnection();
            }
            billingClient = null;
        }
    }

    public void launchPurchaseFlow(ProductDetails skuDetails) {
        // Checks run in this order: connection, then subscription support, then the offer; each
        // failure reports the problem and returns without launching.
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            runOnUiThread(new Runnable() {
                public void run() {
                    onBillingFailed();
                }
            });
            return;
        }
        if (billingClient.isFeatureSupported("subscriptions").getResponseCode() != BillingClient.BillingResponseCode.OK) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AppUtils.showStyledToast(BaseActivity.this, getString(R.string.no_subscriptions), Toast.LENGTH_LONG, lightTypeface, secondaryTextColor, titleColor);
                }
            });
            return;
        }
        // Uses the first offer of the product, so skuDetails must be a subscription with at least
        // one offer, because getSubscriptionOfferDetails gives null for other product types.
        String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

        ImmutableList productList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build()
        );

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .build();

        // launchBillingFlow must be called on the UI thread. A non-OK launch shows the generic
        // error toast, while the purchase outcome arrives later through the
        // PurchasesUpdatedListener.
        runOnUiThread(new Runnable() {
            public void run() {
                if (billingClient.launchBillingFlow(BaseActivity.this, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    AppUtils.showStyledToast(BaseActivity.this, getString(R.string.wrong_error), Toast.LENGTH_LONG, lightTypeface, secondaryTextColor, titleColor);
                }
            }
        });
    }

    /**
     * Same checks as launchPurchaseFlow, but it replaces the subscription identified by
     * oldPurchaseToken.
     */
    public void launchUpgradeFlow(ProductDetails skuDetails, String oldPurchaseToken) {
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            runOnUiThread(new Runnable() {
                public void run() {
                    onBillingFailed();
                }
            });
            return;
        }
        if (billingClient.isFeatureSupported("subscriptions").getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // Unlike in launchPurchaseFlow, this toast is shown on the calling thread, not posted
            // with runOnUiThread.
            AppUtils.showStyledToast(this, getString(R.string.no_subscriptions), Toast.LENGTH_LONG, lightTypeface, secondaryTextColor, titleColor);
            return;
        }

        // With CHARGE_FULL_PRICE the new plan takes effect at once and the user pays its full
        // price right away.
        BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(oldPurchaseToken)
                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                .build();

        String offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        ImmutableList productList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build()
        );

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productList)
                .setSubscriptionUpdateParams(updateParams)
                .build();

        runOnUiThread(new Runnable() {
            public void run() {
                if (billingClient.launchBillingFlow(BaseActivity.this, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    AppUtils.showStyledToast(BaseActivity.this, getString(R.string.wrong_error), Toast.LENGTH_LONG, lightTypeface, secondaryTextColor, titleColor);
                }
            }
        });
    }

    public void navigateBack() {
        // Runs the registered back callbacks, which in this class end in closeActivity unless a
        // later callback handles the press.
        getOnBackPressedDispatcher().onBackPressed();
    }

}
