/*
 * Hosts the common and firewall settings screens as two tabs and copies the saved sort order into
 * the static AppSettings.sortOrder. The copy is repeated on every key press and on stop, so code
 * reading that field sees the latest preference after the user leaves this screen.
 */
package com.raltador.box.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.raltador.box.R;
import com.raltador.box.gui.settings.CommonSettingsActivity;
import com.raltador.box.gui.settings.FirewallSettingsActivity;
import com.raltador.box.ui.ScrollableTabActivity;

import unnamed.AppSettings;

public class SettingsManagerActivity extends ScrollableTabActivity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, CommonSettingsActivity.class);
		addTab(getString(R.string.common), R.drawable.task_app_icon, intent);
		intent = new Intent(this, FirewallSettingsActivity.class);
		addTab(getString(R.string.firewall), R.drawable.task_app_icon, intent);
		// start() is called only after both tabs have been added.
		start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is stored as a string, so it is parsed here; a missing value gives "0"
		// and so 0, while a non-numeric string would make parseInt throw NumberFormatException.
		AppSettings.sortOrder = Integer.parseInt(preferences.getString("sortorder", "0"));
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Repeats the copy so that leaving by any route other than a key press also updates the
		// sort order.
		AppSettings.sortOrder = Integer.parseInt(preferences.getString("sortorder", "0"));
	}

}
