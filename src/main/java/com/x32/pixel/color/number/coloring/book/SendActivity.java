/*
 * Collects a free-text message from the user, adds system details such as the image id, the
 * package name with a purchase-state suffix, and fixed version and store text, then hands the
 * result to an email app through a mailto send intent. onCreate reads the intent extras before
 * wiring the views, and the send button builds the report from those fields only when a network is
 * available; otherwise it shows a styled toast.
 */
package com.x32.pixel.color.number.coloring.book;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.prefs.AppPrefs;
import app.imagegen.AppUtils;

/**
 * Activity pro odeslání reportu aplikace.
 */
public class SendActivity extends BaseActivity {

    /**
     * Assigned in setupViews and read at send time, so it must not be used before onCreate has
     * run.
     */
    private EditText messageField;
    /**
     * Stays 0 when the "extra_id" extra is absent, which sendReport treats as "no image".
     */
    private int imageId;
    private boolean isPremium;
    private boolean isCode;
    private boolean hasSub1;
    private boolean hasSub2;
    private boolean hasSub3;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_send;
    }

    @Override
    protected int getMenuType() {
        return 5;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the views get their listener, so every field is set before a
        // click can reach sendReport.
        readExtras();
        setupViews();
    }

    /**
     * Načte extra data z Intentu pro konfiguraci reportu.
     */
    private void readExtras() {
        imageId = getIntent().getIntExtra("extra_id", 0);
        hasSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        hasSub2 = getIntent().getBooleanExtra("is_sub_2", false);
        hasSub3 = getIntent().getBooleanExtra("is_sub_3", false);
        isCode = getIntent().getBooleanExtra("is_code", false);
        isPremium = AppPrefs.getInstance(SendActivity.this).isUnlimited();
    }

    /**
     * Nastaví UI komponenty: nadpisy, pole zprávy a click listenery.
     */
    private void setupViews() {
        ((TextView) findViewById(R.id.textTitle)).setTypeface(titleTypeface);
        ((TextView) findViewById(R.id.txtMessage)).setTypeface(bodyTypeface);
        messageField = findViewById(R.id.editMessage);
        messageField.setHint(AppUtils.capitalize(getString(R.string.label_message_hint)));
        messageField.setTypeface(titleTypeface);

        FloatingActionButton fabSend = findViewById(R.id.fab_send);
        fabSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only connectivity is checked here; sendReport still does nothing if no email app
                // can take the intent.
                if (AppUtils.isNetworkAvailable(SendActivity.this)) {
                    sendReport();
                } else {
                    AppUtils.showStyledToast(
                            SendActivity.this,
                            getString(R.string.no_internet_connection),
                            Toast.LENGTH_LONG,
                            titleTypeface,
                            secondaryTextColor,
                            titleColor);
                }
            }
        });
    }

    /**
     * Vyplní a odešle e-mailový report.
     */
    private void sendReport() {
        // The image line is added only for positive ids, so an id of 42 gives "\nImage ID: 42" and
        // a missing id adds nothing.
        String imgInfo = imageId > 0
                ? "\nImage ID: " + Integer.toString(imageId)
                : "";
        String subInfo;
        // The first true flag wins, in the order code, sub1, sub2, sub3; for example, a premium
        // user with both is_sub_2 and is_sub_3 gets ".sub.2". Non-premium users always get
        // ".base".
        if (isPremium) {
            if (isCode) {
                subInfo = ".code";
            } else if (hasSub1) {
                subInfo = ".sub" + ".1";
            } else if (hasSub2) {
                subInfo = ".sub" + ".2";
            } else if (hasSub3) {
                subInfo = ".sub" + ".3";
            } else {
                subInfo = ".base";
            }
        } else {
            subInfo = ".base";
        }
        String body = messageField.getText().toString() + "\n\n"
                + getString(R.string.label_system_information)
                + imgInfo
                + "\nApp: " + getPackageName() + subInfo
                + " 139 (4.1.0)"
                + "\nStore: Google";

        // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps, and the
        // recipient comes from EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{ getString(R.string.report_email) });
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.drawer_item_report));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // When no activity resolves, the method returns silently without any message to the user.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
