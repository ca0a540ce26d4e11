/*
 * Lists the apps behind the device's running tasks and lets the user switch to one, stop one or
 * stop them all from a context menu. onCreate gets the activity and package managers and resolves
 * the home app, and onResume posts message 5 to the RunningTaskHandler. updateList rebuilds the
 * adapter from loadRunningTasks, which maps each task's base package to its ApplicationInfo and
 * sorts the result by AppSettings.sortOrder. selectedPosition is shared state: setSelectedPosition
 * or onContextItemSelected write it, and launchSelected and killSelected read it. The static
 * ...From methods let other classes reach the private actions.
 */
package com.raltador.box.gui.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppSettings;
import unnamed.AppSizeAdapter;
import unnamed.HandlerMessages;
import unnamed.ListSortUtil;
import unnamed.RunningTaskClickListener;
import unnamed.RunningTaskHandler;

/**
 *
 * 
 * 正在运行的任务
 */
public class RunningTaskActivity extends Activity {
	private static String TAG = "RunningTaskActivity";

	private ActivityManager activityManager;
	private PackageManager packageManager;
	private ListView listView;
	private AppSizeAdapter adapter;

	/**
	 * Resolved in onCreate as the activity that answers ACTION_MAIN with CATEGORY_HOME. It can be
	 * null when nothing resolves, and the kill checks then skip the home test.
	 */
	private ResolveInfo homeInfo;
	/**
	 * Index into the adapter's rows. It is reset to 0 whenever the list is rebuilt, so it cannot
	 * point past the end of an older, longer list.
	 */
	private int selectedPosition = 0;
	/**
	 * Built at field init with this activity. The context menu posts messages 1, 2 and 3 to it,
	 * and onResume and killAll post message 5.
	 */
	private Handler handler = new RunningTaskHandler(this);

	/**
	 * Stores the position and returns it unchanged, so a caller can use the value in the same
	 * expression.
	 */
	public static int setSelectedPosition(RunningTaskActivity runningTaskActivity, int position) {
		runningTaskActivity.selectedPosition = position;
		return position;
	}

	/**
	 * 刷新列表
	 */
	private void refresh() {
		updateList();
	}

	/**
	 * 供其他类调用
	 */
	public static void refreshFrom(RunningTaskActivity runningTaskActivity) {
		runningTaskActivity.refresh();
	}

	/**
	 * 列表元数据更新
	 */
	private void updateList() {
		// The old adapter is emptied before it is replaced, and the selection goes back to the
		// first row.
		if (adapter != null) {
			adapter.clear();
			selectedPosition = 0;
		}

		List apps = loadRunningTasks();
		adapter = new AppSizeAdapter(this, apps, packageManager);
		listView.setAdapter(adapter);
		// The click listener and context-menu registration are set again on each rebuild,
		// alongside the new adapter.
		listView.setOnItemClickListener(new RunningTaskClickListener(this));
		registerForContextMenu(listView);
	}

	public static void updateListFrom(RunningTaskActivity runningTaskActivity) {
		runningTaskActivity.updateList();
	}

	/**
	 * 构造列表元数据
	 */
	private List loadRunningTasks() {
		// Asks for at most 100 tasks.
		List runningTasks = activityManager.getRunningTasks(100);
		List apps = new ArrayList();

		// A null or empty task list returns an empty list and skips the sort.
		if (runningTasks != null && runningTasks.size() != 0) {
			Iterator iterator = runningTasks.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) iterator
						.next();
				if (task == null) {
					continue;
				}

				// Tasks whose base activity belongs to either of these two package names are left
				// out of the list.
				if ("com.google.process.gapps"
						.equalsIgnoreCase(task.baseActivity.getPackageName())) {
					continue;
				}

				if ("system"
						.equalsIgnoreCase(task.baseActivity.getPackageName())) {
					continue;
				}

				// A failed lookup is logged and that task is skipped. Packages are not
				// deduplicated here, so two tasks from one package give two rows.
				PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo(
							task.baseActivity.getPackageName(),
							PackageManager.GET_ACTIVITIES);
				} catch (Exception e) {
					Log.e(TAG, "Package Info Is Null", e);
				}

				if (packageInfo != null)
					apps.add(packageInfo.applicationInfo);
			}
			// Sorts the list in place before it is returned.
			ListSortUtil.sortListByApp(apps, AppSettings.sortOrder, packageManager);
		}

		return apps;
	}

	/**
	 * 供其他类调用
	 */
	public static void launchFrom(RunningTaskActivity runningTaskActivity) {
		runningTaskActivity.launchSelected();
	}

	/**
	 * 启动选中的程序
	 */
	private void launchSelected() {
		// With no adapter the list was never built, so there is nothing to launch.
		if (adapter != null) {
			ApplicationInfo applicationInfo = (ApplicationInfo) adapter
					.getItem(selectedPosition);
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(
						applicationInfo.packageName,
						PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				Toast.makeText(this, R.string.unabletoopensoftware,
						Toast.LENGTH_SHORT).show();
				Log.e(TAG, "Name Not Found Exception", e);
			}

			// Starts the package's launcher entry, as the package manager resolves it. A failed
			// lookup has already shown its toast above, so a null packageInfo falls through
			// silently.
			if (packageInfo != null && packageInfo.activities != null) {
				Intent intent = packageManager
						.getLaunchIntentForPackage(applicationInfo.packageName);
				if (intent != null) {
					launchIntent(intent);
				} else {
					Toast.makeText(this, R.string.unabletoopensoftware,
							Toast.LENGTH_SHORT).show();
				}
			} else if (packageInfo != null && packageInfo.activities == null) {
				// The package exists but declares no activities, so there is nothing to start.
				Toast.makeText(this, R.string.unabletoopensoftware,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 供其他类调用
	 */
	public static void killSelectedFrom(RunningTaskActivity runningTaskActivity) {
		runningTaskActivity.killSelected();
	}

	/**
	 * 杀掉选中的进程
	 */
	private void killSelected() {
		if (adapter != null) {
			ApplicationInfo applicationInfo = (ApplicationInfo) adapter
					.getItem(selectedPosition);

			// Kills only when the package is not the home app, not a system or persistent app and
			// not on the exclusion list. When homeInfo is null, the home check is skipped.
			if ((homeInfo == null || !homeInfo.activityInfo.packageName
					.equals(applicationInfo.packageName))
					&& ((applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0)
					&& !(applicationInfo.packageName != null && applicationInfo.packageName
							.startsWith("com.android.providers")) &&
					!"com.google.android.inputmethod.pinyin"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.android.googlesearch"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.android.globalsearch"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.google.android.providers.enhancedgooglesearch"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.android.phone"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.htc.android.htcime"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.android.providers.telephony"
							.equalsIgnoreCase(applicationInfo.packageName)
					&& !"com.android.contacts"
							.equalsIgnoreCase(applicationInfo.packageName)) {
				// Stops the package, then removes only its row. selectedPosition is left as it is,
				// so it now points at the row that followed.
				activityManager.restartPackage(applicationInfo.packageName);
				adapter.removeItem(selectedPosition);
			} else {

				// The refusal toast names the app by its label, then adds a second line of
				// explanation.
				Toast
						.makeText(
								this,
								getString(R.string.cannotkill)
										+ " "
										+ applicationInfo.loadLabel(
												packageManager).toString()
										+ "\n"
										+ getString(R.string.end_this_task_is_not_good),
								Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void killAllFrom(RunningTaskActivity runningTaskActivity) {
		runningTaskActivity.killAll();
	}

	// 结束所有程序
	private void killAll() {
		if (adapter != null) {
			// Read once before the loop. The loop removes no rows, so the count stays valid for
			// every getItem call.
			int size = adapter.getCount();

			for (int i = 0; i < size; i++) {
				ApplicationInfo applicationInfo = (ApplicationInfo) adapter
						.getItem(i);
				// Uses the same test as killSelected, plus a check that skips this app's own
				// package so it does not stop itself.
				if ((homeInfo == null || !homeInfo.activityInfo.packageName
						.equals(applicationInfo.packageName))
						&& ((applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0)
						&& !(applicationInfo.packageName != null && applicationInfo.packageName
								.startsWith("com.android.providers"))
						&& !"com.google.android.inputmethod.pinyin"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.android.googlesearch"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.android.globalsearch"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.google.android.providers.enhancedgooglesearch"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.android.phone"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.htc.android.htcime"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.android.providers.telephony"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !"com.android.contacts"
								.equalsIgnoreCase(applicationInfo.packageName)
						&& !getPackageName().equals(applicationInfo.packageName)) {
					activityManager.restartPackage(applicationInfo.packageName);
				}
			}

			// The rows are not removed one by one. Instead the handler gets message 5 once the
			// loop ends, the same message onResume sends.
			HandlerMessages.sendEmptyMessage(handler, 5);
		}
	}

	private void closeMenu() {
		closeContextMenu();
	}

	/**
	 * 启动指定的intent
	 */
	void launchIntent(Intent intent) {
		// Starts the target in its own task rather than on top of this activity's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.unabletoopensoftware,
					Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.unabletoopensoftware,
					Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Launcher does not have the permission to launch "
					+ intent
					+ ". Make sure to create a MAIN intent-filter for the "
					+ "corresponding activity " + "or use the exported attribute for this activity.",
					e);
		}
	}

	// 处理菜单事件
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		// Items 1 to 3 become handler messages with the same numbers, and item 4 just closes the
		// menu. These IDs match those added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 1:
			HandlerMessages.sendEmptyMessage(handler, 1);
			break;
		case 2:
			HandlerMessages.sendEmptyMessage(handler, 2);
			break;
		case 3:
			HandlerMessages.sendEmptyMessage(handler, 3);
			break;
		case 4:
			closeMenu();
			break;
		}
		// Every item counts as handled, including IDs the switch does not match.
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageManager = getPackageManager();
		listView = (ListView) findViewById(R.id.appList);
		listView.setFastScrollEnabled(true);

		// Finds the home app once, so the kill checks can compare package names against it.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		homeInfo = packageManager.resolveActivity(intent, 0);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.contentMenu);
		// The four items use IDs 1 to 4 with orders 0 to 3, and onContextItemSelected switches on
		// these IDs.
		menu.add(0, 1, 0, R.string.switchto);
		menu.add(0, 2, 1, R.string.kill);
		menu.add(0, 3, 2, R.string.killall);
		menu.add(0, 4, 3, R.string.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posts message 5 each time the screen comes to the front, then fades the list in.
		HandlerMessages.sendEmptyMessage(handler, 5);
		listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}
}
