package com.x32.pixel.color.number.coloring.book;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import java.util.Date;

import app.prefs.AppPrefs;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /** Obchod, pro který je aplikace sestavena. */
    private static final String STORE = "Google";

    private AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;

    /**
     * Vrátí ID bannerové reklamy z resources podle vybraného úložiště.
     */
    public static int getBannerAdId1() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_banner_1;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_banner_1;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_banner_1;
        }
        // An unknown store yields 0, which is not a valid resource id. The same holds for the
        // other ad-id getters.
        return 0;
    }

    /**
     * Vrátí druhé ID bannerové reklamy z resources podle vybraného úložiště.
     */
    public static int getBannerAdId2() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_banner_2;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_banner_2;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_banner_2;
        }
        return 0;
    }

    /**
     * Vrátí třetí ID bannerové reklamy z resources podle vybraného úložiště.
     */
    public static int getBannerAdId3() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_banner_3;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_banner_3;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_banner_3;
        }
        return 0;
    }

    /**
     * Vrátí čtvrté ID bannerové reklamy z resources podle vybraného úložiště.
     */
    public static int getBannerAdId4() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_banner_4;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_banner_4;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_banner_4;
        }
        return 0;
    }

    /**
     * Vrátí první ID interstitiálu z resources podle vybraného úložiště.
     */
    public static int getInterstitialAdId1() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_interstitial_1;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_interstitial_1;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_interstitial_1;
        }
        return 0;
    }

    /**
     * Vrátí druhé ID interstitiálu z resources podle vybraného úložiště.
     */
    public static int getInterstitialAdId2() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_interstitial_2;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_interstitial_2;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_interstitial_2;
        }
        return 0;
    }

    /**
     * Vrátí třetí ID interstitiálu z resources podle vybraného úložiště.
     */
    public static int getInterstitialAdId3() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_interstitial_3;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_interstitial_3;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_interstitial_3;
        }
        return 0;
    }

    /**
     * Vrátí čtvrté ID interstitiálu z resources podle vybraného úložiště.
     */
    public static int getInterstitialAdId4() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_interstitial_4;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_interstitial_4;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_interstitial_4;
        }
        return 0;
    }

    /**
     * Vrátí ID OpenAd podle vybraného úložiště.
     */
    public static int getOpenAdId() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_open_1;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_open_1;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_open_1;
        }
        return 0;
    }

    /**
     * Vrátí ID pro odměňovací reklamu podle vybraného úložiště.
     */
    public static int getRewardedAdId() {
        if (TextUtils.equals(STORE, "Google")) {
            return R.array.ad_google_rewarded_1;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return R.array.ad_amazon_rewarded_1;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return R.array.ad_samsung_rewarded_1;
        }
        return 0;
    }

    /** Název aplikace. */
    public static int getAppNameResId() {
        return R.string.app_name_halloween;
    }

    /** Ikona aplikace. */
    public static int getAppIconResId() {
        return R.mipmap.ic_halloween;
    }

    /** Index aplikace v polích reklamních jednotek. */
    public static int getFamilyId() {
        // This index selects this app's entry in every ad-unit string array.
        return 6;
    }

    public static int getToolbarTitleTextSize() {
        return 20;
    }

    /** Nadpis vlastního fontu. */
    public static int getCustomFontTitleResId() {
        return R.string.custom_font_title_halloween;
    }

    /**
     * Vrátí index konfigurace úložiště podle názvu STORE.
     */
    public static int getStoreIndex() {
        // The returned order 0/1/2 selects per-store configuration. Unknown store names fall back
        // to 0, the same as Google.
        if (TextUtils.equals(STORE, "Google")) {
            return 0;
        }
        if (TextUtils.equals(STORE, "Amazon")) {
            return 1;
        }
        if (TextUtils.equals(STORE, "Samsung")) {
            return 2;
        }
        return 0;
    }

    /** Textový prostředek s názvem aplikace. */
    public static int getAppLabelResId() {
        return R.string.app_halloween;
    }

    /**
     * Rozhodne, zda zobrazovat reklamy pro danou aktivitu.
     */
    private boolean shouldShowAds(Activity activity) {
        // Ads are suppressed for unlimited users, on first run, when the user is not eligible, and
        // on the message, send and premium screens.
        return !AppPrefs.getInstance(activity).isUnlimited()
                && !AppPrefs.getInstance(activity).isFirstRun()
                && AppPrefs.getInstance(activity).isEligible()
                && !(activity instanceof MessageActivity)
                && !(activity instanceof SendActivity)
                && !(activity instanceof PremiumActivity);
    }

    /**
     * Volá se při vytvoření procesu.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    /**
     * Volá se při zničení vlastníka životního cyklu.
     */
    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Volá se, když je aplikace pozastavena.
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    /**
     * Volá se, když je aplikace obnovena.
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    /**
     * Volá se při přechodu aplikace do popředí; zobrazuje reklamy.
     */
    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Activity start callbacks arrive before the process-level onStart, so currentActivity
        // refers to the activity that brought the app to the foreground.
        if (shouldShowAds(currentActivity)) {
            appOpenAdManager.showAd(currentActivity);
        }
    }

    /**
     * Volá se při zastavení aplikace.
     */
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Volá se při vytvoření aktivity.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity,
                                  @Nullable Bundle savedInstanceState) {
        // nepoužito
    }

    /**
     * Volá se při zničení aktivity.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // nepoužito
    }

    /**
     * Volá se při pozastavení aktivity.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // nepoužito
    }

    /**
     * Volá se při obnovení aktivity.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // nepoužito
    }

    /**
     * Volá se při uložení instance aktivity.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity,
                                            @NonNull Bundle outState) {
        // nepoužito
    }

    /**
     * Volá se při startu aktivity.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // While an ad is showing, the started activity is not recorded, which keeps the activity
        // that was visible before the ad as the target.
        if (!appOpenAdManager.isShowing) {
            currentActivity = activity;
        }
    }

    /**
     * Volá se při zastavení aktivity.
     */
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // nepoužito
    }

    /**
     * Inicializuje životní cyklus a správce reklam.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // The callbacks are registered here so that currentActivity is tracked from the first
        // activity start.
        registerActivityLifecycleCallbacks(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // The manager is created in onCreate, before any activity starts, because both onStart and
        // onActivityStarted dereference it.
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Callback po zavření nebo přeskočení reklamy.
     */
    public interface AdCallback {
        void onFinished();
    }

    /**
     * Správa načítání a zobrazování reklam při otevření aplikace.
     */
    private class AppOpenAdManager {
        /**
         * The instance is obtained through the application context, so it outlives individual
         * activities.
         */
        private final AdManager adManager =
                AdManager.getInstance(getApplicationContext());
        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowing = false;
        private long lastLoadTime = 0;

        /**
         * Kontroluje, zda je dostupná a platná reklama.
         */
        private boolean isAdAvailable() {
            // Available only while an ad is held and was loaded less than 4 hours ago (4 * 60 * 60
            // * 1000 = 14,400,000 ms).
            return appOpenAd != null && isLoadedWithin(4L);
        }

        /**
         * Načte novou reklamu.
         */
        private void loadAd(Context context) {
            // Skips the request while one is already in flight or a fresh ad is held, so repeated
            // calls never start parallel loads.
            if (isLoading || isAdAvailable()) return;
            isLoading = true;
            AdRequest request = new AdRequest.Builder().build();
            // The open-ad unit string array is indexed by getFamilyId(), so it must have at least
            // getFamilyId() + 1 entries.
            AppOpenAd.load(context,
                    getResources().getStringArray(getOpenAdId())[getFamilyId()],
                    request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError e) {
                            // A failed load leaves any previous ad untouched and clears only the
                            // loading flag, allowing the next show attempt to retry.
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            lastLoadTime = new Date().getTime();
                        }
                    });
        }

        /**
         * Zobrazuje reklamu bez callbacku.
         */
        private void showAd(Activity activity) {
            showAdThen(activity, new AdCallback() {
                public void onFinished() { }
            });
        }

        /**
         * Zobrazuje reklamu a spouští callback po zavření.
         */
        private void showAdThen(Activity activity, AdCallback callback) {
            // A call made while an ad is on screen returns without invoking the callback.
            if (isShowing) {
                return;
            }
            // With no usable ad, the callback runs at once, so the caller is never blocked waiting
            // for a load.
            if (!isAdAvailable()) {
                callback.onFinished();
                if (adManager.canRequestAds()) {
                    loadAd(activity);
                }
                return;
            }
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad is cleared and isShowing reset before the callback runs, so
                            // the callback can ask for another ad without hitting the isShowing
                            // guard.
                            appOpenAd = null;
                            isShowing = false;
                            callback.onFinished();
                            if (adManager.canRequestAds()) {
                                loadAd(activity);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adErr) {
                            appOpenAd = null;
                            isShowing = false;
                            callback.onFinished();
                            if (adManager.canRequestAds()) {
                                loadAd(activity);
                            }
                        }
                    });
            // This is set before show() so that activity starts triggered by the ad do not replace
            // currentActivity.
            isShowing = true;
            appOpenAd.show(activity);
        }

        /**
         * Kontroluje, zda od načtení reklamy uplynulo méně než zadaný počet hodin.
         */
        private boolean isLoadedWithin(long hours) {
            long diff = new Date().getTime() - lastLoadTime;
            // Both sides are in epoch milliseconds. lastLoadTime starts at 0, so without a
            // successful load the difference is huge and this returns false.
            return diff < (hours * 60 * 60 * 1000);
        }

        public AppOpenAdManager() {}
    }
}
