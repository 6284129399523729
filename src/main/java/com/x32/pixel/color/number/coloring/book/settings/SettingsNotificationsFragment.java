/*
 * Builds its list from R.xml.preferences_notifications. SettingsActivity finds it by id and
 * attaches the shared click listener to the PREF_NOTIFICATIONS_SUPPORT entry.
 */
package com.x32.pixel.color.number.coloring.book.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

public class SettingsNotificationsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_notifications);
    }

}
