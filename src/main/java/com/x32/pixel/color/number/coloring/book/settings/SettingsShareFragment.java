/*
 * Builds its preference list from R.xml.preferences_share when onCreatePreferences runs, ignores
 * rootKey, and adds no behavior of its own.
 */
package com.x32.pixel.color.number.coloring.book.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

public class SettingsShareFragment extends PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.preferences_share);
	}

}
