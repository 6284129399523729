/*
 * Shows a grid gallery of pictures read from a content provider through a cursor loader, fetches
 * older pages when the user scrolls past the bottom, and opens a tapped picture in ColorActivity.
 * Every tap stores its target in pendingIntent, which either starts at once or is started later by
 * an interstitial or rewarded ad callback. Startup is a chain: onCreate builds state and views,
 * onResume starts billing while firstLaunch holds, the billing callbacks call updateAdsState and
 * thus loadData, the first successful load calls setupConsent, and onConsentReady sets up ads
 * once. The drawer and toolbar lead to settings, messages, sharing, the store and premium screens.
 */
package com.x32.pixel.color.number.coloring.book;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.settings.SettingsActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import database.PictureContract;
import app.imagegen.AppUtils;
import app.loaders.PicturesLoader;
import app.prefs.AppPrefs;
import app.ui.adapters.ItemAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import com.google.android.gms.tasks.Task;

public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Minimum gap between interstitials, measured from lastInterstitialTime: 20000 ms is 20
     * seconds.
     */
    private static final long INTERSTITIAL_COOLDOWN_MS = 20000L;
    /**
     * Tap count that must build up in actionCount since the last reset before an interstitial may
     * show; with 1000000 the count must reach one million taps.
     */
    private static final long INTERSTITIAL_ACTION_INTERVAL = 1000000L;

    /**
     * Target of the latest tap, or of the premium dialog; kept in a field so ad callbacks that
     * fire after the ad closes can still start it.
     */
    private Intent pendingIntent;

    /**
     * getAndSet lets onConsentReady set up the ad SDK and the banner at most once per activity
     * instance, even if consent is reported more than once.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Set together with actionCount by resetInterstitialTimer; read by isInterstitialCooldownOver.
     */
    private long lastInterstitialTime;
    private int actionCount;
    /**
     * True while an interstitial request is in flight, so loadInterstitial never starts a second
     * request.
     */
    private boolean interstitialLoading;

    /**
     * Time of the previous back press that closeActivity handled, used for the two-press exit
     * window.
     */
    private long lastBackPressTime;
    /**
     * Cleared just before a rewarded ad shows and set by its reward listener; read on dismissal to
     * decide whether the picture opens.
     */
    boolean rewardEarned;
    /**
     * True while a rewarded request is in flight, so loadRewardedAd never starts a second request.
     */
    boolean rewardedLoading;

    /**
     * Built only in onConsentReady; while it is null, loadInterstitial and loadRewardedAd do
     * nothing.
     */
    private AdRequest adRequest;
    private AdView adView;

    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    /**
     * One load callback is shared by every interstitial request. A failure clears both the ad and
     * the loading flag, so the next loadInterstitial call can try again.
     */
    private InterstitialAdLoadCallback interstitialCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            interstitialAd = null;
            interstitialLoading = false;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The full-screen callback goes on each newly loaded ad. Dismissal and failure to show
            // both drop the used ad, request the next one and then start pendingIntent, so the tap
            // still reaches its picture either way.
            interstitialAd = ad;
            interstitialLoading = false;

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    loadInterstitial();
                    startActivity(pendingIntent);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    interstitialAd = null;
                    loadInterstitial();
                    startActivity(pendingIntent);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Restarts the cooldown and the tap count when the ad appears, so the
                    // 20-second gap counts from that moment.
                    resetInterstitialTimer();
                }
            });
        }
    };
    private DrawerLayout drawerLayout;
    /**
     * True until the first non-empty cursor arrives; onResume uses it to pick billing setup over
     * the restart check.
     */
    private boolean firstLaunch;
    /**
     * Date of the earliest stored row, used as the anchor when loading an older page.
     */
    private String oldestDateTime;
    /**
     * Set by loadMore and cleared in onCursorLoaded; keeps the scroll listener from asking for
     * another page while one is loading.
     */
    private boolean loadingMore;
    /**
     * Tells onCreateLoader which anchor and direction to use; loadMore sets it true and loadData
     * sets it false before the loader restarts.
     */
    private boolean useOldestDate;
    /**
     * Whether the last scroll step moved toward the end of the list.
     */
    private boolean scrolledDown;
    /**
     * Snapshot of the unlimited purchase flag; onResume compares it with the stored flag to spot a
     * change.
     */
    private boolean adsRemoved;
    private AlertDialog premiumDialog;
    private RecyclerView recyclerView;
    private TextView errorText;
    private RelativeLayout noneContainer;
    private String newestDateTime;
    private ItemAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by every load; handleLoadResult clears it so the offline toast appears at most once per
     * load.
     */
    private boolean pendingLoad;
    private ProgressBar progressBar;
    private AlertDialog messageDialog;
    /**
     * Marks a load that the user asked for; handleLoadResult reads it to gate the message dialog,
     * and onCursorLoaded clears it.
     */
    private boolean refreshRequested;

    @Override
    protected int getMenuType() {
        return 0;
    }

    /**
     * The dialog is built once and kept; it is shown later by showMessageDialogIfIdle. Hiding the
     * first button and its divider leaves only the know-more button, which opens MessageActivity
     * with extra_id 4 and then dismisses the dialog.
     */
    private void createMessageDialog() {
        View dialogMessage = getLayoutInflater().inflate(R.layout.dialog_alert, null);

        TextView titleTextView = (TextView) dialogMessage.findViewById(R.id.text_title);
        titleTextView.setText(R.string.pref_notifications_new_items_title);
        titleTextView.setTypeface(boldTypeface);

        TextView messageTextView = (TextView) dialogMessage.findViewById(R.id.text_message);
        messageTextView.setText(R.string.pref_notifications_not_working_message_pre);
        messageTextView.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this, R.style.MaterialAlertDialog_Rounded);
        builder.setCancelable(true);
        builder.setView(dialogMessage);

        messageDialog = builder.create();

        View line1 = dialogMessage.findViewById(R.id.line_1);
        line1.setVisibility(View.GONE);

        MaterialButton button1 = (MaterialButton) dialogMessage.findViewById(R.id.btn_1);
        button1.setVisibility(View.GONE);

        MaterialButton button2 = (MaterialButton) dialogMessage.findViewById(R.id.btn_2);
        button2.setText(R.string.know_more_button);
        button2.setTypeface(blackTypeface);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
                intent.putExtra("extra_id", 4);
                startActivity(intent);
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Registers a high-importance notification channel with lights, vibration and public
     * lockscreen visibility on API 26 and up; on older versions it does nothing. onCreate calls it
     * only on first run.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "10001";

            String name = getString(R.string.pref_notifications_title);

            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Built once from initViews with the same layout as the message dialog. Cancel just dismisses
     * it; the watch-video button starts the rewarded flow, which relies on pendingIntent already
     * holding the picture to open.
     */
    private void createPremiumDialog() {
        View dialogPremium = getLayoutInflater().inflate(R.layout.dialog_alert, null);

        TextView titleTextView = (TextView) dialogPremium.findViewById(R.id.text_title);
        titleTextView.setText(R.string.premium_item);
        titleTextView.setTypeface(boldTypeface);

        TextView messageTextView = (TextView) dialogPremium.findViewById(R.id.text_message);
        messageTextView.setText(R.string.premium_unlock);
        messageTextView.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        builder.setCancelable(true);
        builder.setView(dialogPremium);

        premiumDialog = builder.create();

        MaterialButton button1Premium = (MaterialButton) dialogPremium.findViewById(R.id.btn_1);
        button1Premium.setText(android.R.string.cancel);
        button1Premium.setTypeface(blackTypeface);
        button1Premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                premiumDialog.dismiss();
            }
        });

        MaterialButton button2Premium = (MaterialButton) dialogPremium.findViewById(R.id.btn_2);
        button2Premium.setText(R.string.button_watch_video);
        button2Premium.setTypeface(blackTypeface);
        button2Premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedThenOpen();
                premiumDialog.dismiss();
            }
        });
    }

    /**
     * The 500 ms delay runs on the main looper; the isFinishing check keeps the dialog from
     * showing on an activity that is closing.
     */
    private void scheduleMessageDialog() {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showMessageDialogIfIdle();
                }
            }
        }, 500);
    }

    /**
     * loadData calls this on its first run only, while adapter is still null, so the adapter keeps
     * the adsRemoved value it had at that moment.
     */
    private void setupAdapter() {
        adapter = new ItemAdapter(this, adsRemoved, MyApp.getFamilyId(), Calendar.getInstance(),
                accentColor, accentColor, thirdAccentColor, blackTypeface);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, int id, boolean isPremium) {
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

                pendingIntent = new Intent(getApplicationContext(), ColorActivity.class);
                pendingIntent.putExtra("extra_id", id);
                pendingIntent.putExtra("extra_type", isPremium);

                if (!isPremium && shouldShowAds()) {
                    showInterstitialThenOpen();
                } else {
                    startActivity(pendingIntent);
                }
            }
        });
    }

    /**
     * LIMIT 1 is appended to the sort order, so the query returns only the earliest row by
     * date_time_create. If the table is empty, oldestDateTime keeps its previous value, which is
     * "" after loadNewestDate.
     */
    private void loadOldestDate() {
        Cursor cursor = getContentResolver().query(PictureContract.CONTENT_URI,
                null, null, null,
                "date_time_create ASC LIMIT 1");
        if (cursor != null && cursor.moveToFirst()) {
            oldestDateTime = cursor.getString(cursor.getColumnIndex("date_time_create"));
        }
        // The cursor is closed whether or not it had a row.
        if (cursor != null) cursor.close();
    }

    /**
     * Tints the icon with the accent color and sets it at the start side, on the right for RTL
     * locales and on the left otherwise. A click always closes the drawer first, then acts on
     * viewId, which is final so the listener can capture it.
     */
    private void setupDrawerItem(final int viewId, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(this, drawableId);
        drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        TextView textView = (TextView) findViewById(viewId);
        textView.setTypeface(bodyTypeface);

        if (AppUtils.isDefaultLocaleRtl()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(GravityCompat.START);
                switch (viewId) {
                    case R.id.drawer_item_settings:
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        intent.putExtra("extra_category", 100);
                        startActivity(intent);
                        break;
                    case R.id.drawer_item_email:
                        openMessages();
                        break;
                    case R.id.drawer_item_report:
                        openSend();
                        break;
                    case R.id.drawer_item_share:
                        shareApp();
                        break;
                    case R.id.drawer_item_rate:
                        // Rating needs a network connection. The PREF_IS_RATE_DIALOG flag is
                        // cleared before the store opens; offline, only a toast is shown.
                        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
                            AppPrefs.getInstance(MainActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                            openStoreLink();
                        } else {
                            String toastMessage = getString(R.string.no_internet_connection);
                            AppUtils.showStyledToast(MainActivity.this, toastMessage, Toast.LENGTH_LONG,
                                    lightTypeface, secondaryTextColor, titleColor);
                        }
                        break;
                    case R.id.drawer_item_noads:
                        openPremium("menu_noads");
                        break;
                    case R.id.drawer_item_pro:
                        openPremium("menu_unlimited");
                        break;
                }
            }
        });
    }

    /**
     * drawerLayout must be set before any item is clicked, since every click handler closes it.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        setupDrawerItem(R.id.drawer_item_settings, R.drawable.ic_settings_black_24dp);
        setupDrawerItem(R.id.drawer_item_email, R.drawable.ic_email_black_24dp);
        setupDrawerItem(R.id.drawer_item_report, R.drawable.ic_error_black_24dp);
        setupDrawerItem(R.id.drawer_item_share, R.drawable.ic_share_black_24dp);
        setupDrawerItem(R.id.drawer_item_rate, R.drawable.ic_favorite_black_24dp);
        setupDrawerItem(R.id.drawer_item_noads, R.drawable.ic_clear_black_24dp);
        setupDrawerItem(R.id.drawer_item_pro, R.drawable.ic_whatshot_white_24dp);
    }

    /**
     * Runs once from onCreate before any view is set up. Resetting the timer here means no
     * interstitial can show within 20 seconds of launch. The data-changed flag is cleared so the
     * onResume restart check starts from a clean state, and the launch count goes up by one.
     */
    private void initState() {
        firstLaunch = true;
        loadingMore = false;
        scrolledDown = false;
        interstitialAd = null;
        interstitialLoading = false;
        rewardedAd = null;
        rewardedLoading = false;
        resetInterstitialTimer();
        AppPrefs.getInstance(this).setDataValueChanged(false);
        AppPrefs.getInstance(this).setLaunchTimes(AppPrefs.getInstance(this).getLaunchTimes() + 1);
        // Taken once here; onResume compares later stored values against this snapshot.
        adsRemoved = AppPrefs.getInstance(this).isUnlimited();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The column count comes from resources, so it can differ by screen configuration.
        final int columnCount = getResources().getInteger(R.integer.gallery_columns);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A page load starts only when scrolling has stopped, the last step moved down,
                // the list can't scroll further down, and no page is loading. A flick that stops
                // at the bottom therefore loads once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && scrolledDown
                        && !recyclerView.canScrollVertically(1)
                        && !loadingMore) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any step with dy of zero or less clears the flag, so the list settling after an
                // upward scroll never loads a page.
                scrolledDown = dy > 0;
            }
        });

        recyclerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Both anchors are reset to "" first, so an empty table leaves newestDateTime as "" and a
     * later loadOldestDate has no stale date to fall back on.
     */
    private void loadNewestDate() {
        newestDateTime = "";
        oldestDateTime = "";
        Cursor cursor = getContentResolver().query(PictureContract.CONTENT_URI,
                null, null, null,
                "date_time_create DESC LIMIT 1");
        if (cursor != null && cursor.moveToFirst()) {
            newestDateTime = cursor.getString(cursor.getColumnIndex("date_time_create"));
        }
        if (cursor != null) cursor.close();
    }

    /**
     * The navigation icon opens the drawer. Refresh shows the spinner and marks the load as
     * user-requested; refreshRequested is set right after the loader restart, and onCursorLoaded
     * reads and clears it.
     */
    private void setupToolbarListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.action_refresh:
                        loadData(true, false);
                        refreshRequested = true;
                        return true;
                    case R.id.action_menu_email:
                        openMessages();
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The swipe layout starts in the refreshing state, so its spinner shows until the first cursor
     * arrives. Try again reloads with the spinner forced on. Pull-to-refresh passes false because
     * the gesture already shows the layout's own spinner.
     */
    private void initViews() {
        noneContainer = (RelativeLayout) findViewById(R.id.noneContainer);
        noneContainer.setVisibility(View.GONE);

        errorText = (TextView) findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);

        MaterialButton tryAgainButton = (MaterialButton) findViewById(R.id.btnTryAgain);
        tryAgainButton.setTypeface(boldTypeface);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(true, false);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeColors(accentColor);
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false, false);
                refreshRequested = true;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        setupRecyclerView();

        // Both dialogs are built here, so they exist before any handler that shows them can run.
        createMessageDialog();
        createPremiumDialog();
    }

    /**
     * Example: a reset at 100000 ms checked at 115000 gives 15000, below 20000, so false; checked
     * at 120000 it gives exactly 20000, so true.
     */
    private boolean isInterstitialCooldownOver() {
        return new Date().getTime() - lastInterstitialTime >= INTERSTITIAL_COOLDOWN_MS;
    }

    private boolean isClickLimitReached() {
        return actionCount >= INTERSTITIAL_ACTION_INTERVAL;
    }

    private boolean shouldShowAds() {
        return !adsRemoved;
    }

    /**
     * Both the time gap and the tap count must be met; meeting only one is not enough.
     */
    private boolean shouldShowInterstitial() {
        return isInterstitialCooldownOver() && isClickLimitReached();
    }

    /**
     * Requests an ad only when none is loading, none is cached and a request exists, so calls made
     * before consent are ignored.
     */
    private void loadInterstitial() {
        if (!interstitialLoading && interstitialAd == null && adRequest != null) {
            interstitialLoading = true;
            // The ad unit is picked from a resource array by MyApp.getFamilyId(). That index
            // must be in range for the array.
            String adUnitId = getResources().getStringArray(MyApp.getInterstitialAdId1())[MyApp.getFamilyId()];
            InterstitialAd.load(this, adUnitId, adRequest, interstitialCallback);
        }
    }

    /**
     * Same guards as loadInterstitial. No full-screen callback is set here; showRewardedThenOpen
     * attaches one just before each show.
     */
    private void loadRewardedAd() {
        if (!rewardedLoading && rewardedAd == null && adRequest != null) {
            rewardedLoading = true;
            String adUnitId = getResources().getStringArray(MyApp.getRewardedAdId())[MyApp.getFamilyId()];
            RewardedAd.load(this, adUnitId, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            rewardedAd = null;
                            rewardedLoading = false;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            rewardedLoading = false;
                        }
                    });
        }
    }

    /**
     * Stops both spinners, then picks the message by connectivity: the no-internet text when
     * offline, a general error text otherwise.
     */
    private void showLoadError() {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);

        if (!AppUtils.isNetworkAvailable(MainActivity.this)) {
            errorText.setText(getString(R.string.no_internet_connection));
        } else {
            errorText.setText(getString(R.string.wrong_error));
        }
        noneContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Subscribes this install to a fixed messaging topic; the completion result is not used.
     * onCreate calls it only on first run.
     */
    private void subscribeToNotifications() {
        FirebaseMessaging.getInstance().subscribeToTopic(".halloween.scary.horror")
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                    }
                });
    }

    /**
     * Builds the link from the store_app_link entry at the store index plus the package name. If
     * no activity can handle it, the web_app_link entry at the same index is used, so the two
     * arrays must line up.
     */
    private void openStoreLink() {
        Intent intent;
        try {
            String[] storeAppLink = getResources().getStringArray(R.array.store_app_link);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeAppLink[MyApp.getStoreIndex()]
                    + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String[] webAppLink = getResources().getStringArray(R.array.web_app_link);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webAppLink[MyApp.getStoreIndex()]
                    + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * The shared text is the app name, a newline, then the web link and package name; the chooser
     * is titled with the drawer's share label.
     */
    private void shareApp() {
        String[] webAppLink = getResources().getStringArray(R.array.web_app_link);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(MyApp.getAppNameResId()) + '\n'
                + webAppLink[MyApp.getStoreIndex()] + getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(MyApp.getAppNameResId()));
        Intent shareIntent = Intent.createChooser(intent, getResources().getString(R.string.drawer_item_share));
        startActivity(shareIntent);
    }

    /**
     * Falls back to the unlimited flag last stored in prefs and continues as if billing had
     * answered.
     */
    @Override
    void onBillingFailed() {
        adsRemoved = AppPrefs.getInstance(MainActivity.this).isUnlimited();
        updateAdsState();
    }

    /**
     * While the onboarding flag is set and the user isn't unlimited, the preset coloring screen
     * opens instead. Only this branch skips updateAdsState, so here the onboarding flag stays set
     * and no gallery load starts.
     */
    @Override
    void onSubscriptionsRestored() {
        adsRemoved = AppPrefs.getInstance(MainActivity.this).isUnlimited();
        if (!AppPrefs.getInstance(MainActivity.this).isUnlimitedOnboardFirst() || adsRemoved){
            updateAdsState();
        }
        else
            openPresetColoring();
    }

    /**
     * Nothing happens unless consent allows ads. Interstitial loading waits for SDK
     * initialization, while the rewarded load starts at once. The banner is built in code, sized
     * by getBannerAdSize, added to adPanel and loaded with the same request.
     */
    @Override
    void onConsentReady() {
        if (consentManager.canRequestAds()) {
            if (adsInitialized.getAndSet(true)) {
                return;
            }

            adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadInterstitial();
                }
            });
            loadRewardedAd();

            // Banner Ads Ids
            String[] bannerAdId = getResources().getStringArray(MyApp.getBannerAdId1());
            adView = new AdView(this);
            adView.setAdSize(getBannerAdSize());
            adView.setAdUnitId(bannerAdId[MyApp.getFamilyId()]);

            RelativeLayout adPanel = (RelativeLayout) findViewById(R.id.adPanel);
            adPanel.addView(adView);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Called for every finished load. A non-empty cursor is swapped into the adapter with a fresh
     * calendar; a null or empty cursor, whether from a refresh or an older page, shows the error
     * panel.
     */
    public void onCursorLoaded(Loader<Cursor> t, Cursor data) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);

        if (data != null && data.moveToFirst()) {
            adapter.updateCursor(data, Calendar.getInstance());
            handleLoadResult();
        } else {
            showLoadError();
        }

        // Both flags are cleared on either outcome, so scrolling can ask for another page and the
        // next load isn't taken as user-requested.
        loadingMore = false;
        refreshRequested = false;
    }

    /**
     * The first success clears firstLaunch and, with ads active, starts the consent flow that
     * leads to onConsentReady. Later successes may schedule the message dialog; this needs a
     * network, a user refresh, enabled new-image notifications and the PREF_IS_PROTECTED_DIALOG
     * flag, all together.
     */
    private void handleLoadResult() {
        noneContainer.setVisibility(View.GONE);
        if (firstLaunch) {
            firstLaunch = false;
            if (shouldShowAds()) {
                setupConsent(true);
            }
        } else {
            if (AppUtils.isNetworkAvailable(MainActivity.this)
                    && refreshRequested
                    && AppPrefs.getInstance(this).isNewImagesNotificationsEnabled()
                    && AppPrefs.getInstance(this).getFlag("PREF_IS_PROTECTED_DIALOG")) {
                scheduleMessageDialog();
            }

            // A load that succeeds while offline shows the no-connection toast; clearing
            // pendingLoad stops a repeat for the same load.
            if (!AppUtils.isNetworkAvailable(MainActivity.this) && pendingLoad) {
                pendingLoad = false;
                AppUtils.showStyledToast(MainActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG,
                        lightTypeface, secondaryTextColor, titleColor);
            }
        }
    }

    /**
     * Keeps several scheduled posts from showing the dialog again while it is already open.
     */
    private void showMessageDialogIfIdle() {
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    /**
     * The tap is counted before the check. When the ad may show and is loaded, the picture opens
     * later from the interstitial's dismissal or failure callback. When it may show but isn't
     * loaded, a new request starts (only if consent allows) and the picture opens at once.
     */
    private void showInterstitialThenOpen() {
        actionCount++;
        if (shouldShowInterstitial()) {
            if (interstitialAd != null) {
                interstitialAd.show(MainActivity.this);
            } else {
                if (consentManager != null && consentManager.canRequestAds()) {
                    loadInterstitial();
                }
                startActivity(pendingIntent);
            }
        } else {
            startActivity(pendingIntent);
        }
    }

    /**
     * A new full-screen callback is attached for each show, and rewardEarned is reset first, so a
     * reward from an earlier ad can't carry over. On dismissal the picture opens only if the
     * reward listener fired; on failure to show, the ad is dropped and the picture doesn't open.
     * With no loaded ad, the picture opens at once while a new request starts.
     */
    private void showRewardedThenOpen() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedAd = null;
                    if (consentManager != null && consentManager.canRequestAds()) {
                        loadRewardedAd();
                    }
                    if (rewardEarned) {
                        startActivity(pendingIntent);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    rewardedAd = null;
                }
            });
            rewardEarned = false;
            rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardEarned = true;
                }
            });
        } else {
            if (consentManager != null && consentManager.canRequestAds()) {
                loadRewardedAd();
            }
            startActivity(pendingIntent);
        }
    }

    /**
     * Clears the onboarding flag, reloads the gallery with the spinner, and syncs the drawer's
     * purchase rows. The first toolbar menu item is shown when any of the three prompts is due;
     * onResume hides it again when none is.
     */
    private void updateAdsState() {
        AppPrefs.getInstance(MainActivity.this).setUnlimitedOnboardFirst(false);
        loadData(true, true);
        updateMenuItems();
        if (AppPrefs.getInstance(getApplicationContext()).isRateDialogSecondDue()
                || AppPrefs.getInstance(getApplicationContext()).isProtectedDialogDue()
                || AppPrefs.getInstance(getApplicationContext()).isUnlimitedDialogDue(adsRemoved)) {
            toolbar.getMenu().getItem(0).setVisible(true);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * First-run work (notification channel, topic subscription, install date, onboarding flag)
     * happens once, guarded by the first-run pref. Then state, views, drawer and toolbar listeners
     * are set up in that order; no data loads here, since loading starts from the billing
     * callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        if (AppPrefs.getInstance(this).isFirstRun()) {
            // Create Notification Chanel
            createNotificationChannel();
            subscribeToNotifications();
            AppPrefs.getInstance(this).setInstallDateNow();
            AppPrefs.getInstance(this).setFirstRun(false);
            AppPrefs.getInstance(this).setUnlimitedOnboardFirst(true);
        }

        initState();
        initViews();
        setupDrawer();
        setupToolbarListeners();
    }

    /**
     * Releases the banner if one was built, and closes the billing connection before the base
     * class tears down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        endBillingConnection();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Until the first successful load, every resume calls initBilling again. After that, a changed
     * data flag or a purchase state that differs from the adsRemoved snapshot starts a new
     * MainActivity so the gallery is rebuilt. Otherwise the first menu item is hidden when no
     * prompt is due.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        if (firstLaunch) {
            initBilling();
        } else if (AppPrefs.getInstance(this).isDataValueChanged()
                || adsRemoved != AppPrefs.getInstance(this).isUnlimited()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else {
            if (!AppPrefs.getInstance(getApplicationContext()).isRateDialogSecondDue()
                    && !AppPrefs.getInstance(getApplicationContext()).isProtectedDialogDue()
                    && !AppPrefs.getInstance(getApplicationContext()).isUnlimitedDialogDue(adsRemoved)) {
                toolbar.getMenu().getItem(0).setVisible(false);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * An open drawer is closed first. Otherwise a second press within 2000 ms of the previous one
     * opens the home screen, and any other press shows a toast. The time is updated on every
     * press: presses at 0 and 1500 ms go home, while presses at 0 and 2500 ms show the toast
     * twice.
     */
    @Override
    protected void closeActivity() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } else {
                    AppUtils.showStyledToast(this, getString(R.string.press_back), Toast.LENGTH_SHORT,
                            lightTypeface, secondaryTextColor, titleColor);
                }
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // Without a drawer layout, the task is moved to the back instead.
            moveTaskToBack(true);
        }
    }

    /**
     * The id and bundle are ignored; useOldestDate, set just before restartLoader, picks the
     * anchor date and the boolean direction passed to PicturesLoader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (useOldestDate) {
            return new PicturesLoader(this, oldestDateTime, ".halloween.scary.horror", true);
        } else {
            return new PicturesLoader(this, newestDateTime, ".halloween.scary.horror", false);
        }
    }

    /**
     * Passes the subscription and code flags held by the base activity to MessagesActivity.
     */
    private void openMessages() {
        Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
        intent.putExtra("is_sub_1", hasWeekly);
        intent.putExtra("is_sub_2", hasMonthly);
        intent.putExtra("is_sub_3", hasYearly);
        intent.putExtra("is_code", hasPremium);
        startActivity(intent);
    }

    /**
     * Opens ColorActivity with a fixed set of extras, including an inline code string and fixed
     * id, width and height values, instead of a gallery item.
     */
    private void openPresetColoring() {
        Intent intent;
        intent = new Intent(getApplicationContext(), ColorActivity.class);
        intent.putExtra("extra_type", true);
        intent.putExtra("extra_flag", true);
        intent.putExtra("extra_id", 1622);
        intent.putExtra("extra_width", 27);
        intent.putExtra("extra_height", 35);
        intent.putExtra("extra_code", "437;58.225.255|464;58.225.255|491;58.225.255|518;58.225.255|545;58.225.255|572;58.225.255|599;58.225.255|626;58.225.255|653;255.218.161|680;255.218.161|707;255.218.161|276;255.203.128|303;255.203.128|330;255.203.128|357;255.203.128|411;58.225.255|438;58.225.255|465;58.225.255|492;58.225.255|519;58.225.255|546;58.225.255|573;58.225.255|600;58.225.255|627;58.225.255|654;255.218.161|681;237.177.100|708;255.218.161|277;255.203.128|304;237.177.100|331;237.177.100|358;255.203.128|412;19.212.255|439;19.212.255|466;58.225.255|493;58.225.255|520;58.225.255|547;58.225.255|574;58.225.255|601;58.225.255|628;58.225.255|655;255.240.205|682;255.240.205|709;255.218.161|790;142.0.1|143;0.0.0|170;0.0.0|197;255.218.161|224;255.173.105|251;255.218.161|278;255.218.161|305;255.218.161|332;255.218.161|359;255.218.161|386;255.218.161|413;255.218.161|440;255.218.161|467;0.193.244|494;0.206.255|521;0.206.255|548;0.206.255|575;0.206.255|602;0.206.255|629;0.206.255|656;0.206.255|683;0.206.255|764;210.0.1|791;142.0.1|144;0.0.0|171;255.218.161|198;255.218.161|225;254.200.141|252;255.218.161|279;0.0.0|306;237.177.100|333;254.254.254|360;152.152.152|387;255.218.161|414;255.218.161|441;255.218.161|468;0.193.244|495;0.206.255|522;0.206.255|549;0.206.255|576;0.206.255|603;0.206.255|630;0.206.255|657;0.206.255|684;58.225.255|738;60.191.255|765;210.0.1|792;142.0.1|145;0.0.0|172;0.0.0|199;255.218.161|226;255.173.105|253;255.218.161|280;0.0.0|307;237.177.100|334;152.152.152|361;152.152.152|388;255.218.161|415;255.218.161|442;255.218.161|469;19.212.255|496;58.225.255|523;0.206.255|550;58.225.255|577;58.225.255|604;58.225.255|631;58.225.255|658;58.225.255|685;15.102.244|712;0.143.225|739;60.191.255|766;210.0.1|793;142.0.1|146;0.0.0|173;255.218.161|200;255.218.161|227;254.200.141|254;255.218.161|281;0.0.0|308;237.177.100|335;152.152.152|362;152.152.152|389;255.218.161|416;255.218.161|443;255.218.161|470;0.143.225|497;242.0.2|524;242.0.2|551;249.236.0|578;249.236.0|605;242.0.2|632;242.0.2|659;15.102.244|686;15.102.244|713;0.143.225|740;60.191.255|767;210.0.1|794;142.0.1|147;0.0.0|174;0.0.0|201;255.218.161|228;255.173.105|255;255.218.161|282;255.218.161|309;255.218.161|336;255.218.161|363;237.177.100|390;255.218.161|417;255.218.161|444;255.218.161|471;237.177.100|498;255.0.2|525;255.0.2|552;255.249.0|579;255.249.0|606;255.0.2|633;255.0.2|660;0.143.225|687;15.102.244|714;0.143.225|741;60.191.255|768;210.0.1|795;142.0.1|148;0.0.0|175;255.218.161|202;255.218.161|229;254.200.141|256;255.218.161|283;255.218.161|310;255.218.161|337;255.218.161|364;237.177.100|391;255.218.161|418;255.218.161|445;255.218.161|472;237.177.100|499;255.0.2|526;255.0.2|553;255.249.0|580;255.249.0|607;255.0.2|634;255.0.2|661;0.143.225|149;0.0.0|176;0.0.0|203;255.218.161|230;255.173.105|257;255.218.161|284;255.218.161|311;255.218.161|338;255.218.161|365;237.177.100|392;255.218.161|419;255.218.161|446;255.218.161|473;237.177.100|500;255.0.2|527;255.0.2|554;255.249.0|581;255.249.0|608;255.0.2|635;255.0.2|662;0.143.225|689;15.102.244|716;0.143.225|743;60.191.255|770;210.0.1|797;142.0.1|150;0.0.0|177;255.218.161|204;255.218.161|231;254.200.141|258;255.218.161|285;0.0.0|312;237.177.100|339;254.254.254|366;152.152.152|393;255.218.161|420;255.218.161|447;255.218.161|474;0.143.225|501;242.0.2|528;242.0.2|555;249.236.0|582;249.236.0|609;242.0.2|636;242.0.2|663;15.102.244|690;15.102.244|717;0.143.225|744;60.191.255|771;210.0.1|798;142.0.1|151;0.0.0|178;0.0.0|205;254.200.141|232;255.173.105|259;254.200.141|286;0.0.0|313;255.173.105|340;152.152.152|367;152.152.152|394;254.200.141|421;255.173.105|448;254.200.141|475;19.212.255|502;58.225.255|529;0.206.255|556;58.225.255|583;58.225.255|610;58.225.255|637;58.225.255|664;58.225.255|691;15.102.244|718;0.143.225|745;60.191.255|772;210.0.1|799;142.0.1|152;0.0.0|179;255.218.161|206;255.218.161|233;254.200.141|260;255.218.161|287;0.0.0|314;237.177.100|341;152.152.152|368;152.152.152|395;255.218.161|422;255.218.161|449;255.218.161|476;0.193.244|503;0.206.255|530;0.206.255|557;0.206.255|584;0.206.255|611;0.206.255|638;0.206.255|665;0.206.255|692;58.225.255|746;60.191.255|773;210.0.1|800;142.0.1|153;0.0.0|180;0.0.0|207;255.218.161|234;255.173.105|261;255.218.161|288;255.218.161|315;255.218.161|342;255.218.161|369;255.218.161|396;255.218.161|423;255.218.161|450;255.218.161|477;0.193.244|504;0.206.255|531;0.206.255|558;0.206.255|585;0.206.255|612;0.206.255|639;0.206.255|666;0.206.255|693;0.206.255|774;210.0.1|801;142.0.1|289;255.203.128|316;237.177.100|343;237.177.100|370;255.203.128|424;19.212.255|451;19.212.255|478;58.225.255|505;58.225.255|532;58.225.255|559;58.225.255|586;58.225.255|613;58.225.255|640;58.225.255|667;255.240.205|694;255.240.205|721;255.218.161|802;142.0.1|290;255.203.128|317;255.203.128|344;255.203.128|371;255.203.128|425;58.225.255|452;58.225.255|479;58.225.255|506;58.225.255|533;58.225.255|560;58.225.255|587;58.225.255|614;58.225.255|641;58.225.255|668;255.218.161|695;237.177.100|722;255.218.161|453;58.225.255|480;58.225.255|507;58.225.255|534;58.225.255|561;58.225.255|588;58.225.255|615;58.225.255|642;58.225.255|669;255.218.161|696;255.218.161|723;255.218.161");
        startActivity(intent);
    }

    /**
     * eventType tags which drawer entry opened the premium screen.
     */
    private void openPremium(String eventType) {
        Intent intent = new Intent(getApplicationContext(), PremiumActivity.class);
        intent.putExtra("event_type", eventType);
        startActivity(intent);
    }

    /**
     * Passes the same subscription and code flags as openMessages, here to SendActivity.
     */
    private void openSend() {
        Intent intent = new Intent(getApplicationContext(), SendActivity.class);
        intent.putExtra("is_sub_1", hasWeekly);
        intent.putExtra("is_sub_2", hasMonthly);
        intent.putExtra("is_sub_3", hasYearly);
        intent.putExtra("is_code", hasPremium);
        startActivity(intent);
    }

    /**
     * Forwards every finished load to onCursorLoaded.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> t, Cursor data) {
        onCursorLoaded(t, data);
    }

    /**
     * The flags must be set before restartLoader, because onCreateLoader reads useOldestDate. The
     * anchor is re-read from the provider at this point, and reusing loader id 1 replaces whatever
     * load was running.
     */
    private void loadMore() {
        loadingMore = true;
        useOldestDate = true;

        progressBar.setVisibility(View.VISIBLE);

        loadOldestDate();

        pendingLoad = true;

        LoaderManager.getInstance(this).restartLoader(1, Bundle.EMPTY, this);
    }

    /**
     * Stores the current time in milliseconds and zeroes the tap count; both interstitial checks
     * measure from here.
     */
    private void resetInterstitialTimer() {
        lastInterstitialTime = new Date().getTime();
        actionCount = 0;
    }

    /**
     * Shows the no-ads row only while ads are active, and the premium row only while no premium
     * code is held.
     */
    private void updateMenuItems() {
        LinearLayout noAdsItem = (LinearLayout) findViewById(R.id.layout_item_noads);
        if (!adsRemoved) {
            noAdsItem.setVisibility(View.VISIBLE);
        } else {
            noAdsItem.setVisibility(View.GONE);
        }
        LinearLayout premiumItem = (LinearLayout) findViewById(R.id.layout_item_premium);
        if (!hasPremium) {
            premiumItem.setVisibility(View.VISIBLE);
        } else {
            premiumItem.setVisibility(View.GONE);
        }
    }

    /**
     * Switches back to newest-first loading and hides the error panel. The adapter is created on
     * the first call, and the newest anchor is refreshed before loader 1 restarts and replaces any
     * running load. showRefresh only controls whether the swipe spinner is forced on.
     */
    private void loadData(final boolean showRefresh, final boolean fromUser) {
        useOldestDate = false;

        noneContainer.setVisibility(View.GONE);
        if (showRefresh) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (adapter == null) {
            setupAdapter();
        }

        loadNewestDate();

        pendingLoad = true;

        LoaderManager.getInstance(this).restartLoader(1, Bundle.EMPTY, this);
    }
}
