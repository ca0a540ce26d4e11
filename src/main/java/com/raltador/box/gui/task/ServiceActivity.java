/*
 * Lists the apps that own running services, one row per package, and offers switch-to, stop and
 * stop-all actions through a context menu. onCreate gets the activity and package managers and the
 * list view, and onResume posts message 5 to the ServiceHandler. updateList rebuilds the adapter
 * from loadRunningServices, which maps each service to its package's ApplicationInfo, keeps the
 * first row for each package and sorts them by AppSettings.sortOrder. selectedPosition is shared:
 * setSelectedPosition or onContextItemSelected write it, and launchSelected and killSelected read
 * it. Outside classes reach the private actions through the static ...From methods.
 */
package com.raltador.box.gui.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import unnamed.ServiceHandler;
import unnamed.ServiceItemClickListener;

/**
 * 
 * 
 * 正在运行的服务
 */
public class ServiceActivity  extends Activity
{
  private static String TAG = "ServiceActivity";
  private ActivityManager activityManager;
  /**
   * Row index into the adapter. updateList resets it to 0 whenever a list already existed.
   */
  private int selectedPosition = 0;
  private PackageManager packageManager;
  private ListView listView;
  private AppSizeAdapter adapter;

  /**
   * Built at field init with this activity. It receives messages 1 to 3 from the context menu and
   * message 5 from onResume and killAll.
   */
  private Handler handler = new ServiceHandler(this);

  /**
   * Sets the selection from outside and returns the same position.
   */
  public static int setSelectedPosition(ServiceActivity serviceActivity, int position)
  {
    serviceActivity.selectedPosition = position;
    return position;
  }

  /**
   * Builds the rows from at most 100 running services, as reported by getRunningServices(100).
   */
  private List loadRunningServices() {
    List runningServices = this.activityManager.getRunningServices(100);
    List services = new ArrayList();
    // Package names already added. For example, three services from one package give one row,
    // because the second and third services find the name here.
    List packageNames = new ArrayList();

    // A null or empty service list returns an empty list without sorting.
    if ((runningServices != null) && (runningServices.size() != 0)) {
      Iterator iterator = runningServices.iterator();
      while (iterator.hasNext()) {
        ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo)iterator.next();

        if (serviceInfo != null) {
          PackageInfo packageInfo = null;
          try {
            // The service's own package, whatever its process is named (such as "pkg:remote").
            packageInfo = this.packageManager.getPackageInfo(serviceInfo.service.getPackageName(), 
              PackageManager.GET_ACTIVITIES);
          } catch (Exception e) {
            Log.e(TAG, "Package Info Is Null", e);
          }
          // 同一个包只加入一次
          if ((packageInfo == null) || (packageNames.contains(packageInfo.applicationInfo.packageName)))
          {
            continue;
          }
          // The name is recorded before the row is added, so later services from this package are
          // skipped.
          packageNames.add(packageInfo.applicationInfo.packageName);
          services.add(packageInfo.applicationInfo);
        }

      }

      packageNames.clear();
      // Sorts the deduplicated list in place.
      ListSortUtil.sortListByApp(services, AppSettings.sortOrder, packageManager);
    }

    return services;
  }

  public static void refreshFrom(ServiceActivity serviceActivity) {
    serviceActivity.refresh();
  }

  private void updateList()
  {
    // The old adapter is emptied before a new one replaces it.
    if (this.adapter != null) {
      this.adapter.clear();
      this.selectedPosition = 0;
    }

    List apps = loadRunningServices();
    this.adapter = new AppSizeAdapter(this, apps, this.packageManager);
    this.listView.setAdapter(this.adapter);
    // The click listener and context-menu registration are renewed alongside each new adapter.
    this.listView.setOnItemClickListener(new ServiceItemClickListener(this));
    registerForContextMenu(this.listView);
  }

  public static void updateListFrom(ServiceActivity serviceActivity)
  {
    serviceActivity.updateList();
  }

  private void refresh() {
    updateList();
  }

  public static void launchFrom(ServiceActivity serviceActivity) {
    serviceActivity.launchSelected();
  }

  private void launchSelected() {
    if (this.adapter != null) {
      // Reads the row at selectedPosition, which a click or the context menu has set.
      ApplicationInfo applicationInfo = (ApplicationInfo)this.adapter.getItem(this.selectedPosition);
      PackageInfo packageInfo = null;
      try {
        packageInfo = this.packageManager.getPackageInfo(applicationInfo.packageName, 
          PackageManager.GET_ACTIVITIES);
      } catch (PackageManager.NameNotFoundException e) {
        Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
        Log.e(TAG, "Name Not Found Exception", e);
      }

      // A null packageInfo already got its toast in the catch above, so only the no-activities
      // case shows one here.
      if ((packageInfo == null) || (packageInfo.activities == null)) {
        if (packageInfo != null && packageInfo.activities == null)
          Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
      }
      else
      {
        // Launches the package's launcher entry, as the package manager resolves it.
        Intent intent = this.packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
        // A successful launch returns at once. Only a missing launch intent falls through to the
        // toast.
        if (intent != null) {
          launchIntent(intent);
          return;
        }
        Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
      }
    }
  }

  public static void killSelectedFrom(ServiceActivity serviceActivity)
  {
    serviceActivity.killSelected();
  }

  private void killSelected() {
    if (this.adapter != null) {
      ApplicationInfo applicationInfo = (ApplicationInfo)this.adapter.getItem(this.selectedPosition);

      // Kills unless the package is a system or persistent app, or on the name list. This path
      // has no home-app check.
      if (
        ((applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0) && 
        ((applicationInfo.packageName == null) || 
        !applicationInfo.packageName.startsWith("com.android.providers")) &&
        !"com.google.android.inputmethod.pinyin".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.android.globalsearch".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.android.googlesearch".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.google.android.providers.enhancedgooglesearch".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.android.phone".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.htc.android.htcime".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.android.providers.telephony".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.android.phone".equalsIgnoreCase(applicationInfo.packageName)&& 
        !"com.android.contacts".equalsIgnoreCase(applicationInfo.packageName)){
        // Stops the package and drops its row. The selection index now points at the next row.
        this.activityManager.restartPackage(applicationInfo.packageName);
        this.adapter.removeItem(this.selectedPosition);
      }else {

        // The refusal toast names the app by its label and adds an explanation on a second line.
        Toast.makeText(this, getString(R.string.cannotkill) + " " + 
          applicationInfo.loadLabel(this.packageManager).toString() + "\n" + 
          getString(R.string.end_this_task_is_not_good), Toast.LENGTH_SHORT).show();
      }
    }
  }

  public static void killAllFrom(ServiceActivity serviceActivity)
  {
    serviceActivity.killAll();
  }

  private void killAll()
  {
    if (this.adapter != null) {
      // Read once before the loop. No rows are removed inside the loop, so the count holds
      // throughout.
      int size = this.adapter.getCount();
      for (int i = 0; i < size; i++) {
        ApplicationInfo applicationInfo = (ApplicationInfo)this.adapter.getItem(i);
        // This exclusion list differs from killSelected. It adds com.android.launcher and this
        // app's own package, but providers and the search packages are not skipped here.
        if (("com.android.launcher".equals(applicationInfo.packageName)) || 
          (getPackageName().equals(applicationInfo.packageName)) || 
          ((applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) != 0) || 
          "com.google.android.inputmethod.pinyin".equalsIgnoreCase(applicationInfo.packageName)|| 
          "com.android.phone".equalsIgnoreCase(applicationInfo.packageName)|| 
          "com.htc.android.htcime".equalsIgnoreCase(applicationInfo.packageName)){
          continue;
        }
        // Stops each package that passed the checks above.
        this.activityManager.restartPackage(applicationInfo.packageName);
      }

      // Once the loop ends, the handler gets message 5, the same message onResume sends.
      HandlerMessages.sendEmptyMessage(handler, 5);
    }
  }

  private void closeMenu() {
    closeContextMenu();
  }

  void launchIntent(Intent intent)
  {
    // Opens the target in its own task instead of this activity's task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, R.string.unabletoopensoftware, 
        Toast.LENGTH_SHORT).show();
    } catch (SecurityException e) {
      Toast.makeText(this, R.string.unabletoopensoftware, 
        Toast.LENGTH_SHORT).show();
      Log.e(TAG, "Launcher does not have the permission to launch " + 
        intent + 
        ". Make sure to create a MAIN intent-filter for the corresponding activity " + 
        "or use the exported attribute for this activity.", 
        e);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    if (info != null)
      this.selectedPosition = info.position;
    // Items 1 to 3 become handler messages with the same numbers, and item 4 closes the menu.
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
    }
    // Returns true for every item, so the selection always counts as handled.
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Unlike the running-task screen, no home app is resolved here.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.application);
    this.activityManager = ((ActivityManager)getSystemService(ACTIVITY_SERVICE));
    this.packageManager = getPackageManager();
    this.listView = ((ListView)findViewById(R.id.appList));
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.contentMenu);
    // IDs 1 to 4 match the cases in onContextItemSelected.
    menu.add(0, 1, 0, R.string.switchto);
    menu.add(0, 2, 1, R.string.kill);
    menu.add(0, 3, 1, R.string.killall);
    menu.add(0, 4, 1, R.string.cancel);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Posts message 5 each time the screen comes to the front, then fades the list in.
    HandlerMessages.sendEmptyMessage(handler, 5);
    this.listView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
  }
}
