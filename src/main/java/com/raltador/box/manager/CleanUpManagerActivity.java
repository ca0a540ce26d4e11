package com.raltador.box.manager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.raltador.box.R;
import com.raltador.box.gui.cleanup.CleanUpCommonActivity;
import com.raltador.box.gui.cleanup.CleanUpTempActivity;
import com.raltador.box.gui.cleanup.ClearCallLogActivity;
import com.raltador.box.gui.cleanup.ClearMessagesActivity;
import com.raltador.box.gui.cleanup.InstalledAppsActivity;
import com.raltador.box.ui.ScrollableTabActivity;

/**
 * Cleanup manager activity class, make 5 sub activities run under
 * ScrollableTabActivity
 */
public class CleanUpManagerActivity extends ScrollableTabActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }

    /**
     * Builds five tabs, each backed by its own activity. The variable intent gets a new Intent for each
     * tab rather than being changed in place, so every addTab call receives a separate Intent. All
     * tabs share one icon.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, CleanUpCommonActivity.class);
        this.addTab(getString(R.string.common), R.drawable.task_app_icon, intent);

        intent = new Intent(this, ClearCallLogActivity.class);
        this.addTab(getString(R.string.calllog), R.drawable.task_app_icon, intent);

        intent = new Intent(this, ClearMessagesActivity.class);
        this.addTab(getString(R.string.message), R.drawable.task_app_icon, intent);

        intent = new Intent(this, CleanUpTempActivity.class);
        this.addTab(getString(R.string.temp), R.drawable.task_app_icon, intent);

        intent = new Intent(this, InstalledAppsActivity.class);
        this.addTab(getString(R.string.app), R.drawable.task_app_icon, intent);

        // start() is called once, after every tab has been added.
        this.start();
    }
}
