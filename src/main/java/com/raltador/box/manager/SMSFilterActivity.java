/*
 * Shows the SMS filter menu. The blacklist row and the record row, or their icons, each open
 * another screen with request code 1. The checkbox stores its state as the "msSwitch" preference.
 * onResume reloads the checkbox from that preference each time the screen comes back to the front,
 * so a value saved elsewhere shows up here.
 */
package com.raltador.box.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltador.box.R;
import com.raltador.box.gui.sms.FilterMSListActivity;
import com.raltador.box.gui.sms.MSRecordActivity;

public class SMSFilterActivity extends Activity implements OnClickListener
{
	private RelativeLayout filterBlacklistLayout;
	private RelativeLayout msRecordLayout;
	private ImageView msBlacklistImage;
	private ImageView msRecordImage;
	
	private LinearLayout allDetailsLayout;
	
	private CheckBox msCheckBox;

	@Override
	public void onClick(View v)
	{
		// Every clickable view shares this one listener and is told apart by view id. Clicking a
		// row marks its icon pressed before leaving, while clicking the icon itself does not.
		if (v.getId() == R.id.filter_blacklist) {
			msBlacklistImage.setPressed(true);
			Intent intent = new Intent(this, FilterMSListActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.msrecord) {
        	msRecordImage.setPressed(true);
        	Intent intent = new Intent(this, MSRecordActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.msBlacklistImageView) {
        	Intent intent = new Intent(this, FilterMSListActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.msRecordImageView) {
        	Intent intent = new Intent(this, MSRecordActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.filter_ms_checkBox) {
        	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			// Written on each click with the box's state after the toggle, and committed at once.
			editor.putBoolean("msSwitch", msCheckBox.isChecked());
			editor.commit();
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		if (getResources().getConfiguration().orientation == 2) {
			
		} else if (getResources().getConfiguration().orientation == 1) {
			
		}
	}
        
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.filter_sms);
        setContentView(R.layout.filtermslayout);
        
        allDetailsLayout = (LinearLayout) findViewById(R.id.all_details);
        // The whole detail area fades in once when the screen is created.
        Animation fade_in = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
        allDetailsLayout.startAnimation(fade_in);
    	
    	filterBlacklistLayout = (RelativeLayout)findViewById(R.id.filter_blacklist);
    	msRecordLayout = (RelativeLayout)findViewById(R.id.msrecord);
    	
    	filterBlacklistLayout.setOnClickListener(this);
    	msRecordLayout.setOnClickListener(this);
    	
    	msBlacklistImage = (ImageView)findViewById(R.id.msBlacklistImageView);
    	msBlacklistImage.setOnClickListener(this);
    	
    	msRecordImage = (ImageView)findViewById(R.id.msRecordImageView);
    	msRecordImage.setOnClickListener(this);
    	
    	msCheckBox = (CheckBox)findViewById(R.id.filter_ms_checkBox);
    	msCheckBox.setOnClickListener(this);
    	
    }    
    
    @Override
    protected void onResume() {
		super.onResume();
		// Shows unchecked when the preference has never been written.
		msCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("msSwitch", false));
    }    
}
