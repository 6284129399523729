/*
 * Shows one in-app message, chosen by the integer extra "extra_id", by adapting a shared layout to
 * it. onCreate reads the intent extras into fields first and then builds the views, because
 * initViews branches on messageId and forwards the subscription flags. Id 1 offers a store link
 * and a feedback screen, id 4 lists numbered steps for getting notifications delivered, id 5 links
 * to the premium screen, and any other id hides every action. Ids 1, 4 and 5 each clear their own
 * preference flag when the screen opens. Two small confirmation dialogs are built up front and are
 * only shown once the condition a step checks is already met.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.imagegen.AppUtils;
import app.prefs.AppPrefs;

public class MessageActivity extends BaseActivity {
    /**
     * Read from "extra_id"; a missing extra gives 0, which falls into the default branch of the
     * switch in initViews.
     */
    private int messageId;
    /**
     * Copied from the intent and only used again when the dislike button forwards them unchanged
     * to SendActivity.
     */
    private boolean isSub1, isSub2, isSub3, isCode;

    /**
     * Both are built in initViews before the switch, so they already exist by the time any step
     * button can be tapped.
     */
    private AlertDialog sleepModeDialog, postDialog;

    /**
     * Turns the shared alert layout into a one-button info dialog with sleep-mode text. The first
     * button and its divider are hidden, so only OK remains, and OK dismisses the dialog through
     * the field.
     */
    private void createSleepModeDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);

        TextView textTitle = (TextView) dialogView.findViewById(R.id.text_title);
        textTitle.setText(R.string.notifications_sleep_mode);
        textTitle.setTypeface(titleTypeface);

        TextView textMsg = (TextView) dialogView.findViewById(R.id.text_message);
        textMsg.setText(R.string.notifications_sleep_mode_done);
        textMsg.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        builder.setCancelable(true);
        builder.setView(dialogView);
        // The field must be assigned here because the OK listener below reads it at click time.
        sleepModeDialog = builder.create();

        // The divider and the first button are hidden together so the layout does not show an
        // empty slot next to OK.
        dialogView.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton btn1 = (MaterialButton) dialogView.findViewById(R.id.btn_1);
        btn1.setVisibility(View.GONE);

        MaterialButton btn2 = (MaterialButton) dialogView.findViewById(R.id.btn_2);
        btn2.setText(android.R.string.ok);
        btn2.setTypeface(blackTypeface);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sleepModeDialog.dismiss();
            }
        });
    }

    /**
     * Builds the same one-button dialog as the sleep-mode one, with text about the notification
     * permission.
     */
    private void createPostDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);

        TextView textTitle = (TextView) dialogView.findViewById(R.id.text_title);
        textTitle.setText(R.string.notifications_not_working_reason_post);
        textTitle.setTypeface(titleTypeface);

        TextView textMsg = (TextView) dialogView.findViewById(R.id.text_message);
        textMsg.setText(R.string.notifications_not_working_reason_post_ok);
        textMsg.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog_Rounded);
        builder.setCancelable(true);
        builder.setView(dialogView);
        postDialog = builder.create();

        dialogView.findViewById(R.id.line_1).setVisibility(View.GONE);
        MaterialButton btn1 = (MaterialButton) dialogView.findViewById(R.id.btn_1);
        btn1.setVisibility(View.GONE);

        MaterialButton btn2 = (MaterialButton) dialogView.findViewById(R.id.btn_2);
        btn2.setText(android.R.string.ok);
        btn2.setTypeface(blackTypeface);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postDialog.dismiss();
            }
        });
    }

    /**
     * Opens the system prompt that asks to exempt this package from battery optimisation. The data
     * must be "package:" followed by the app's own package name.
     */
    private void requestIgnoreBatteryOptimizations() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Asks for the runtime notification permission with request code 1. The outcome is not handled
     * here; the post step's button checks areNotificationsEnabled again on its next tap.
     */
    private void requestNotificationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
    }

    /**
     * The check keeps a repeated tap from calling show on a dialog that is already visible.
     */
    private void showSleepModeDialog() {
        if (!sleepModeDialog.isShowing()) {
            sleepModeDialog.show();
        }
    }

    /**
     * Like showSleepModeDialog, this shows the dialog only if it is not already visible.
     */
    private void showPostDialog() {
        if (!postDialog.isShowing()) {
            postDialog.show();
        }
    }

    /**
     * The value is read by BaseActivity. MessagesActivity returns the same value.
     */
    @Override
    protected int getMenuType() {
        return 4;
    }

    /**
     * Missing extras default to id 0 and to false for every flag.
     */
    private void readIntentExtras() {
        messageId = getIntent().getIntExtra("extra_id", 0);
        isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        isSub2 = getIntent().getBooleanExtra("is_sub_2", false);
        isSub3 = getIntent().getBooleanExtra("is_sub_3", false);
        isCode = getIntent().getBooleanExtra("is_code", false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    /**
     * Every view of the five step sections is looked up and styled for all ids, so the layout must
     * contain all these ids even when the switch later hides the sections. The switch on messageId
     * then sets the texts, hides what does not apply and wires the buttons.
     */
    private void initViews() {
        TextView textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setTypeface(titleTypeface);

        TextView textMessage = (TextView) findViewById(R.id.textMessage);
        textMessage.setTypeface(lightTypeface);

        MaterialButton btnTry = (MaterialButton) findViewById(R.id.btn_try);
        btnTry.setTypeface(titleTypeface);
        MaterialButton btnLike = (MaterialButton) findViewById(R.id.btn_like);
        btnLike.setTypeface(titleTypeface);
        MaterialButton btnDislike = (MaterialButton) findViewById(R.id.btn_dislike);
        btnDislike.setTypeface(titleTypeface);

        /* Sleep mode */
        View layoutSleepMode = findViewById(R.id.layout_sleep_mode);

        TextView textPointSleep = (TextView) findViewById(R.id.text_point_sleep_mode);
        textPointSleep.setTypeface(titleTypeface);

        TextView textTitleSleep = (TextView) findViewById(R.id.text_title_sleep_mode);
        textTitleSleep.setTypeface(titleTypeface);

        TextView textMessageSleep = (TextView) findViewById(R.id.text_message_sleep_mode);
        textMessageSleep.setTypeface(lightTypeface);

        MaterialButton btnSleepMode = (MaterialButton) findViewById(R.id.btn_sleep_mode);
        btnSleepMode.setTypeface(titleTypeface);

        /* Post */
        View layoutPost = findViewById(R.id.layout_post);
        TextView textPointPost = (TextView) findViewById(R.id.text_point_post);
        textPointPost.setTypeface(titleTypeface);

        TextView textTitlePost = (TextView) findViewById(R.id.text_title_post);
        textTitlePost.setTypeface(titleTypeface);

        TextView textMessagePost = (TextView) findViewById(R.id.text_message_post);
        textMessagePost.setTypeface(lightTypeface);

        MaterialButton btnPost = (MaterialButton) findViewById(R.id.btn_post);
        btnPost.setTypeface(titleTypeface);

        /* Notification Settings */
        View layoutNotificationSettings = findViewById(R.id.layout_notification_settings);

        TextView textPointNotificationSettings = (TextView) findViewById(R.id.text_point_notification_settings);
        textPointNotificationSettings.setTypeface(titleTypeface);

        TextView textTitleNotificationSettings = (TextView) findViewById(R.id.text_title_notification_settings);
        textTitleNotificationSettings.setTypeface(titleTypeface);

        TextView textMessageNotificationSettings = (TextView) findViewById(R.id.text_message_notification_settings);
        textMessageNotificationSettings.setTypeface(lightTypeface);

        MaterialButton btnNotificationSettings = (MaterialButton) findViewById(R.id.btn_notification_settings);
        btnNotificationSettings.setTypeface(titleTypeface);

        /* Notifications Control */
        View layoutNotificationsControl = findViewById(R.id.layout_notifications_control);

        TextView textPointNotificationsControl = (TextView) findViewById(R.id.text_point_notifications_control);
        textPointNotificationsControl.setTypeface(titleTypeface);

        TextView textTitleNotificationsControl = (TextView) findViewById(R.id.text_title_notifications_control);
        textTitleNotificationsControl.setTypeface(titleTypeface);

        TextView textMessageNotificationsControl = (TextView) findViewById(R.id.text_message_notifications_control);
        textMessageNotificationsControl.setTypeface(lightTypeface);

        MaterialButton btnNotificationsControl = (MaterialButton) findViewById(R.id.btn_notifications_control);
        btnNotificationsControl.setTypeface(titleTypeface);

        /* System Settings */
        View layoutSettings = findViewById(R.id.layout_settings);

        TextView textPointSettings = (TextView) findViewById(R.id.text_point_settings);
        textPointSettings.setTypeface(titleTypeface);

        TextView textTitleSettings = (TextView) findViewById(R.id.text_title_settings);
        textTitleSettings.setTypeface(titleTypeface);

        TextView textMessageSettings = (TextView) findViewById(R.id.text_message_settings);
        textMessageSettings.setTypeface(lightTypeface);

        MaterialButton btnSettings = (MaterialButton) findViewById(R.id.btn_settings);
        btnSettings.setTypeface(titleTypeface);

        // The dialogs are created before the switch so that the listeners wired below can show
        // them.
        createSleepModeDialog();
        createPostDialog();

        switch (messageId) {
            case 1:
                // Clearing this flag on open changes the flag value that MessagesActivity reads
                // for item 1 when it rebuilds its list.
                AppPrefs.getInstance(this).setFlag("PREF_IS_RATE_DIALOG", false);
                textTitle.setText(R.string.rate_dialog_title);
                textMessage.setText(R.string.rate_dialog_message);
                btnTry.setVisibility(View.GONE);
                layoutSleepMode.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                layoutNotificationsControl.setVisibility(View.GONE);
                layoutNotificationSettings.setVisibility(View.GONE);
                layoutSettings.setVisibility(View.GONE);
                btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network is checked first. Without it, only a styled toast appears
                        // and no intent is started.
                        if (!AppUtils.isNetworkAvailable(MessageActivity.this)) {
                            AppUtils.showStyledToast(MessageActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, lightTypeface, secondaryTextColor, titleColor);
                            return;
                        }
                        // The store link at index MyApp.getStoreIndex() is joined with the package
                        // name. If no app can handle it, ActivityNotFoundException falls back to
                        // the web link at the same index, so both arrays need an entry there.
                        try {
                            String[] storeLinks = getResources().getStringArray(R.array.store_app_link);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLinks[MyApp.getStoreIndex()] + getPackageName())));
                        } catch (android.content.ActivityNotFoundException e) {
                            String[] webLinks = getResources().getStringArray(R.array.web_app_link);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLinks[MyApp.getStoreIndex()] + getPackageName())));
                        }
                    }
                });

                btnDislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The four subscription flags from this screen's intent are passed through
                        // unchanged.
                        Intent intent = new Intent(getApplicationContext(), SendActivity.class);
                        intent.putExtra("is_sub_1", isSub1);
                        intent.putExtra("is_sub_2", isSub2);
                        intent.putExtra("is_sub_3", isSub3);
                        intent.putExtra("is_code", isCode);
                        startActivity(intent);
                    }
                });
                break;
            case 4:
                AppPrefs.getInstance(this).setFlag("PREF_IS_PROTECTED_DIALOG", false);
                // The extra defaults to true, so only an explicit false replaces the toolbar title
                // with the settings label.
                if (!getIntent().getBooleanExtra("extra_type", true)) {
                    toolbarTitleView.setText(getString(R.string.drawer_settings));
                }
                textTitle.setText(R.string.pref_notifications_new_items_title);
                textMessage.setText(getString(R.string.pref_notifications_not_working_message_pre));
                btnTry.setVisibility(View.GONE);
                btnLike.setVisibility(View.GONE);
                btnDislike.setVisibility(View.GONE);
                // Step number shown next to each visible section
                int p = 1;

                // The sections appear in a fixed order: post, notifications control, channel
                // settings, sleep mode, system settings, and p advances only past visible ones.
                // For example, on Android 13 with notifications already on and the app already
                // exempt from battery optimisation, post is hidden, control gets 1, channel
                // settings 2, sleep mode is hidden and system settings gets 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The post step exists only on Android 13 and later, and only while
                    // notifications are off when the screen is built.
                    if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        textPointPost.setText(Integer.toString(p));
                        btnPost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The state is checked again at click time. If notifications are
                                // still off, the permission is requested; if they were turned on
                                // since the screen opened, the confirmation dialog is shown
                                // instead.
                                if (!NotificationManagerCompat.from(MessageActivity.this).areNotificationsEnabled()) {
                                    requestNotificationPermission();
                                } else {
                                    showPostDialog();
                                }
                            }
                        });
                        p++;
                    } else {
                        layoutPost.setVisibility(View.GONE);
                    }
                } else {
                    layoutPost.setVisibility(View.GONE);
                }

                // The notifications control step is always visible in this branch and takes 1 or 2
                // depending on the post step.
                textPointNotificationsControl.setText(Integer.toString(p));
                btnNotificationsControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package name goes under two extra names along with the app uid, so
                        // the app's notification settings page has what it needs to identify the
                        // app.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        startActivity(intent);
                    }
                });
                p++;

                // The channel settings intent needs Android 8.0 or later. On older versions the
                // section is hidden and its number is not used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    textPointNotificationSettings.setText(Integer.toString(p));
                    btnNotificationSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                            // This opens the settings page of the channel whose id is "10001"
                            // within this package.
                            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "10001");
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            startActivity(intent);
                        }
                    });
                    p++;
                } else {
                    layoutNotificationSettings.setVisibility(View.GONE);
                }

                // The battery optimisation query needs Android 6.0 or later. The section is shown
                // only while the app is not yet exempt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                        textPointSleep.setText(Integer.toString(p));
                        btnSleepMode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The exemption is checked again at click time. Once it has been
                                // granted, the next tap shows the confirmation dialog instead of
                                // the system prompt.
                                if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                                    requestIgnoreBatteryOptimizations();
                                } else {
                                    showSleepModeDialog();
                                }
                            }
                        });
                        p++;
                    } else {
                        layoutSleepMode.setVisibility(View.GONE);
                    }
                } else {
                    layoutSleepMode.setVisibility(View.GONE);
                }

                // System settings is always the last step. Its number ranges from 2, when only the
                // control step came before it, to 5, when all four earlier steps are visible.
                textPointSettings.setText(Integer.toString(p));
                btnSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });

                break;
            case 5:
                // This clears the flag MessagesActivity reads for item 5. The try button then
                // opens the premium screen and tags the visit with event type "message_unlimited".
                AppPrefs.getInstance(this).setFlag("PREF_IS_UNLIMITED_DIALOG", false);
                textTitle.setText(R.string.drawer_item_pro);
                textMessage.setText(R.string.know_more_text);
                btnLike.setVisibility(View.GONE);
                btnDislike.setVisibility(View.GONE);
                layoutSleepMode.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                layoutNotificationsControl.setVisibility(View.GONE);
                layoutNotificationSettings.setVisibility(View.GONE);
                layoutSettings.setVisibility(View.GONE);
                btnTry.setText(AppUtils.capitalize(getString(R.string.know_more_button)));
                btnTry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), PremiumActivity.class);
                        intent.putExtra("event_type", "message_unlimited");
                        startActivity(intent);
                    }
                });
                break;
            // Unknown ids, including the default 0, leave the title and message as the layout
            // defines them and hide every button and section.
            default:
                btnTry.setVisibility(View.GONE);
                btnLike.setVisibility(View.GONE);
                btnDislike.setVisibility(View.GONE);
                layoutSleepMode.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                layoutNotificationsControl.setVisibility(View.GONE);
                layoutNotificationSettings.setVisibility(View.GONE);
                layoutSettings.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * readIntentExtras must run before initViews because the switch there reads messageId and the
     * listeners forward the flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }
}
