/*
 * Hosts two tabs in a ScrollableTabActivity, one backed by MemoryMonitorActivity and one by
 * MemoryInfoActivity, both with the same icon. onCreate adds both tabs before it calls start().
 */
package com.raltador.box.manager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.raltador.box.R;
import com.raltador.box.gui.memory.MemoryInfoActivity;
import com.raltador.box.gui.memory.MemoryMonitorActivity;
import com.raltador.box.ui.ScrollableTabActivity;

public class MemoryManagerActivity extends ScrollableTabActivity {
    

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

        Intent intent = new Intent(this, MemoryMonitorActivity.class);
        this.addTab(getString(R.string.free_memory), R.drawable.task_app_icon, intent);


        // A new Intent is made rather than the first one being changed, so each tab keeps its own
        // target activity.
        intent = new Intent(this, MemoryInfoActivity.class);
        this.addTab(getString(R.string.memory_info), R.drawable.task_app_icon, intent);

        // Called only after every tab has been added.
        this.start();
    }
}
