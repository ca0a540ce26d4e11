/*
 * Lists installed applications under a persisted filter code (10 or 11), requests each listed
 * package's storage size, and offers a long-press context menu to launch an app, open its system
 * settings page or switch the filter. loadApplications builds and sorts the list and sends one
 * size request per package through a getPackageSizeInfo method found by reflection. Results come
 * back as Bundles through deliverStats, are stored in packageStatsMap, and the adapter is
 * notified. Context-menu choices are posted as message codes to the handler instead of being acted
 * on directly. Public static methods that take the activity forward to its private members.
 */
package com.raltador.box.gui.cleanup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppItemClickListener;
import unnamed.AppSettings;
import unnamed.AppSizeAdapter;
import unnamed.AppsMessageHandler;
import unnamed.HandlerMessages;
import unnamed.ListSortUtil;
import unnamed.PackageStatsObserver;

public class InstalledAppsActivity extends Activity {
	private PackageManager packageManager;
	private ListView appList;
	private static String logTag = "InstalledAppsActivity";
	private AppSizeAdapter adapter;
	private Method sizeInfoMethod;
	private ProgressDialog progressDialog;
	/**
	 * Row that the context-menu actions work on; it is set from the long-pressed row and reset to
	 * 0 whenever the list is rebuilt.
	 */
	private int selectedPosition = 0;
	/**
	 * Maps package name to PackageStats. It is filled as results arrive and is never cleared, so
	 * sizes survive filter switches and are handed to every new adapter.
	 */
	private Map packageStatsMap = new HashMap();
	/**
	 * Filter code: 10 keeps all but updated non-system packages, and 11 keeps third-party and
	 * updated system packages. It is persisted under filterType.
	 */
	private int filterType = 10;

	private Handler handler = new AppsMessageHandler(this);

	/**
	 * Static forwarders like this one take the activity instance and reach its private state; this
	 * one also returns the stored position.
	 */
	public static int setSelectedPosition(InstalledAppsActivity ref, int pos) {
		ref.selectedPosition = pos;
		return ref.selectedPosition;
	}

	public static String getLogTag() {
		return InstalledAppsActivity.logTag;
	}

	private List loadApplications(int filter) {
		List apps = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		List filteredList = new ArrayList();
		if (apps != null) {

			// With 10, a package is dropped only when FLAG_UPDATED_SYSTEM_APP is set and
			// FLAG_SYSTEM is clear; a third-party app with neither flag passes, and so does any
			// system app.
			if (filter == 10) {

				for (Iterator i = apps.iterator(); i.hasNext();) {
					ApplicationInfo tempInfo = (ApplicationInfo) i.next();

					if ((tempInfo != null)
							&& (((tempInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
									|| ((tempInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))) {
						filteredList.add(tempInfo);
						// A size request goes out for each kept package before sorting, and
						// results arrive later, so entries can be listed before their stats are in
						// the map.
						requestPackageSize(tempInfo.packageName);
					}
				}
			} else	if (filter == 11) {
				// With 11 the test is inverted: a package is kept when it is an updated system app
				// or lacks FLAG_SYSTEM.
				for (Iterator i = apps.iterator(); i.hasNext();) {
					ApplicationInfo tempInfo = (ApplicationInfo) i.next();

					if (((tempInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
							|| ((tempInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
						filteredList.add(tempInfo);
						requestPackageSize(tempInfo.packageName);
					}
				}

			}

			// Sorting happens only when the package manager returned a list; a null result yields
			// an empty list.
			ListSortUtil.sortListByApp(filteredList, AppSettings.sortOrder,
					packageManager);
		}

		return filteredList;
	}

	/**
	 * Expects the package name under p, a success flag under passed and the stats parcel under
	 * PackageStats; a null bundle or a false flag leaves the map and the view untouched.
	 */
	private void applyPackageStats(Bundle arguments) {
		if (arguments != null) {
			String packageName = arguments.getString("p");
			boolean responded = arguments.getBoolean("passed");

			if (responded) {
				PackageStats stats = arguments.getParcelable("PackageStats");

				packageStatsMap.put(packageName, stats);

				// The map was given to the adapter through setSizes, and notifying makes the list
				// redraw its rows with the new entry.
				adapter.notifyDataSetChanged();

			}
		}
	}

	public static void deliverStats(InstalledAppsActivity ref, Bundle arguments) {
		ref.applyPackageStats(arguments);
	}

	private void openSelectedDetails() {

		if (adapter != null) {
			ApplicationInfo appInfo = (ApplicationInfo) adapter
					.getItem(selectedPosition);

			// Stats are null when the size for this package has not arrived yet.
			PackageStats stats = (PackageStats) packageStatsMap
					.get(appInfo.packageName);

			openAppDetails(appInfo.packageName, stats);

		}
	}

	private void openAppDetails(String packageName, PackageStats stats) {
		Intent appSettings = new Intent(Intent.ACTION_VIEW);

		// Targets an explicit component of the system Settings app and passes the package under
		// the ApplicationPkgName extra.
		appSettings.setClassName("com.android.settings",
				"com.android.settings.InstalledAppDetails");

		String pkg = "com.android.settings.ApplicationPkgName";

		appSettings.putExtra(pkg, packageName);

		PackageManager packageManager = getPackageManager();

		List<ResolveInfo> settingsActivityList = packageManager
				.queryIntentActivities(appSettings, 0);

		// Resolving first avoids an ActivityNotFoundException when Settings has no such component;
		// in that case only a toast appears.
		if (settingsActivityList.size() > 0) {

			startActivity(appSettings);

		} else {
			Toast.makeText(this,
					getString(R.string.failed_to_resolve_activity),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void requestRefresh(InstalledAppsActivity ref) {
		ref.refreshList();

	}

	private void launchSelectedApp() {

		if (adapter != null) {
			ApplicationInfo selection = (ApplicationInfo) adapter
					.getItem(selectedPosition);

			PackageInfo packageInfo = null;

			try {
				// If the package was removed after the list was built, the lookup fails, the toast
				// is shown, and packageInfo stays null, so nothing more happens.
				packageInfo = packageManager.getPackageInfo(
						selection.packageName, PackageManager.GET_ACTIVITIES);
			}

			catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(this, R.string.unabletoopensoftware,
						Toast.LENGTH_SHORT).show();
				Log.e(logTag, "Name Not Found Exception", e);
			}
			if (packageInfo != null) {
				if (packageInfo.activities != null) {
					// Starts the package's launcher entry as the package manager resolves it; a
					// package without one cannot be opened.
					Intent launchIntent = packageManager
							.getLaunchIntentForPackage(selection.packageName);
					if ((launchIntent != null)
							&& (selection.flags != 5)
							&& (selection.flags != 9)) {

						launchIntent(launchIntent);
					} else {
						Toast.makeText(this, R.string.unabletoopensoftware,
								Toast.LENGTH_SHORT).show();
					}
				} else if (packageInfo.activities == null) {
					Toast.makeText(this, R.string.unabletoopensoftware,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public static void onDetailsRequested(InstalledAppsActivity ref) {
		ref.openSelectedDetails();
	}

	/**
	 * Rebuild the list, clears the adapter
	 */
	private void rebuildAdapter() {

		// Clearing the old adapter and resetting the position keeps a stale index from pointing
		// into the new, possibly shorter list.
		if (adapter != null) {
			adapter.clear();
			selectedPosition = 0;
		}

		// Uses the current filterType, which the filter setters change before calling here.
		List apps = loadApplications(filterType);

		adapter = new AppSizeAdapter(this, apps, packageManager);
		adapter.setSizes(packageStatsMap);

		appList.setAdapter(adapter);
		// The click listener and the context-menu registration are redone for each new adapter.
		appList.setOnItemClickListener(new AppItemClickListener(this));
		registerForContextMenu(appList);
	}

	public static void onLaunchRequested(InstalledAppsActivity ref) {
		ref.launchSelectedApp();
	}

	private void setThirdPartyFilter() {
		// A synchronous commit stores the choice so that onCreate restores it next time.
		filterType = 11;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEd = prefs.edit();
		prefEd.putInt("filterType", filterType);
		prefEd.commit();

		rebuildAdapter();
	}

	public static void onAllAppsRequested(InstalledAppsActivity ref) {
		ref.setAllAppsFilter();
	}

	private void setAllAppsFilter() {

		filterType = 10;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEd = prefs.edit();
		prefEd.putInt("filterType", filterType);
		prefEd.commit();

		rebuildAdapter();
	}

	public static void onThirdPartyRequested(InstalledAppsActivity ref) {
		ref.setThirdPartyFilter();
	}

	public static ProgressDialog getProgressDialog(InstalledAppsActivity ref) {
		return ref.progressDialog;
	}

	private void closeMenu() {

		closeContextMenu();
	}

	private void refreshList() {
		rebuildAdapter();
	}

	/**
	 * NEW_TASK is added to the caller's intent. A missing activity only shows a toast, while a
	 * SecurityException also logs the intent.
	 */
	void launchIntent(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {

			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.unabletoopensoftware,
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.unabletoopensoftware,
					Toast.LENGTH_SHORT).show();
			Log.e(logTag, "Launcher does not have the permission to launch "
					+ intent
					+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
					+ "or use the exported attribute for this activity.", e);
		}
	}

	/**
	 * Requests the app size info
	 */
	public void requestPackageSize(String pkgName) {
		if (pkgName != null) {

			if (sizeInfoMethod != null) {
				// Each request gets its own observer, tagged with the package name.
				PackageStatsObserver statsHelper = new PackageStatsObserver(
						this);

				statsHelper.setPackageName(pkgName);
				try {
					// The call is reflective, with the package name and the observer as arguments;
					// any failure is logged, and that package just gets no stats.
					sizeInfoMethod.invoke(packageManager, new Object[] {
							pkgName, statsHelper });
				} catch (Exception e) {
					Log.e("AppInfoAdapter", "AppInfoAdapter invokeGetSizeInfo error",e);
				}
			}
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		// Codes 1, 7, 10 and 11 are posted to the handler under the same code, 4 only closes the
		// menu, other ids are ignored, and every path returns true.
		switch (item.getItemId()) {
		case 1:
			HandlerMessages.sendEmptyMessage(handler, 1);
			break;

		case 10:
			HandlerMessages.sendEmptyMessage(handler, 10);
			break;

		case 11:
			HandlerMessages.sendEmptyMessage(handler, 11);
			break;

		case 4:
			closeMenu();
			break;
		case 7:
			HandlerMessages.sendEmptyMessage(handler, 7);
			break;
		}

		return true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);

		// showDialog(1) makes the framework call onCreateDialog(1), which creates and keeps
		// progressDialog.
		showDialog(1);

		packageManager = getPackageManager();

		appList = (ListView) findViewById(R.id.appList);

		appList.setFastScrollEnabled(true);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Restores the last saved filter, or 10 if none was stored.
		this.filterType = prefs.getInt("filterType", 10);

		try {
			// Found here before any list is built, because requestPackageSize skips the call while
			// this is null.
			sizeInfoMethod = packageManager.getClass().getMethod(
					"getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });
		} catch (Exception e) {
			Log.e("AppInfoAdapter", "AppInfoAdapter error", e);
			sizeInfoMethod = null;
		}

		appList.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.tran_in));

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.contentMenu);
		menu.add(0, 1, 0, R.string.switchto);
		menu.add(0, 7, 1, R.string.detail);

		// Only the filter that is not active is offered; any other filterType value adds neither
		// item.
		if (filterType == 11) {
			menu.add(0, 10, 2, R.string.allapps);
		} else if (filterType == 10) {
			menu.add(0, 11, 2, R.string.third_party);
		}

		menu.add(0, 4, 3, R.string.cancel);
	}

	@Override
	public Dialog onCreateDialog(int id) {

		if (id == 1) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.processing));
			return progressDialog;
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume posts message 5, and onStop removes it if it is still queued.
		scheduleUpdate();

	}

	private void scheduleUpdate() {

		HandlerMessages.sendEmptyMessage(handler, 5);

	}

	@Override
	public void onStop() {
		super.onStop();
		cancelPendingUpdate();
	}

	private void cancelPendingUpdate() {

		handler.removeMessages(5);
	}

	public static Handler getHandler(InstalledAppsActivity ref) {
		return ref.handler;

	}

	public static void rebuildList(InstalledAppsActivity ref) {
		ref.rebuildAdapter();
	}

}
