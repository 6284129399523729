/*
 * Shows a finished picture with an optional banner ad, then lets the user share it and may ask for
 * a rating on exit. onCreate reads the extras, builds the views and rate dialog, and shows a wait
 * screen. Users without the unlimited flag go through consent and a banner load; the first load
 * result swaps the wait screen for the content. Otherwise the content appears at once. Sharing
 * flattens the picture and its overlay onto a white bitmap, writes it as a PNG in app-private
 * storage, and offers it to other apps through a FileProvider content URI in a chooser.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.AppPrefs;
import app.imagegen.AppUtils;
import app.imagegen.SpringInterpolator;

public class ShareActivity extends BaseActivity {

    /**
     * Set once the rate dialog has been shown from closeActivity, so a second close in the same
     * instance goes straight to the base close.
     */
    private boolean isDialogShown;
    private boolean isUnlimited;
    /**
     * Gates the ad callbacks: whichever of loaded or failed arrives first calls setupContent and
     * clears this, so the content is built once.
     */
    private boolean awaitingAd;
    /**
     * Comes from the "extra_done" extra; the rate dialog is only offered when it is true.
     */
    private boolean isDone;

    private FrameLayout waitContainer;
    private RelativeLayout dataContainer;
    private RelativeLayout overLayout;

    private AlertDialog rateDialog;

    private ImageView imageView;
    private Bitmap shareBitmap;
    private int imageId;
    private AdView adView;
    private SpringInterpolator interpolator;
    /**
     * Guards onConsentReady so only its first call with ads allowed creates and loads the banner.
     */
    private final AtomicBoolean adLoadStarted = new AtomicBoolean(false);

    /**
     * Builds the rating dialog once, from initViews, using the typefaces held by the base
     * activity. Every choice except the cancel-button "later" path clears PREF_IS_RATE_DIALOG.
     */
    private void createRateDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_like, null);

        ((TextView) dialogView.findViewById(R.id.text_title)).setTypeface(titleTypeface);
        ((TextView) dialogView.findViewById(R.id.text_message)).setTypeface(lightTypeface);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        builder.setCancelable(true);
        builder.setView(dialogView);
        rateDialog = builder.create();

        MaterialButton btnRate = (MaterialButton) dialogView.findViewById(R.id.btn_1);
        btnRate.setTypeface(blackTypeface);
        btnRate.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                // Without a network the dialog stays open and only a toast is shown.
                if (AppUtils.isNetworkAvailable(ShareActivity.this)) {
                    AppPrefs.getInstance(ShareActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                    try {
                        // The store URL is the entry picked by MyApp.getStoreIndex() with this
                        // app's package name appended.
                        String[] storeLinks = ShareActivity.this.getResources()
                                .getStringArray(R.array.store_app_link);
                        ShareActivity.this.startActivity(new Intent(Intent.
                                ACTION_VIEW, Uri.parse(storeLinks[MyApp.getStoreIndex()] + ShareActivity.this.getPackageName())));
                    } catch (ActivityNotFoundException unused) {
                        // When no installed app can handle the store URL, the matching web link
                        // from the parallel array is opened instead.
                        String[] webLinks = ShareActivity.this.getResources()
                                .getStringArray(R.array.web_app_link);
                        ShareActivity.this.startActivity(new Intent(Intent.
                                ACTION_VIEW, Uri.parse(webLinks[MyApp.getStoreIndex()] + ShareActivity.this.getPackageName())));
                    }
                    ShareActivity.this.rateDialog.dismiss();
                    return;
                }
                AppUtils.showStyledToast(ShareActivity.this, ShareActivity.this.
                        getString(R.string.no_internet_connection), Toast.LENGTH_LONG, ShareActivity.this.lightTypeface,
                        ShareActivity.this.secondaryTextColor, ShareActivity.this.titleColor);
            }
        });

        MaterialButton btnFeedback = (MaterialButton) dialogView.findViewById(R.id.btn_2);
        btnFeedback.setTypeface(blackTypeface);
        btnFeedback.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                AppPrefs.getInstance(ShareActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                ShareActivity.this.rateDialog.dismiss();
                // Opens the feedback screen with the image id and the four subscription flags the
                // base activity holds.
                Intent intent = new Intent(ShareActivity.this.getApplicationContext(), SendActivity.class);
                intent.putExtra("extra_id", ShareActivity.this.imageId);
                intent.putExtra("is_sub_1", ShareActivity.this.hasWeekly);
                intent.putExtra("is_sub_2", ShareActivity.this.hasMonthly);
                intent.putExtra("is_sub_3", ShareActivity.this.hasYearly);
                intent.putExtra("is_code", ShareActivity.this.hasPremium);
                ShareActivity.this.startActivity(intent);
            }
        });

        MaterialButton btnCancel = (MaterialButton) dialogView.findViewById(R.id.btn_3);
        btnCancel.setTypeface(blackTypeface);

        // A zero timestamp means the reminder was never postponed, so the button offers "later"
        // and records the time; after one postponement it offers "no" and clears the flag. The
        // choice is fixed when the dialog is built.
        if (AppPrefs.getInstance(this).getTimestamp("PREF_REMIND_RATE_INTERVAL") == 0) {
            btnCancel.setText(R.string.rate_dialog_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    ShareActivity.this.rateDialog.dismiss();
                    AppPrefs.getInstance(ShareActivity.this).setTimestamp("PREF_REMIND_RATE_INTERVAL");
                }
            });
        } else {
            btnCancel.setText(R.string.rate_dialog_no);
            btnCancel.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    ShareActivity.this.rateDialog.dismiss();
                    AppPrefs.getInstance(ShareActivity.this).setFlag("PREF_IS_RATE_DIALOG", false);
                }
            });
        }

        // The dialog is cancelable, so back or an outside tap also counts as a postponement and
        // records the timestamp.
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 
            @Override
            public void onCancel(DialogInterface dialog) {
                AppPrefs.getInstance(ShareActivity.this).setTimestamp("PREF_REMIND_RATE_INTERVAL");
            }
        });
    }

    private void performShare() {
        saveAndShare();
    }

    /**
     * Must run before showWaitScreen and showContent, which use the containers found here.
     */
    private void initViews() {
        waitContainer = (FrameLayout) findViewById(R.id.waitContainer);
        dataContainer = (RelativeLayout) findViewById(R.id.dataContainer);
        overLayout = (RelativeLayout) findViewById(R.id.overLayout);

        createRateDialog();
    }

    /**
     * awaitingAd starts true so the first ad callback, if ads are used, builds the content.
     */
    private void readIntentExtras() {
        isDialogShown = false;
        awaitingAd = true;
        imageId = getIntent().getIntExtra("extra_id", 0);
        isDone = getIntent().getBooleanExtra("extra_done", false);
        isUnlimited = AppPrefs.getInstance(this).isUnlimited();
    }

    /**
     * Runs once content can be shown: from onCreate when there are no ads, from the first ad
     * callback, or when consent forbids ads. Setting imageView here is what lets shareWithDelay
     * and closeActivity act.
     */
    private void setupContent() {
        shareBitmap = AppUtils.loadBitmap(this, imageId, "_share");
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(shareBitmap);

        interpolator = new SpringInterpolator(0.2d, 20.0d);
        findViewById(R.id.shareLayout).setVisibility(View.GONE);

        MaterialButton btnShare = (MaterialButton) findViewById(R.id.btnShare);
        btnShare.setTypeface(blackTypeface);
        btnShare.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                ShareActivity.this.shareWithDelay();
            }
        });
        showContent();
    }

    /**
     * Users with the unlimited flag skip consent and ads entirely.
     */
    private boolean shouldShowAd() {
        return !isUnlimited;
    }

    @Override 
    protected int getMenuType() {
        return 1;
    }

    @Override 
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override 
    void onConsentReady() {
        // When ads may not be requested, the content is shown with no banner.
        if (consentManager.canRequestAds()) {
            if (adLoadStarted.getAndSet(true)) {
                return;
            }

            final AdRequest adRequest = new AdRequest.Builder().build();
            MobileAds.initialize(this, new OnInitializationCompleteListener() { 
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            awaitingAd = true;
            // The banner's ad unit id is the array entry at MyApp.getFamilyId().
            String[] adUnitIds = getResources().getStringArray(MyApp.getBannerAdId4());
            adView = new AdView(this);
            adView.setAdSize(getBannerAdSize());
            adView.setAdUnitId(adUnitIds[MyApp.getFamilyId()]);
            ((RelativeLayout) findViewById(R.id.adPanel)).addView(adView);
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (ShareActivity.this.awaitingAd) {
                        ShareActivity.this.setupContent();
                        ShareActivity.this.awaitingAd = false;
                    }
                }

                @Override public void onAdLoaded() {
                    if (ShareActivity.this.awaitingAd) {
                        ShareActivity.this.setupContent();
                        ShareActivity.this.awaitingAd = false;
                    }
                }
            });
        } else {
            setupContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        readIntentExtras();
        initViews();
        showWaitScreen();
        if (shouldShowAd()) {
            setupConsent(false);
        } else {
            setupContent();
        }
    }

    /**
     * Does nothing until setupContent has set imageView; otherwise runs saveAndShare after 300 ms
     * on a Handler.
     */
    public void shareWithDelay() {
        if (imageView != null) {
            new Handler().postDelayed(new Runnable() { 
                @Override
                public void run() {
                    ShareActivity.this.performShare();
                }
            }, 300);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            if (id != R.id.action_share) {
                return super.onOptionsItemSelected(item);
            }
            shareWithDelay();
            return true;
        }
        navigateBack();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here, and it shares once the first permission is granted.
        if (requestCode != 1) {
            return;
        }
        // An empty result, as when the request is interrupted, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveAndShare();
        }
    }

    private void saveAndShare() {
        // The output matches the image view's laid-out size; shareBitmap is drawn unscaled at the
        // origin over a white fill, so transparent pixels come out white.
        Bitmap flat = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flat);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shareBitmap, 0.0f, 0.0f, null);
        // The overlay layout is snapshotted through its drawing cache and drawn on top of the
        // picture at the same origin.
        overLayout.setDrawingCacheEnabled(true);
        overLayout.buildDrawingCache();
        canvas.drawBitmap(overLayout.getDrawingCache(), 0.0f, 0.0f, null);
        overLayout.destroyDrawingCache();

        // The file name is the image id and the local time, with the month shifted by one because
        // Calendar months start at zero. Fields are not zero-padded, so image 7 shared at 9:05:03
        // ends in "_9_5_3.png". Two shares of one image in the same second reuse the name.
        Calendar calendar = Calendar.getInstance();
        File file = new File(getFilesDir(), new StringBuilder()
                .append(imageId)
                .append("_")
                .append(calendar.get(Calendar.YEAR))
                .append("_")
                .append(calendar.get(Calendar.MONTH) + 1)
                .append("_")
                .append(calendar.get(Calendar.DAY_OF_MONTH))
                .append("_")
                .append(calendar.get(Calendar.HOUR_OF_DAY))
                .append("_")
                .append(calendar.get(Calendar.MINUTE))
                .append("_")
                .append(calendar.get(Calendar.SECOND))
                .append(".png")
                .toString());

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            flat.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    flat.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
        // On the normal path the stream is flushed and closed and the flattened bitmap recycled
        // here.
        if (fileOutputStream != null) {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
                flat.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The authority string must match the FileProvider the app declares, or getUriForFile
        // throws.
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.x32.pixel.color.number.coloring.book.halloween.scary.horror.FileProvider", file);
        
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        // No chooser is started if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        String[] webLinks = getResources().getStringArray(R.array.web_app_link);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(MyApp.getAppNameResId()));
        // The share text is the app name, a newline, then the web link for the store index with
        // the package name appended.
        intent.putExtra(Intent.EXTRA_TEXT,
                getString(MyApp.getAppNameResId()) + "\n" + webLinks[MyApp.getStoreIndex()] + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.drawer_item_share)));
    }

    @Override
    public void onDestroy() {
        // adView exists only when consent allowed ads, so each lifecycle hook checks for null
        // before forwarding.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    private void showContent() {
        waitContainer.setVisibility(View.INVISIBLE);
        dataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The isShowing check keeps show from being called on a dialog that is already open.
     */
    private void showRateDialogIfNeeded() {
        if (!rateDialog.isShowing()) {
            rateDialog.show();
        }
    }

    private void showWaitScreen() {
        dataContainer.setVisibility(View.INVISIBLE);
        waitContainer.setVisibility(View.VISIBLE);
    }
    @Override protected void closeActivity() {
        // The rating dialog replaces the close at most once per instance, and only when the prefs
        // say it is due, a network is present, content has been shown and the picture is marked
        // done; in every other case the base close runs.
        if (AppPrefs.getInstance(this).isRateDialogDue() && AppUtils.isNetworkAvailable(this) && imageView != null && isDone && !isDialogShown) {
            isDialogShown = true;
            showRateDialogIfNeeded();
        } else {
            super.closeActivity();
        }
    }

}
