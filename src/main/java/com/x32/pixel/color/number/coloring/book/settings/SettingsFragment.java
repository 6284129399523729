/*
 * Builds the top-level preference list from R.xml.preferences. SettingsActivity finds it by id and
 * attaches click listeners to its section and consent entries.
 */
package com.x32.pixel.color.number.coloring.book.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

public class SettingsFragment extends PreferenceFragmentCompat {



	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences);
	}

}
