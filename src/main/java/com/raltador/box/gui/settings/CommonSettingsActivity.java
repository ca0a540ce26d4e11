/*
 * Shows the preferences declared in the commonsettings XML. PreferenceActivity saves changes to
 * the default shared preferences without any further code here.
 */
package com.raltador.box.gui.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.raltador.box.R;

/**
 * The settings' "common" tab: the sort order of the lists, stored as the String preference
 * "sortorder".
 */
public class CommonSettingsActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.commonsettings);
	}
}
