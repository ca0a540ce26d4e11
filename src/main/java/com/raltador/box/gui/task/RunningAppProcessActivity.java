/*
 * Lists the packages of running app processes, filtered to all or to third-party apps and sorted,
 * with a long-press menu to switch to an app, end it or flip the filter. onCreate reads the saved
 * filter and resolves the launcher and home activities once. refreshList rebuilds the adapter
 * through loadProcesses. Both filter setters save the choice to the default shared preferences
 * before refreshing. The actions use selectedPosition, which setSelectedPosition or the context
 * menu sets, and onStop removes pending handler messages 0 and 1.
 */
package com.raltador.box.gui.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AppSizeAdapter;
import unnamed.HandlerMessages;
import unnamed.ListSortUtil;
import unnamed.RunningAppProcessHandler;
import unnamed.RunningAppProcessItemClickListener;

public class RunningAppProcessActivity extends Activity {
	private PackageManager packageManager;
	private ActivityManager activityManager;
	private int selectedPosition = 0;
	private ListView appListView;
	private Handler handler = new RunningAppProcessHandler(this);
	private AppSizeAdapter adapter;
	/**
	 * The package of the activity that MAIN/LAUNCHER resolves to at creation is left out of both
	 * filtered lists; a null value excludes nothing.
	 */
	private ResolveInfo launcherInfo;
	/**
	 * Read only by killSelected, which refuses the home package by name.
	 */
	private ResolveInfo homeInfo;
	private static String TAG = "ApplicationActivity";
	// 12 = all processes, 13 = third-party processes
	private int filterType = 12;

	public static int setSelectedPosition(RunningAppProcessActivity activity, int position) {
		activity.selectedPosition = position;
		return position;
	}

	public static void callReload(RunningAppProcessActivity activity) {
		activity.reload();
	}

	public static void callRefreshList(RunningAppProcessActivity activity) {
		activity.refreshList();
	}

	public static void callLaunchSelected(RunningAppProcessActivity activity) {
		activity.launchSelected();
	}

	public static void callKillSelected(RunningAppProcessActivity activity) {
		activity.killSelected();
	}

	public static void callSetAllProcessesFilter(RunningAppProcessActivity activity) {
		activity.setAllProcessesFilter();
	}

	public static void callSetThirdPartyFilter(RunningAppProcessActivity activity) {
		activity.setThirdPartyFilter();
	}

	/**
	 * Clears the old adapter and resets the position before querying. It adds one entry per
	 * package per process, so a package listed by two processes appears twice. Packages the
	 * package manager cannot find are logged and skipped. A null or empty process list returns an
	 * empty list that is never sorted.
	 */
	private List loadProcesses(int aFilterType) {
		if (adapter != null) {
			adapter.clear();
			selectedPosition = 0;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		List appList = new ArrayList();
		if (processes == null || processes.size() == 0) {
			return appList;
		}
		
		// Keeps an app unless it has the updated-system bit without the system bit. Example: flags
		// with neither bit pass the first test and are kept, and flags with only FLAG_SYSTEM pass
		// the second test and are kept.
		if(aFilterType==12){
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process != null && process.pkgList != null) {
					int pkgListSize = process.pkgList.length;
					for (int j = 0; j < pkgListSize; j++) {
						ApplicationInfo appInfo = null;
						try {
							appInfo = packageManager.getApplicationInfo(process.pkgList[j], PackageManager.GET_UNINSTALLED_PACKAGES);
						} catch (PackageManager.NameNotFoundException e) {
							Log.e(TAG, "Error retrieving ApplicationInfo for pkg:" + process.pkgList[j]);
						}
						if (appInfo != null && ((launcherInfo == null || !launcherInfo.activityInfo.packageName.equals(appInfo.packageName)) && ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))) {
							appList.add(appInfo);
						}
					}
				}
			}
		}else if(filterType==13){
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process != null && process.pkgList != null) {
					int pkgListSize = process.pkgList.length;
					for (int j = 0; j < pkgListSize; j++) {
						ApplicationInfo appInfo = null;
						try {
							appInfo = packageManager.getApplicationInfo(process.pkgList[j], PackageManager.GET_UNINSTALLED_PACKAGES);
						} catch (PackageManager.NameNotFoundException e) {
							Log.e(TAG, "Error retrieving ApplicationInfo for pkg:" + process.pkgList[j]);
						}
						if (appInfo != null && ((launcherInfo == null || !launcherInfo.activityInfo.packageName.equals(appInfo.packageName)) && ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0))) {
							appList.add(appInfo);
						}
					}
				}
			}			
		}
		// Sorts in place by AppSettings.sortOrder, using the package manager the sort helper
		// receives.
		ListSortUtil.sortListByApp(appList, AppSettings.sortOrder, packageManager);
		return appList;
	}

	/**
	 * No clearing here; loadProcesses already empties the old adapter and resets selectedPosition
	 * before the new adapter replaces it.
	 */
	private void refreshList() {
		List appList = loadProcesses(filterType);
		adapter = new AppSizeAdapter(this, appList, packageManager);
		appListView.setAdapter(adapter);
		
		appListView.setOnItemClickListener(new RunningAppProcessItemClickListener(this));

		registerForContextMenu(appListView);

	}

	/**
	 * commit writes the preference synchronously, so the choice is stored before the list is
	 * rebuilt and onCreate reads it back next time.
	 */
	private void setThirdPartyFilter() {
		filterType=13;
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefEditor.putInt("filterProcessType", filterType);
		prefEditor.commit();
		refreshList();
	}
	private void setAllProcessesFilter() {
		filterType=12;
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefEditor.putInt("filterProcessType", filterType);
		prefEditor.commit();
		refreshList();
	}
	/**
	 * The home package is checked first. After it come system or persistent apps, the
	 * "com.android.providers" prefix and a fixed list of names. A refusal shows a toast naming the
	 * app. An allowed package gets restartPackage, and its row is removed at once without a
	 * reload.
	 */
	private void killSelected() {

		if (adapter != null) {
			ApplicationInfo info = (ApplicationInfo) adapter.getItem(selectedPosition);
			Log.e("info=" + info.packageName, "info=" + info.packageName);
			// The home app is refused by package name alone. The list below, any package starting
			// with "com.android.providers", and system or persistent apps are refused with the same
			// message.
			if (homeInfo != null && homeInfo.activityInfo.packageName.equals(info.packageName)) {
				Toast.makeText(this, getString(R.string.cannotkill) + " " + info.loadLabel(packageManager).toString() + "\n" + getString(R.string.end_this_task_is_not_good), Toast.LENGTH_SHORT).show();
			} else if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) != 0 ||(info.packageName != null && info.packageName.startsWith("com.android.providers"))|| "com.google.android.inputmethod.pinyin".equalsIgnoreCase(info.packageName) || "com.android.googlesearch".equalsIgnoreCase(info.packageName)|| "com.google.android.providers.enhancedgooglesearch".equalsIgnoreCase(info.packageName)|| "com.android.phone".equalsIgnoreCase(info.packageName)|| "com.htc.android.htcime".equalsIgnoreCase(info.packageName)|| "com.android.providers.telephony".equalsIgnoreCase(info.packageName)|| "com.android.phone".equalsIgnoreCase(info.packageName)|| "com.android.contacts".equalsIgnoreCase(info.packageName)|| "com.android.globalsearch".equalsIgnoreCase(info.packageName)) {
				Toast.makeText(this, getString(R.string.cannotkill) + " " + info.loadLabel(packageManager).toString() + "\n" + getString(R.string.end_this_task_is_not_good), Toast.LENGTH_SHORT).show();
			} else {
				activityManager.restartPackage(info.packageName);
				adapter.removeItem(selectedPosition);
			}

		}

	}

	private void launchSelected() {
		if (adapter != null) {
			ApplicationInfo info = (ApplicationInfo) adapter.getItem(selectedPosition);
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
				Log.e(TAG, "Name Not Found Exception", e);
			}
			if (packageInfo != null) {
				if (packageInfo.activities != null) {
					// The package's launcher entry, as the package manager resolves it.
					Intent intent = packageManager.getLaunchIntentForPackage(info.packageName);
					// getLaunchIntentForPackage returns null when the package has no launcher
					// entry. The flags tests refuse only the exact values 5 and 9.
					if (intent != null && info.flags != 5 && info.flags != 9) {
						launchIntent(intent);
					} else {
						Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
					}
				} else if (packageInfo.activities == null) {
					Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	private void closeMenu() {
		closeContextMenu();
	}
	/**
	 * Cancel pending messages 0 and 1 in handler
	 */
	private void cancelPendingMessages() {
		handler.removeMessages(0);
		handler.removeMessages(1);
	}
	/**
	 * Reload view.
	 */
	private void reload() {
		refreshList();
	}
	/**
	 * Launch a given intent.
	 * 
	 * @param intent
	 *            Intent to launch.
	 */
	void launchIntent(Intent intent) {
		// NEW_TASK starts the target in its own task. Both failures show the same toast; only the
		// permission case is logged.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Launcher does not have the permission to launch " + intent + ". Make sure to create a MAIN intent-filter for the corresponding activity " + "or use the exported attribute for this activity.", e);
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		switch (item.getItemId()) {
		case 1: // switch to
			HandlerMessages.sendEmptyMessage(handler, 1);
			break;
		case 2: // kill
			HandlerMessages.sendEmptyMessage(handler, 2);
			break;
		case 4: // cancel
			closeMenu();
			break;
		case 12: // all processes
			HandlerMessages.sendEmptyMessage(handler, 12);
			break;
		case 13: // third-party processes
			HandlerMessages.sendEmptyMessage(handler, 13);
			break;
		}
		return true;
	}
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// launcherInfo and homeInfo are resolved once here and reused by every later refresh and
		// kill.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageManager = this.getPackageManager();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		this.filterType = prefs.getInt("filterProcessType", 12);  
		appListView = (ListView) this.findViewById(R.id.appList);
		appListView.setFastScrollEnabled(true);
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		launcherInfo = packageManager.resolveActivity(launcherIntent, 0);
		Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		homeInfo = packageManager.resolveActivity(homeIntent, 0);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.contentMenu);

		menu.add(0, 1, Menu.NONE, R.string.switchto);
		menu.add(0, 2, Menu.NONE + 1, R.string.kill);
		if(filterType==13){
			menu.add(0, 12, Menu.NONE + 2, R.string.allprocess);
		}else if(filterType==12){
			menu.add(0, 13, Menu.NONE + 2, R.string.third_party_process);
		}

		menu.add(0, 4, Menu.NONE + 3, R.string.cancel);
	}
	@Override
	protected void onResume() {
		// Runs on every return to the activity. It posts message 5 and fades the list in without
		// touching the list itself.
		super.onResume();
		HandlerMessages.sendEmptyMessage(handler, 5);
		appListView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}
	@Override
	public void onStop() {
		// This is the point where pending messages 0 and 1 are dropped, so they do not fire while
		// the activity is stopped.
		super.onStop();
		cancelPendingMessages();
	}


}
