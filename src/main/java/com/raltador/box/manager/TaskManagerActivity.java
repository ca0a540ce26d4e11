/*
 * Groups five task views as tabs on a ScrollableTabActivity: running tasks, recent tasks, running
 * app processes, services and system processes. Each tab launches its own activity through an
 * explicit Intent.
 */
package com.raltador.box.manager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.raltador.box.R;
import com.raltador.box.gui.task.RecentActivity;
import com.raltador.box.gui.task.RunningAppProcessActivity;
import com.raltador.box.gui.task.RunningTaskActivity;
import com.raltador.box.gui.task.ServiceActivity;
import com.raltador.box.gui.task.SystemProcessActivity;
import com.raltador.box.ui.ScrollableTabActivity;

public class TaskManagerActivity extends ScrollableTabActivity {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientation branches are empty, so a configuration change only reaches the
		// superclass handling.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, RunningTaskActivity.class);
		addTab(getString(R.string.task), R.drawable.task_app_icon, intent);
		intent = new Intent(this, RecentActivity.class);
		addTab(getString(R.string.recent), R.drawable.task_app_icon, intent);
		intent = new Intent(this, RunningAppProcessActivity.class);
		addTab(getString(R.string.process), R.drawable.task_app_icon, intent);
		intent = new Intent(this, ServiceActivity.class);
		addTab(getString(R.string.services), R.drawable.task_app_icon, intent);
		intent = new Intent(this, SystemProcessActivity.class);
		addTab(getString(R.string.sys_process), R.drawable.task_app_icon, intent);
		// start() runs only once all five tabs have been added.
		start();
	}

}
