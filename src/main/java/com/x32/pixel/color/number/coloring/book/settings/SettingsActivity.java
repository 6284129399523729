/*
 * A single activity class shows either the top-level settings screen or one sub-section, chosen by
 * the int extra "extra_category": 100 for main, 101 for draw, 102 for share and 103 for
 * notifications. Each section inflates its own layout into the dataContainer ScrollView. The main
 * and notifications layouts hold a preference fragment whose entries get one shared click
 * listener. That listener opens sub-sections by starting this same activity again with another
 * category, opens MessageActivity for support, or shows the ad-consent privacy form. onCreate sets
 * consentManager before showRequestedSection, because the main section reads it.
 */
package com.x32.pixel.color.number.coloring.book.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.preference.Preference;

import com.x32.pixel.color.number.coloring.book.AdManager;
import com.x32.pixel.color.number.coloring.book.BaseActivity;
import com.x32.pixel.color.number.coloring.book.MessageActivity;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import consent.ConsentResult;
import app.prefs.AppPrefs;

public class SettingsActivity extends BaseActivity {
    /**
     * Loaded from AppPrefs.isUnlimited() during onCreate.
     */
    private boolean isPremium;


    private void inflateDrawLayout() {
        ScrollView dataContainer = (ScrollView) findViewById(R.id.dataContainer);
        // With attachToRoot true, the inflated view becomes the ScrollView's child. A ScrollView
        // accepts only one direct child, so each activity instance must inflate exactly one
        // section.
        getLayoutInflater().inflate(R.layout.content_settings_draw, dataContainer, true);
    }

    private void inflateShareLayout() {
        ScrollView dataContainer = (ScrollView) findViewById(R.id.dataContainer);
        getLayoutInflater().inflate(R.layout.content_settings_share, dataContainer, true);
    }

    private void inflateSettingsLayout(int layoutResId) {
        ScrollView dataContainer = (ScrollView) findViewById(R.id.dataContainer);
        getLayoutInflater().inflate(layoutResId, dataContainer, true);
    }

    private void setupNotificationPreferences() {
        inflateSettingsLayout(R.layout.content_settings_notifications);
        // This must run after the inflate above. The lookup expects the layout to contain a
        // SettingsNotificationsFragment with id settingsFragment, and the cast fails otherwise.
        SettingsNotificationsFragment settingsFragment = (SettingsNotificationsFragment) getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        // If the XML lacks this key, findPreference returns null and the next line throws.
        Preference preferenceNotificationsSupport = settingsFragment.findPreference("PREF_NOTIFICATIONS_SUPPORT");
        preferenceNotificationsSupport.setOnPreferenceClickListener(preferenceClickListener);
    }

    /**
     * One listener serves every preference and branches on the preference key.
     */
    private final Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Intent startIntent;
            // For example, tapping the draw entry starts a new SettingsActivity with category 101,
            // whose showRequestedSection then inflates only the draw layout.
            if ("PREF_DRAW_SECTION".equals(preference.getKey())) {
                startIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startIntent.putExtra("extra_category", 101);
            } else if ("PREF_SHARE_SECTION".equals(preference.getKey())) {
                startIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startIntent.putExtra("extra_category", 102);

            } else if ("PREF_NOTIFICATIONS_SECTION".equals(preference.getKey())) {
                startIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startIntent.putExtra("extra_category", 103);
            } else if ("PREF_NOTIFICATIONS_SUPPORT".equals(preference.getKey())) {
                // Opens MessageActivity with extra_id 4 and extra_type false instead of another
                // settings section.
                startIntent = new Intent(SettingsActivity.this, MessageActivity.class);
                startIntent.putExtra("extra_id", 4);
                startIntent.putExtra("extra_type", false);
            }else if("PREF_ADS_CONSENT".equals(preference.getKey()))
            {
                // Returns early, so startIntent stays unassigned and startActivity below is
                // skipped. The form's result goes to handleConsentForm.
                consentManager.showPrivacyOptionsForm(SettingsActivity.this, consentResult -> handleConsentForm(consentResult));
                return true;
            }
            else{
                // Any other key consumes the click and does nothing.
                return true;
            }
            startActivity(startIntent);
            return true;
        }
        private static void handleConsentForm(ConsentResult consentResult) {


        }
    };

    @Override
    protected int getMenuType() {
        return 4;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    private void loadPremiumState() {
        isPremium = AppPrefs.getInstance(this).isUnlimited();
    }

    private void setupMainPreferences() {
        inflateSettingsLayout(R.layout.content_settings);

        // As with the notifications section, the inflate must come first, and each key below must
        // exist in R.xml.preferences or setOnPreferenceClickListener throws.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
        Preference drawPreference = settingsFragment.findPreference("PREF_DRAW_SECTION");
        drawPreference.setOnPreferenceClickListener(preferenceClickListener);

        Preference sharePreference = settingsFragment.findPreference("PREF_SHARE_SECTION");
        sharePreference.setOnPreferenceClickListener(preferenceClickListener);

        Preference notificationsPreference = settingsFragment.findPreference("PREF_NOTIFICATIONS_SECTION");
        notificationsPreference.setOnPreferenceClickListener(preferenceClickListener);

        Preference adsConsent = settingsFragment.findPreference("PREF_ADS_CONSENT");
        adsConsent.setOnPreferenceClickListener(preferenceClickListener);

        // The consent entry keeps its listener but is hidden when consentManager reports that
        // privacy options are not required.
        if (!this.consentManager.isPrivacyOptionsRequired()) {
            settingsFragment.findPreference("PREF_ADS_CONSENT").setVisible(false);
        }


    }

    private void showRequestedSection() {
        // A missing extra reads as 0, which matches no case, so nothing is inflated and the
        // container stays empty.
        switch (getIntent().getIntExtra("extra_category", 0)) {
            case 100:
                setupMainPreferences();
                break;
            case 101:
                inflateDrawLayout();
                break;
            case 102:
                inflateShareLayout();
                break;
            case 103:
                setupNotificationPreferences();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before showRequestedSection, because setupMainPreferences calls
        // consentManager.isPrivacyOptionsRequired().
        consentManager = AdManager.getInstance(getApplicationContext());
        loadPremiumState();
        showRequestedSection();

    }

}
