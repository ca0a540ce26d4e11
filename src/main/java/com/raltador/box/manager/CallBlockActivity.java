/*
 * Shows the call-blocking settings screen. Two rows and their icons open the block-list and
 * call-record screens, and two check boxes hold blocking modes that exclude each other, stored in
 * the default shared preferences under "blockBlacklist" and "blockAllCall". onCreate builds the
 * views and registers this activity as the one click listener for all six of them, and onClick
 * dispatches by view id. onResume reloads both boxes from the preferences, so the screen shows the
 * stored values each time it comes back to the front.
 */
package com.raltador.box.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltador.box.R;
import com.raltador.box.gui.call.BlockCallListActivity;
import com.raltador.box.gui.call.CallRecordActivity;

public class CallBlockActivity extends Activity implements View.OnClickListener {
    private LinearLayout allDetailsLayout = null;

    private RelativeLayout blacklistLayout = null;
    private RelativeLayout recordLayout = null;

    private ImageView recordImageView = null;
    private ImageView blacklistImageView = null;
    private CheckBox blockCallCheckBox = null;
    private CheckBox blockAllCheckBox = null;

    /**
     * Picks the action by the clicked view's id. A row and its icon start the same activity with
     * request code 1; only a row click also sets the icon pressed, so the icon looks tapped too.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filter_blacklist) {
            blacklistImageView.setPressed(true);
            // Start blacklist activity
            Intent intent = new Intent(CallBlockActivity.this,
                    BlockCallListActivity.class);
            this.startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.msrecord) {
            recordImageView.setPressed(true);
            // Start record activity
            Intent intent = new Intent(this, CallRecordActivity.class);
            this.startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.msBlacklistImageView) {
            Intent intent = new Intent(CallBlockActivity.this,
                    BlockCallListActivity.class);
            this.startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.msRecordImageView) {
            Intent intent = new Intent(CallBlockActivity.this,
                    CallRecordActivity.class);
            this.startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.block_all_checkbox) {
            // A CheckBox has already toggled when its click listener runs, so isChecked is the new
            // state. Example: with blockCall checked, tapping blockAll checks it, this clears
            // blockCall, and the commit stores blockBlacklist=false and blockAllCall=true.
            if (blockAllCheckBox.isChecked()) {
                blockCallCheckBox.setChecked(false);
            }

            // Both flags are written, not just the tapped one, because the line above may have
            // changed the other box too. commit writes before returning, so onResume reads the new
            // values.
            SharedPreferences.Editor prefEditor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();

            prefEditor
                    .putBoolean("blockBlacklist", blockCallCheckBox.isChecked());
            prefEditor.putBoolean("blockAllCall", blockAllCheckBox.isChecked());
            prefEditor.commit();
        } else if (v.getId() == R.id.block_call_checkBox) {
            // Mirror of the block-all branch. Checking this box clears block-all, so after any
            // click on either box at most one flag is true.
            if (blockCallCheckBox.isChecked()) {
                blockAllCheckBox.setChecked(false);
            }

            SharedPreferences.Editor prefEditor = PreferenceManager
                    .getDefaultSharedPreferences(this).edit();

            prefEditor
                    .putBoolean("blockBlacklist", blockCallCheckBox.isChecked());
            prefEditor.putBoolean("blockAllCall", blockAllCheckBox.isChecked());
            prefEditor.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.block_calls);

        setContentView(R.layout.filtercalllayout);

        // start fade in animation
        allDetailsLayout = (LinearLayout) findViewById(R.id.all_details);
        // Only the details container fades in; the title and window appear at once.
        allDetailsLayout.startAnimation(AnimationUtils.loadAnimation(
                getBaseContext(), R.anim.fade_in));

        blacklistLayout = (RelativeLayout) findViewById(R.id.filter_blacklist);
        recordLayout = (RelativeLayout) findViewById(R.id.msrecord);

        // Every clickable view shares this one listener, and onClick tells them apart by id.
        blacklistLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        blacklistImageView = (ImageView) findViewById(R.id.msBlacklistImageView);
        blacklistImageView.setOnClickListener(this);

        recordImageView = (ImageView) findViewById(R.id.msRecordImageView);
        recordImageView.setOnClickListener(this);

        blockCallCheckBox = (CheckBox) findViewById(R.id.block_call_checkBox);
        blockCallCheckBox.setOnClickListener(this);
        blockAllCheckBox = (CheckBox) findViewById(R.id.block_all_checkbox);
        blockAllCheckBox.setOnClickListener(this);

    }

    @Override
    protected void onResume() {        
        super.onResume();
        // read preferences and display
        blockCallCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("blockBlacklist", false));
        blockAllCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("blockAllCall", false));
    
    }

}
