/*
 * Shows an item's drawing on a board view, lets the user pick the cell shape from a horizontal
 * list and toggle a background option, and shares the board as a saved PNG through another screen.
 * onCreate reads the intent extras, builds the rate dialog and shows the wait panel. The board is
 * built right away when the unlimited preference is set. Otherwise it is built in onConsentReady:
 * at once when ads cannot be requested, or after the banner loads or fails. The boardPending flag
 * lets only the first ad callback build it. Closing the screen may first show the rate dialog.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;
import com.x32.pixel.color.number.coloring.book.settings.SettingsActivity;

import app.imagegen.AppUtils;
import app.imagegen.SpacingDecoration;
import app.prefs.AppPrefs;
import app.ui.adapters.ShapeAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ShapeActivity extends BaseActivity {

    /**
     * Built once in createRateDialog during onCreate; every button handler and closeActivity use
     * this same instance.
     */
    private AlertDialog rateDialog;

    private SwitchCompat displaySwitch;
    private ShapeBoardView boardView;
    private RecyclerView shapeList;

    private RelativeLayout dataContainer;
    private FrameLayout waitContainer;

    private ShapeAdapter shapeAdapter;
    private AdView bannerAd;

    /**
     * Item values copied from the intent by readIntentExtras and passed to the board and to the
     * screens this one opens.
     */
    private int itemId = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private String itemCode;
    private String drawData;

    /**
     * Shape ids in list order. They are not contiguous (0, 1, 100, 27, ...), so a list position is
     * not a shape id.
     */
    private ArrayList shapeIds;
    /**
     * Shape id last applied to the board. It changes only after the 450 ms delay in selectShape
     * and is sent as extra_shape when sharing.
     */
    private int selectedShape;
    /**
     * The no-argument Handler binds to the creating thread's looper and is used only to defer
     * shape changes. removeCallbacksAndMessages(null) drops every pending post.
     */
    private final Handler shapeHandler = new Handler();

    private boolean isDone;
    private boolean rateDialogShown;
    /**
     * True while the board still has to be built after an ad outcome. The ad callbacks check and
     * clear it so that only one of them calls setupBoard.
     */
    private boolean boardPending;
    private boolean isAdFree;
    /**
     * Makes onConsentReady create and load the banner at most once, even if it is called again.
     */
    private final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    /**
     * Inflates the dialog view and wires three buttons and a cancel listener. Each of them records
     * a rate preference, so later closes can decide whether the dialog is still due.
     */
    private void createRateDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_like, null);

        // Title
        TextView title = dialogView.findViewById(R.id.text_title);
        title.setTypeface(boldTypeface);

        // Message
        TextView message = dialogView.findViewById(R.id.text_message);
        message.setTypeface(lightTypeface);

        // ContextThemeWrapper
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ShapeActivity.this, R.style.MaterialAlertDialog_Rounded);
        builder.setCancelable(true);
        builder.setView(dialogView);

        rateDialog = builder.create();

        // btn 1
        MaterialButton button1 = dialogView.findViewById(R.id.btn_1);
        button1.setTypeface(blackTypeface);

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When offline, the dialog stays open and the flag stays set; only a toast is
                // shown.
                if (AppUtils.isNetworkAvailable(ShapeActivity.this)) {
                    AppPrefs.getInstance(ShapeActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                    final Resources resources = getResources();

                    try {
                        // The store link is chosen by MyApp.getStoreIndex(), and the package name
                        // is appended to it.
                        String[] storeLinks = resources.getStringArray(R.array.store_app_link);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(storeLinks[MyApp.getStoreIndex()] + getPackageName())));
                    }
                    catch (android.content.ActivityNotFoundException anfe) {
                        // With no app able to handle the store link, the web link at the same
                        // index is opened instead.
                        String[] webLinks = resources.getStringArray(R.array.web_app_link);
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(webLinks[MyApp.getStoreIndex()] + getPackageName())));
                    }

                    rateDialog.dismiss();
                }
                else {
                    AppUtils.showStyledToast(ShapeActivity.this,
                            getString(R.string.no_internet_connection), Toast.LENGTH_LONG,
                            lightTypeface, secondaryTextColor, titleColor);
                }
            }
        });

        // btn 2
        MaterialButton button2 = dialogView.findViewById(R.id.btn_2);
        button2.setTypeface(blackTypeface);

        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppPrefs.getInstance(ShapeActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                rateDialog.dismiss();

                // Intent
                Intent intent = new Intent(getApplicationContext(), SendActivity.class);
                intent.putExtra("extra_id", itemId);
                intent.putExtra("is_sub_1", hasWeekly);
                intent.putExtra("is_sub_2", hasMonthly);
                intent.putExtra("is_sub_3", hasYearly);
                intent.putExtra("is_code", hasPremium);
                startActivity(intent);
            }
        });

        // btn 3
        MaterialButton button3 = dialogView.findViewById(R.id.btn_3);
        button3.setTypeface(blackTypeface);

        // A zero timestamp means no reminder has been recorded yet. The first refusal only stores
        // the time, as a remind-later. A later refusal clears the same flag that the other buttons
        // clear.
        if (AppPrefs.getInstance(this).getTimestamp("PREF_REMIND_RATE_INTERVAL") == 0) {
            button3.setText(R.string.rate_dialog_cancel);
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    rateDialog.dismiss();
                    AppPrefs.getInstance(ShapeActivity.this).setTimestamp("PREF_REMIND_RATE_INTERVAL");
                }
            });
        }
        else {
            button3.setText(R.string.rate_dialog_no);
            button3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    rateDialog.dismiss();
                    AppPrefs.getInstance(ShapeActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                }
            });
        }

        // Back or outside taps count as remind-later. dismiss() from the buttons does not fire
        // this listener, so they never stamp twice.
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppPrefs.getInstance(ShapeActivity.this).setTimestamp("PREF_REMIND_RATE_INTERVAL");
            }
        });
    }

    private void initViews() {
        waitContainer = findViewById(R.id.waitContainer);
        dataContainer = findViewById(R.id.dataContainer);

        // Dialog
        createRateDialog();
    }

    private void readIntentExtras() {
        // rateDialogShown and boardPending are reset here, so a new intent starts with the rate
        // dialog unshown and the board not yet built.
        rateDialogShown = false;
        boardPending = true;

        // Missing extras default to 0, null or false, and the board is configured with whatever
        // arrives.
        itemId = getIntent().getIntExtra("extra_id", 0);
        itemWidth = getIntent().getIntExtra("extra_width", 0);
        itemHeight = getIntent().getIntExtra("extra_height", 0);
        itemCode = getIntent().getStringExtra("extra_code");
        drawData = getIntent().getStringExtra("extra_draw");
        isDone = getIntent().getBooleanExtra("extra_done", false);

        isAdFree = AppPrefs.getInstance(this).isUnlimited();
    }

    /**
     * Configures the board from the intent values and builds the shape picker. It ends by
     * replacing the wait panel with the content, so the screen stays on the wait panel until this
     * runs.
     */
    private void setupBoard() {
        boardView = findViewById(R.id.shapeBoardView);
        boardView.configure(itemId, itemWidth, itemHeight, itemCode, drawData);

        displaySwitch = findViewById(R.id.switchDisplay);
        displaySwitch.setTypeface(lightTypeface);
        displaySwitch.setChecked(AppPrefs.getInstance(this).isBackgroundEnabled());
        // Skips the toggle animation for the initial state. The listener is attached after
        // setChecked, so setting the initial state does not write the preference.
        displaySwitch.jumpDrawablesToCurrentState();
        displaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.getInstance(ShapeActivity.this).setBackgroundEnabled(isChecked);
                if (boardView != null) boardView.refreshGrayscale();
            }
        });

        // Three parallel lists: index i holds a shape id, its drawable and a flag, and the adapter
        // receives all three. Every flag is false here.
        shapeIds = new ArrayList();
        ArrayList shapeNames                    = new ArrayList();
        ArrayList shapeFlags                    = new ArrayList();

        shapeIds.add(0);
        shapeNames.add(R.drawable.shape_square);
        shapeFlags.add(false);

        shapeIds.add(1);
        shapeNames.add(R.drawable.shape_square_line);
        shapeFlags.add(false);

        shapeIds.add(100);
        shapeNames.add(R.drawable.shape_lego);
        shapeFlags.add(false);

        shapeIds.add(27);
        shapeNames.add(R.drawable.shape_cross_stitch);
        shapeFlags.add(false);

        shapeIds.add(28);
        shapeNames.add(R.drawable.shape_pearl_bead);
        shapeFlags.add(false);

        shapeIds.add(12);
        shapeNames.add(R.drawable.shape_circle);
        shapeFlags.add(false);

        shapeIds.add(13);
        shapeNames.add(R.drawable.shape_circle_mini);
        shapeFlags.add(false);

        shapeIds.add(14);
        shapeNames.add(R.drawable.shape_heart);
        shapeFlags.add(false);

        shapeIds.add(10);
        shapeNames.add(R.drawable.shape_square_mini);
        shapeFlags.add(false);

        shapeIds.add(11);
        shapeNames.add(R.drawable.shape_square_mini_round);
        shapeFlags.add(false);

        shapeIds.add(23);
        shapeNames.add(R.drawable.shape_star);
        shapeFlags.add(false);

        shapeIds.add(24);
        shapeNames.add(R.drawable.shape_star_circle);
        shapeFlags.add(false);

        shapeIds.add(18);
        shapeNames.add(R.drawable.shape_rhombus);
        shapeFlags.add(false);

        shapeIds.add(19);
        shapeNames.add(R.drawable.shape_octagram);
        shapeFlags.add(false);

        shapeIds.add(20);
        shapeNames.add(R.drawable.shape_hexagon);
        shapeFlags.add(false);

        shapeList = findViewById(R.id.recyclerView);

        boardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        shapeList.setLayoutManager(new LinearLayoutManager(ShapeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        shapeList.addItemDecoration(new SpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.recyclerview_horizontal_spacing_top),
                getResources().getDimensionPixelSize(R.dimen.recyclerview_horizontal_spacing_between),
                getResources().getDimensionPixelSize(R.dimen.recyclerview_horizontal_spacing_end)));

        // Selection starts at id 0, the first entry.
        selectedShape = 0;
        shapeAdapter = new ShapeAdapter(ShapeActivity.this, accentColor, shapeIds, shapeNames, shapeFlags, 0);

        shapeList.setAdapter(shapeAdapter);
        shapeAdapter.setOnShapeClickListener(new ShapeAdapter.OnShapeClickListener() {
            @Override
            public void onShapeClick(int position, View v, final int shapeId, boolean isActive) {
                selectShape(shapeId, isActive);
            }
        });

        showBoard();
    }

    private boolean shouldShowAd() {
        return !isAdFree;
    }

    /**
     * The adapter highlight changes at once, and the board follows after a delay.
     */
    private void selectShape(final int shapeId, boolean isActive) {
        shapeAdapter.setSelectedShapeId(shapeId);
        shapeAdapter.notifyDataSetChanged();

        // selectedShape changes only inside the delayed runnable, so for 450 ms after a tap
        // shareDrawing still passes the previous shape while the adapter already highlights the
        // new one. A newer tap replaces a shape still pending.
        shapeHandler.removeCallbacksAndMessages(null);
        // Example: selectedShape is 0, the user taps 12, then taps 0 within 450 ms. The post for
        // 12 is removed, and since 0 equals selectedShape nothing new is posted, so the board
        // stays on 0.
        if (selectedShape != shapeId) {
            shapeHandler.postDelayed(new Runnable() {
                public void run() {
                    selectedShape = shapeId;
                    boardView.setCurrentShapeId(shapeId);
                }
            }, 450);
        }
    }

    private void showBoard() {
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    private void showRateDialogNow() {
        if (!rateDialog.isShowing()) rateDialog.show();
    }

    /**
     * Renders the board into its drawing cache and saves it as itemId + "_share.png" (item 7 gives
     * 7_share.png). It frees the cache, then opens ShareActivity with the id, the done state and
     * the applied shape.
     */
    private void shareDrawing() {
        // Config
        boardView.setDrawingCacheEnabled(true);

        // Cache
        boardView.buildDrawingCache();

        // Output
        AppUtils.saveBitmap(this, boardView.getDrawingCache(), itemId + "_share.png", false);

        // Clear
        boardView.destroyDrawingCache();

        // Intent
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("extra_id", itemId);
        intent.putExtra("extra_done", isDone);
        intent.putExtra("extra_shape", selectedShape);
        startActivity(intent);
    }

    private void showWaitScreen() {
        dataContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getMenuType() {
        return 3;
    }

    @Override
    protected void closeActivity() {
        // The rate dialog takes over only the first close, and only when it is due, the device is
        // online, the board exists and the drawing is done. rateDialogShown lets the next close go
        // through normally.
        if (AppPrefs.getInstance(this).isRateDialogDue() && AppUtils.isNetworkAvailable(this)
                && boardView != null && isDone && !rateDialogShown) {
            rateDialogShown = true;
            showRateDialogNow();
        }
        else {
            super.closeActivity();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shape;
    }

    /**
     * When ads can be requested, the board waits for the banner's outcome; otherwise it is built
     * straight away.
     */
    @Override
    void onConsentReady() {
        if (consentManager.canRequestAds()) {
            // getAndSet returns the previous value, so only the first call goes on to build the
            // banner.
            if (adLoadStarted.getAndSet(true)) return;

            // Req
            AdRequest adRequest = new AdRequest.Builder().build();

            // SDK
            MobileAds.initialize(ShapeActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            // Re-arms the flag so that whichever ad callback fires first builds the board.
            boardPending = true;

            final Resources resources = getResources();
            String[] adUnitIds = resources.getStringArray(MyApp.getBannerAdId3());

            bannerAd = new AdView(this);
            bannerAd.setAdSize(getBannerAdSize());
            // The ad unit id is picked from the array by MyApp.getFamilyId().
            bannerAd.setAdUnitId(adUnitIds[MyApp.getFamilyId()]);

            RelativeLayout adLayout = findViewById(R.id.adPanel);
            adLayout.addView(bannerAd);

            // Banner
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Loaded or failed, the board is built once. The flag is cleared right after
                    // setupBoard, so a later callback does nothing.
                    if (boardPending) {
                        setupBoard();
                        boardPending = false;
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    if (boardPending) {
                        setupBoard();
                        boardPending = false;
                    }
                }
            });
        } else {
            setupBoard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Views
        readIntentExtras();
        initViews();
        showWaitScreen();
        // With the unlimited preference set, no ads are requested and the board is built here.
        // Otherwise only setupConsent runs here, and setupBoard is reached through onConsentReady.
        if (!shouldShowAd()) {
            // Board
            setupBoard();
        } else {
            // Board
            setupConsent(false);
        }
    }

    @Override
    public void onDestroy() {
        // bannerAd is null when no banner was created, for example on the unlimited path.
        if (bannerAd != null) bannerAd.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button goes back, as the back button does.
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }

        switch (id) {
            case R.id.action_option_done:
            case R.id.action_done:
                // Both done items share the drawing and do nothing before the board exists, such
                // as while the wait panel is showing.
                if (boardView != null) shareDrawing();
                return true;

            case R.id.action_option_settings:
                if (boardView != null) {
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    intent.putExtra("extra_category", 102);
                    startActivity(intent);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the base class pause runs and resumed in onResume.
        if (bannerAd != null) bannerAd.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the background preference, which may have changed while this screen was in the
        // background. If the state differs, setChecked fires the listener, which stores the same
        // value and refreshes the board. The null checks cover resuming before setupBoard has run.
        if (displaySwitch != null) {
            displaySwitch.setChecked(AppPrefs.getInstance(this).isBackgroundEnabled());
            displaySwitch.jumpDrawablesToCurrentState();
        }

        if (bannerAd != null) bannerAd.resume();
        if (boardView != null) boardView.refreshGrayscale();
    }

}
