/*
 * Shows the device's recent tasks as a list of the activities they resolve to, leaving out the
 * current home activity, and lets the user switch to or end the chosen one from a long-press menu.
 * onCreate looks up the system services and the home activity once. onResume posts message 5 to
 * the handler. refreshList rebuilds the adapter from loadRecentTasks. launchSelected and
 * killSelected act on the row at selectedPosition, which setSelectedPosition or the context menu
 * sets. The static call methods give code outside the class access to the private actions.
 */
package com.raltador.box.gui.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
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
import unnamed.HandlerMessages;
import unnamed.RecentHandler;
import unnamed.RecentItemClickListener;
import unnamed.ResolveInfoAdapter;

public class RecentActivity extends Activity {
	private PackageManager packageManager;
	private ActivityManager activityManager;
	/**
	 * Index into the adapter read by launchSelected and killSelected; refreshList sets it back to
	 * 0 only when it replaces an existing adapter.
	 */
	private int selectedPosition = 0;
	private ListView appListView;
	private Handler handler = new RecentHandler(this);
	private ResolveInfoAdapter adapter;
	private static String TAG = RecentActivity.class.getSimpleName();
	/**
	 * Resolved once in onCreate; when no home activity resolves it stays null and loadRecentTasks
	 * skips no task.
	 */
	private ResolveInfo homeInfo;

	/**
	 * Returns the stored position so a caller can assign and use it in one expression.
	 */
	public static int setSelectedPosition(RecentActivity activity, int position) {
		activity.selectedPosition = position;
		return position;
	}

	public static void callReload(RecentActivity activity) {
		activity.reload();
	}

	public static void callRefreshList(RecentActivity activity) {
		activity.refreshList();
	}

	public static void callLaunchSelected(RecentActivity activity) {
		activity.launchSelected();
	}

	public static void callKillSelected(RecentActivity activity) {
		activity.killSelected();
	}

	/**
	 * Reload view.
	 */
	private void reload() {
		refreshList();
	}

	/**
	 * Asks for at most AppSettings.maxItems tasks and maps each to the activity its intent
	 * resolves to; a null or empty task list yields an empty list, never null.
	 */
	private List loadRecentTasks() {
		List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(AppSettings.maxItems, 0);
		List resolveInfos = new ArrayList();
		if (recentTasks == null || recentTasks.size() == 0) {
			return resolveInfos;
		}
		for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {
			// Works on a copy so the component and flag changes below leave the task's own base
			// intent untouched.
			Intent intent = new Intent(recentTaskInfo.baseIntent);
			// When origActivity is set it replaces the base intent's component, so matching and
			// resolving use that activity.
			if (recentTaskInfo.origActivity != null) {
				intent.setComponent(recentTaskInfo.origActivity);
			}
			// Don't load the current home activity.
			if (homeInfo != null) {
				// Both package and class must match, so other activities from the home app's
				// package stay in the list.
				if (homeInfo.activityInfo.packageName.equals(intent.getComponent().getPackageName()) && homeInfo.activityInfo.name.equals(intent.getComponent().getClassName())) {
					continue;
				}
			}
			// Example: a copy carrying RESET_TASK_IF_NEEDED loses that bit and gains NEW_TASK. The
			// intent is only resolved here; the list keeps just the ResolveInfo.
			intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) | Intent.FLAG_ACTIVITY_NEW_TASK);
			// Resolve the activity for the recent task.
			ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
			// A task whose intent resolves to no activity is dropped without notice.
			if (resolveInfo != null) {
				resolveInfos.add(resolveInfo);
			}
		}
		return resolveInfos;
	}

	/**
	 * Each call builds a new adapter and listener and registers the context menu again; clearing
	 * the old adapter first empties the rows it still shows.
	 */
	private void refreshList() {
		if (adapter != null) {
			adapter.clearItems();
			selectedPosition = 0;
		}

		List resolveInfos = loadRecentTasks();
		adapter = new ResolveInfoAdapter(this, resolveInfos, packageManager);
		appListView.setAdapter(adapter);
		appListView.setOnItemClickListener(new RecentItemClickListener(this));

		registerForContextMenu(appListView);
	}

	/**
	 * Refuses a fixed set of package names, any package starting with "com.android.providers" and
	 * a few exact activityInfo.flags values with a toast naming the app; otherwise calls
	 * restartPackage. Any exception from the lookup or the call shows a generic toast. The row
	 * stays listed until the next refresh.
	 */
	private void killSelected() {
		try {
			if (adapter != null) {
				ResolveInfo info = (ResolveInfo) adapter.getItem(selectedPosition);
				// The flags tests compare for exact equality, so a value carrying one more bit
				// does not match.
				if ("com.android.providers.subscribedfeeds".equalsIgnoreCase(info.activityInfo.packageName) || "com.google.android.inputmethod.pinyin".equalsIgnoreCase(info.activityInfo.packageName) || "com.android.phone".equalsIgnoreCase(info.activityInfo.packageName) || "com.android.contacts".equalsIgnoreCase(info.activityInfo.packageName) || "com.htc.android.htcime".equalsIgnoreCase(info.activityInfo.packageName) || info.activityInfo.flags == 69 || info.activityInfo.flags == 77 || info.activityInfo.flags == 5 || info.activityInfo.flags == 9 || info.activityInfo.packageName != null && info.activityInfo.packageName.startsWith("com.android.providers")|| "com.google.android.inputmethod.pinyin".equalsIgnoreCase(info.activityInfo.packageName) || "com.google.android.providers.enhancedgooglesearch".equalsIgnoreCase(info.activityInfo.packageName) || "com.android.globalsearch".equalsIgnoreCase(info.activityInfo.packageName)) {
					Toast.makeText(this, getString(R.string.cannotkill) + " " + info.loadLabel(packageManager).toString() + "\n" + getString(R.string.end_this_task_is_not_good), Toast.LENGTH_SHORT).show();
				} else {
					activityManager.restartPackage(info.activityInfo.packageName);
				}
			}
		} catch (Exception ex) {
			Toast.makeText(this, R.string.cannotkilltheapplication, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The package lookup confirms that the package is still found and declares activities. If it
	 * throws, packageInfo stays null and nothing is launched after the toast.
	 */
	private void launchSelected() {
		if (adapter != null) {
			ResolveInfo info = (ResolveInfo) adapter.getItem(selectedPosition);
			PackageInfo packageInfo = null;
			try {
				// GET_ACTIVITIES fills packageInfo.activities. The activity this recent task
				// resolved to is launched.
				packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
				Log.e(TAG, "Name Not Found Exception", e);
			}
			if (packageInfo != null) {
				if (packageInfo.activities != null) {
					// The activity the recent task's intent resolved to.
					ActivityInfo activityInfo = info.activityInfo;
					if (activityInfo != null) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// The explicit component targets the very activity the task resolved to,
						// whatever its intent filters declare.
						intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));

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
	 * Launch a given intent.
	 * 
	 * @param intent
	 *            Intent to launch.
	 */
	void launchIntent(Intent intent) {
		// NEW_TASK starts the target in its own task rather than on top of this one. Both failures
		// show the same toast; only the permission case is logged.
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
		}
		return true;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.application);

		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageManager = getPackageManager();

		appListView = (ListView) findViewById(R.id.appList);
		appListView.setFastScrollEnabled(true);

		Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		homeInfo = packageManager.resolveActivity(homeIntent, 0);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.contentMenu);

		menu.add(0, 1, Menu.NONE, R.string.switchto);
		menu.add(0, 2, Menu.FIRST, R.string.kill);
		menu.add(0, 4, Menu.FIRST + 1, R.string.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HandlerMessages.sendEmptyMessage(handler, 5);
		appListView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

}
