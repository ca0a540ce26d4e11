/*
 * Lets the user turn a firewall on or off and choose its options, saving each change to the
 * default shared preferences as soon as a box is clicked. A master box gates three option boxes
 * and enables them only while it is checked, and the two blocking options exclude each other.
 * onResume reloads every box from the stored values, with the master defaulting to on and the rest
 * to off. It then sets enablement to match and fades in the details panel.
 */
package com.raltador.box.gui.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.raltador.box.R;

public class FirewallSettingsActivity extends Activity implements View.OnClickListener{

	private LinearLayout detailsLayout;

	private CheckBox firewallCheckBox;

	private CheckBox msCheckBox;

	private CheckBox blockBlacklistCheckBox;

	private CheckBox blockAllCheckBox;

	/**
	 * Every box gets this activity as its click listener, and onClick tells them apart by view id.
	 */
	private void initViews(){
		firewallCheckBox = (CheckBox)this.findViewById(R.id.firewall_checkBox);
		firewallCheckBox.setOnClickListener(this);
		msCheckBox = (CheckBox)this.findViewById(R.id.ms_checkBox);
		msCheckBox.setOnClickListener(this);
		blockBlacklistCheckBox = (CheckBox)this.findViewById(R.id.block_blacklist_checkBox);
		blockBlacklistCheckBox.setOnClickListener(this);
		blockAllCheckBox = (CheckBox)this.findViewById(R.id.block_all_checkbox);
		blockAllCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the master box's state is saved here; the option boxes keep their checked values
		// while disabled, so turning the master back on shows them as they were.
		if (v.getId() == R.id.firewall_checkBox){
			if (firewallCheckBox.isChecked()){
				msCheckBox.setEnabled(true);
				blockBlacklistCheckBox.setEnabled(true);
				blockAllCheckBox.setEnabled(true);
			}
			else {
				msCheckBox.setEnabled(false);
				blockBlacklistCheckBox.setEnabled(false);
				blockAllCheckBox.setEnabled(false);
			}
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edt = pref.edit();
			edt.putBoolean("firewallSwitch", firewallCheckBox.isChecked());
			// commit writes synchronously before onClick returns, so a later onResume reads the
			// new value.
			edt.commit();
		}
		else if (v.getId() == R.id.block_all_checkbox){
			if (blockAllCheckBox.isChecked()){
				blockBlacklistCheckBox.setChecked(false);
			}
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edt = pref.edit();
			edt.putBoolean("blockBlacklist", blockBlacklistCheckBox.isChecked());
			edt.putBoolean("blockAllCall", blockAllCheckBox.isChecked());
			edt.commit();
		}
		else if (v.getId() == R.id.filter_ms_checkBox){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edt = pref.edit();
			edt.putBoolean("msSwitch", firewallCheckBox.isChecked());
			edt.commit();
		}
		else if (v.getId() == R.id.block_blacklist_checkBox){
			if (blockBlacklistCheckBox.isChecked()){
				blockAllCheckBox.setChecked(false);
			}
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edt = pref.edit();
			edt.putBoolean("blockBlacklist", blockBlacklistCheckBox.isChecked());
			edt.putBoolean("blockAllCall", blockAllCheckBox.isChecked());
			edt.commit();
		}
		else if (v.getId() == R.id.ms_checkBox){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edt = pref.edit();
			edt.putBoolean("msSwitch", msCheckBox.isChecked());
			edt.commit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firewallsettingslayout);
		detailsLayout = (LinearLayout)this.findViewById(R.id.all_details);
		initViews();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Defaults to true, so when nothing is stored the firewall shows as on with its options
		// enabled.
		boolean firewall = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firewallSwitch", true);
		// setChecked does not trigger onClick, so restoring the boxes writes nothing back to
		// preferences.
		firewallCheckBox.setChecked(firewall);
		msCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("msSwitch", false));
		blockBlacklistCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("blockBlacklist",false));
		blockAllCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("blockAllCall",false));

		if (firewall){
			msCheckBox.setEnabled(true);
			blockBlacklistCheckBox.setEnabled(true);
			blockAllCheckBox.setEnabled(true);
		}
		else {
			msCheckBox.setEnabled(false);
			blockBlacklistCheckBox.setEnabled(false);
			blockAllCheckBox.setEnabled(false);
		}

		// Runs on every resume, so the panel fades in again each time the screen returns.
		detailsLayout.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.fade_in));
	}

}
