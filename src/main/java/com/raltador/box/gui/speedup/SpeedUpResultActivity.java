/*
 * Shows the list of applications passed in the launching intent, and lets the user enable or
 * disable the tapped one through a root shell held by the application object. A tap stores the row
 * position. showToggleDialog then either asks for root or asks the user to confirm the toggle,
 * building the OK listener from the package name and its current enabled flag. While resumed, the
 * activity is the shell's package-list and su-result listener. onPackageList reports the outcome
 * and flips the stored entry, and onSuResult remounts filesystems on a true result. selectedApp
 * and selectedPosition carry state from the dialog to those callbacks.
 */
package com.raltador.box.gui.speedup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;

import java.util.ArrayList;

import unnamed.AppInfoAdapter;
import unnamed.DialogDismissListener;
import unnamed.PackageListListener;
import unnamed.PackageToggleListener;
import unnamed.RootShellListener;
import unnamed.SpeedUpItemClickListener;
import unnamed.SpeedUpNoOpListener;
import unnamed.SuResultListener;

public class SpeedUpResultActivity extends Activity implements PackageListListener,SuResultListener{
	
	private AndBoxApplication app;

	private ListView appListView;

	private AppInfoAdapter appAdapter;

	private Bundle extras;

	/**
	 * Raw list read from the "ApplicationInfo" extra; the adapter is built on it.
	 */
	private ArrayList applicationList;

	/**
	 * Entry whose toggle was last offered; it stays null until a root shell first reaches the
	 * confirmation dialog, which onPackageList relies on.
	 */
	private ApplicationInfo selectedApp;

	/**
	 * Row index of the last tap; it is 0 until the click listener sets it.
	 */
	private int selectedPosition;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);
		app = (AndBoxApplication) getApplication();
		this.setTitle(R.string.scan_results);
		extras = getIntent().getExtras();
		// Without extras the list is never bound, so appAdapter and appListView stay null.
		if (extras != null) {
			applicationList = extras
					.getParcelableArrayList("ApplicationInfo");
			appAdapter = new AppInfoAdapter(this, applicationList,
					this.getPackageManager());
			appListView = (ListView) this.findViewById(R.id.appList);
			appListView.setFastScrollEnabled(true);
			appListView.setOnItemClickListener(new SpeedUpItemClickListener(this));
			appListView.setAdapter(appAdapter);
		}
	}

	protected void onResume() {
		super.onResume();
		// The shell's package output and su result reach this screen through the two interfaces
		// this class implements.
		app.getShell().setPackageListener(this);
		app.getShell().setSuResultListener(this);
	}

	protected void onPause() {
		super.onPause();
		// onResume registers again, so a screen in the background or finished gets no callbacks
		// and is not held by the shell.
		app.getShell().setPackageListener(null);
		app.getShell().setSuResultListener(null);
	}

	/**
	 * Set by the item click listener; the stored position indexes the adapter in showToggleDialog
	 * and again in onPackageList.
	 */
	public static int setSelectedPosition(SpeedUpResultActivity activity,int pos) {
		activity.selectedPosition = pos;
		return pos;
	}

	/**
	 * Static entry point that lets other classes open the private dialog for the stored position.
	 */
	public static void openToggleDialog(SpeedUpResultActivity activity) {
		activity.showToggleDialog();
	}

	private void showToggleDialog() {
		// Without superuser the toggle dialog is not shown; the root request dialog is shown in
		// its place.
		if (!app.getShell().isSuperUser()) {
			showRootRequestDialog();
		} else {
			// Kept in a field so that onPackageList can flip the enabled flag of this same entry
			// and refresh its row.
			selectedApp = ((ApplicationInfo) appAdapter
					.getItem(selectedPosition));
			// Captured before the dialog is built, so the title, message and listener all match
			// the state at the tap. For example, an enabled app gets the disable prompt and a
			// listener built with enabled=true.
			final boolean enabled = selectedApp.enabled;
			final String packageName = selectedApp.packageName;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (enabled) {
				builder.setTitle(R.string.disable_application);
				builder.setMessage(R.string.do_you_want_to_disable_this_application);
			} else {
				builder.setTitle(R.string.ensable_application);
				builder.setMessage(R.string.do_you_want_to_ensable_this_application);
			}
			builder.setPositiveButton(R.string.ok, new PackageToggleListener(
					this, packageName, enabled));
			builder.setNegativeButton(R.string.cancel, new SpeedUpNoOpListener(this));
			builder.show();
		}
	}

	public static AndBoxApplication getApp(SpeedUpResultActivity activity) {
		return activity.app;
	}

	private void showRootRequestDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.su_request);
		builder.setMessage(R.string.su_request_content);
		builder.setPositiveButton(R.string.ok, new RootShellListener(this));
		builder.setNegativeButton(R.string.cancel,
				new DialogDismissListener(this));
		builder.show();
	}

	/**
	 * Remounts the root, /system, /data, /cache, the sqlite journal tmpfs and /sbin read-write;
	 * each command ends in a carriage return as its line terminator.
	 */
	private void remountFilesystems() {
		app.getShell().sendCommand("mount -o remount,rw -t rootfs rootfs /\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 "
				+ "/dev/block/mtdblock3 /system\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 "
				+ "/dev/block/mtdblock3 /data\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 "
				+ "/dev/block/mtdblock3 /cache\r");
		app.getShell().sendCommand(
				"mount -o remount,rw -t tmpfs " + "tmpfs /sqlite_stmt_journals\r");
		app.getShell().sendCommand("mount -o remount,rw /sbin\r");
	}

	@Override
	public void onPackageList(String output) {
		// pm output mentions "package" when the command succeeded
		if (output.indexOf("Package") < 0 && output.indexOf("package") < 0) {
			// indexOf is case-sensitive, so both spellings are tried; output containing neither,
			// such as an empty string, counts as a failure.
			Toast.makeText(this, R.string.operation_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.operation_is_successful,
					Toast.LENGTH_SHORT).show();

			// Stays null if output arrives before any confirmation dialog, in which case only the
			// toast is shown.
			if (selectedApp != null) {
				// Flipped locally rather than reloaded, so the next tap offers the opposite
				// action: a disabled app becomes enabled=true and its next dialog asks to disable.
				selectedApp.enabled = !selectedApp.enabled;
				// Relies on selectedPosition still naming the row the dialog was opened for; a tap
				// on another row in between would move it.
				appAdapter.replaceApp(selectedPosition, selectedApp);
			}
		}
	}

	@Override
	public void onSuResult(boolean result) {
		// A false result does nothing, so no remount happens without root.
		if (result) {
			remountFilesystems();
		}
	}
}
