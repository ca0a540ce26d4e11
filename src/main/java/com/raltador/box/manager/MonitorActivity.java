/*
 * Hosts one tab, backed by NetMonitorActivity and labelled with the network string, in a
 * ScrollableTabActivity. onCreate adds the tab and then calls start().
 */
package com.raltador.box.manager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.raltador.box.R;
import com.raltador.box.gui.monitor.NetMonitorActivity;
import com.raltador.box.ui.ScrollableTabActivity;

public class MonitorActivity extends ScrollableTabActivity {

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

        Intent intent = new Intent(this, NetMonitorActivity.class);
        this.addTab(getString(R.string.network), R.drawable.task_app_icon, intent);

        // Comes after addTab, so the single tab is already registered when start() runs.
        this.start();
    }
}
