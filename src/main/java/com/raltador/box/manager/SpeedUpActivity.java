/*
 * Scans installed applications on a background thread for those requesting the boot-completed
 * permission and shows progress as it goes. When the scan completes, it passes the matches to
 * SpeedUpResultActivity and finishes. The volatile stopped flag and scanThread identity are
 * checked on each step by the worker, so a stopped scan, or one replaced by a rescan, exits
 * without opening results. Progress is posted to progressHandler, a SpeedUpHandler built around
 * this activity, and forwardProgress is the static hook through which updateProgress is reached.
 */
package com.raltador.box.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltador.box.R;
import com.raltador.box.gui.speedup.SpeedUpResultActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.SpeedUpHandler;
import unnamed.StringUtils;
import unnamed.HandlerMessages;

public class SpeedUpActivity extends Activity implements View.OnClickListener, Runnable {
	private ProgressBar progressBar;
	private TextView progressText;
	private Button stopButton;
	private TextView packageNameText;
	/**
	 * The thread whose results are still wanted; replacing or clearing it makes the running scan's
	 * identity checks fail.
	 */
	private volatile Thread scanThread;
	private volatile boolean stopped;
	private final String bootPermission = "android.permission.RECEIVE_BOOT_COMPLETED";

	public SpeedUpActivity() {
		// Built in the constructor, which runs on the main thread, so the handler posts progress
		// messages to that thread.
		progressHandler = new SpeedUpHandler(this);
		stopped = false;
	}

	/**
	 * Only mode 10 scans; any other mode returns an empty list. Any exception, including an
	 * interrupted sleep, is swallowed, and the matches gathered so far are returned.
	 */
	private ArrayList scanApps(int scanMode) {
		List infos = getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		ArrayList list = new ArrayList();
		try {
			int index = 0;
			switch (scanMode) {
			case 10: {
				Iterator iterator = infos.iterator();
				while (iterator.hasNext()) {
					ApplicationInfo appInfo = (ApplicationInfo) iterator.next();
					// A stopped scan, or one a rescan has replaced, ends here.
					if (stopped || scanThread != Thread.currentThread())
						break;
					Thread.sleep(1L);
					// An app is left out only when it carries FLAG_UPDATED_SYSTEM_APP without
					// FLAG_SYSTEM; this application's own package is also skipped.
					boolean listed = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
							|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					if (listed && !getPackageName().equals(appInfo.packageName))
						checkApplication(appInfo, list);
					// The counter advances for every app visited, listed or not, so the displayed
					// count runs up to the number of installed packages.
					index++;
					HandlerMessages.sendMessageWithArg(progressHandler, 1, index, appInfo.packageName);
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception exception) {
		}
		return list;
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.scan_progressBar);
		progressText = (TextView) findViewById(R.id.progress_text);
		packageNameText = (TextView) findViewById(R.id.packnageText);
		stopButton = (Button) findViewById(R.id.stopscan);
		stopButton.setOnClickListener(this);
	}

	private void updateProgress(int progress, String packageName) {
		// A null or empty package name leaves both labels unchanged.
		if (!StringUtils.isNullOrEmpty(packageName)) {
			progressText.setText(getString(R.string.scanned) + " " + progress);
			packageNameText.setText(packageName);
		}
	}

	private Handler progressHandler;

	private void checkApplication(ApplicationInfo appInfo, List list) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo != null && packageInfo.requestedPermissions != null)
			addIfBootPermission(appInfo, packageInfo.requestedPermissions, list);
	}

	private void addIfBootPermission(ApplicationInfo appInfo, String permissions[], List list) {
		if (permissions == null || permissions.length == 0)
			return;
		for (String permission : permissions) {
			try {
				// Each requested permission is resolved through the package manager; one that no
				// package declares throws NameNotFoundException and is only logged.
				PermissionInfo permissionInfo = getPackageManager().getPermissionInfo(permission, 0);
				if (permissionInfo != null && bootPermission.equalsIgnoreCase(permissionInfo.name)) {
					if (stopped) {
						break;
					} else {
						// The enabled field of the ApplicationInfo is overwritten: every state
						// except DISABLED, including the default state, counts as enabled.
						appInfo.enabled = getPackageManager().getApplicationEnabledSetting(appInfo.packageName)
								!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
						list.add(appInfo);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.i("SpeedUpActivity", "Ignoring unknown permission:" + permission);
			}
		}

	}

	public static void forwardProgress(SpeedUpActivity activity, int index, String packageName) {
		activity.updateProgress(index, packageName);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.stopscan:
			// The one button toggles: a first press stops the scan and shows "rescan", and the
			// next press starts a fresh thread and shows "stop scan" again.
			if (!stopped) {
				progressBar.setVisibility(View.GONE);
				stopped = true;
				stopButton.setText(R.string.rescan);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				stopped = false;
				if (scanThread != null) {
					scanThread = null;
				}
				// Assigning a new thread makes any old scan fail its identity check and exit, even
				// though stopped is false again.
				scanThread = new Thread(this);
				scanThread.start();
				stopButton.setText(R.string.stop_scan);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speeduplayout);
		setTitle(R.string.speed_up);
		initViews();
		scanThread = new Thread(this);
		scanThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving the screen stops the scan; other keys, such as the volume, do not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopped = true;
			if (scanThread != null)
				scanThread = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void run() {
		ArrayList list = scanApps(10);
		// Checked again after the scan, so a scan stopped or replaced during its final step never
		// opens the results.
		if (!stopped && scanThread == Thread.currentThread()) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("ApplicationInfo", list);
			Intent intent = new Intent(this, SpeedUpResultActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// Finishing keeps Back on the results screen from returning to a completed scan.
			finish();
		}
	}

}
