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
	private volatile Thread scanThread;
	private volatile boolean stopped;
	private final String bootPermission = "android.permission.RECEIVE_BOOT_COMPLETED";

	public SpeedUpActivity() {
		progressHandler = new SpeedUpHandler(this);
		stopped = false;
	}

	private ArrayList scanApps(int scanmode) {
		List infos = getPackageManager().getInstalledApplications(8192);
		ArrayList list = new ArrayList();
		try {
			int index = 0;
			switch (scanmode) {
			case 10: {
				Iterator iterator1 = infos.iterator();
				while (iterator1.hasNext()) {
					ApplicationInfo packageinfo = (ApplicationInfo) iterator1.next();
					// A stopped scan, or one a rescan has replaced, ends here.
					if (stopped || scanThread != Thread.currentThread())
						break;
					Thread.sleep(1L);
					boolean flag = (packageinfo.flags & 0x80) == 0 ? true : (packageinfo.flags & 1) != 0;
					if (flag && !getPackageName().equals(packageinfo.packageName))
						checkApplication(packageinfo, list);
					index++;
					HandlerMessages.sendMessageWithArg(progressHandler, 1, index, packageinfo.packageName);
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
		if (!StringUtils.isNullOrEmpty(packageName)) {
			progressText.setText((new StringBuilder()).append(getString(R.string.scanned)).append(" ").append(progress)
					.toString());
			packageNameText.setText(packageName);
		}
	}

	private Handler progressHandler;

	private void checkApplication(ApplicationInfo packageinfo, List list) {
		PackageInfo brodcastInfo = null;
		try {
			brodcastInfo = getPackageManager().getPackageInfo(packageinfo.packageName, 4096);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			brodcastInfo = null;
		}
		if (brodcastInfo != null && brodcastInfo.requestedPermissions != null)
			addIfBootPermission(packageinfo, brodcastInfo.requestedPermissions, list);
	}

	private void addIfBootPermission(ApplicationInfo packageinfo, String as[], List list) {
		if (as == null || as.length == 0)
			return;
		String as1[] = as;
		for (int i = 0; i < as1.length; i++) {
			String perName = as1[i];
			try {
				PermissionInfo permissionInfo = getPackageManager().getPermissionInfo(perName, 0);
				if (permissionInfo != null && "android.permission.RECEIVE_BOOT_COMPLETED".equalsIgnoreCase(permissionInfo.name)) {
					if (stopped) {
						break;
					} else {
						int i1 = getPackageManager().getApplicationEnabledSetting(packageinfo.packageName);
						packageinfo.enabled = i1 == 2 ? false : true;
						list.add(packageinfo);
					}
				}
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				Log.i("SpeedUpActivity", (new StringBuilder()).append("Ignoring unknown permission:").append(perName).toString());
			}
		}

	}

	public static void forwardProgress(SpeedUpActivity context, int index, String packageName) {
		context.updateProgress(index, packageName);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.stopscan:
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
		if (!stopped && scanThread == Thread.currentThread()) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("ApplicationInfo", list);
			Intent models = new Intent(this, SpeedUpResultActivity.class);
			models.putExtras(bundle);
			startActivity(models);
			finish();
		}
	}

}
