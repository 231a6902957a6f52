/*
 * Shows the settings screen defined in the preferences XML and keeps the stream volume setting
 * enabled only while the increase-volume checkbox is on. The starting state comes from the stored
 * value through Preferences. Later toggles arrive as newValue before they are saved, and returning
 * true lets the change be stored.
 */
package com.ixdanix.tellthetime.activity;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixdanix.tellthetime.Preferences;
import com.ixdanix.tellthetime.R;

public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		final Preference volumeSeekbar = findPreference(getString(R.string.preference_streamVolume));
		Preference volumeCheck = findPreference(getString(R.string.preference_increaseVolume));
		volumeCheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				volumeSeekbar.setEnabled((Boolean)newValue);
				return true;
			}
		});
		volumeSeekbar.setEnabled(Preferences.isVolumeIncreaseEnabled());
	}
}
