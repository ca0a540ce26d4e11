/*
 * A home-screen widget whose tap ends the background packages of other apps. onUpdate installs a
 * layout whose image broadcasts the toggle action. onReceive catches that action and calls
 * toggleApps, which fills the cached managers, records the launcher and own package names, and
 * then runs restartApps. restartApps asks the ActivityManager to restart each package behind up to
 * 100 running tasks and 100 running services. It skips system or persistent apps, the launcher,
 * this app and fixed names, then shows a toast with the number of distinct packages ended.
 */
package com.raltador.box.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.raltador.box.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AndBoxWidget
  extends AppWidgetProvider
{
  /**
   * Fetched lazily on the first toggle and reused for as long as this provider instance lives.
   */
  private ActivityManager activityManager;
  private PackageManager packageManager;
  private String launcherPackageName;
  private ResolveInfo homeResolveInfo;
  private String ownPackageName;
  
  public AndBoxWidget() {}
  
  private void toggleApps(Context context)
  {
    if (this.activityManager == null) {
      this.activityManager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
    }
    if (this.packageManager == null) {
      this.packageManager = context.getPackageManager();
    }
    // Resolving the HOME intent gives the current default launcher, which restartApps must not
    // end.
    Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    
    this.homeResolveInfo = this.packageManager.resolveActivity(homeIntent, 0);
    
    this.launcherPackageName = this.homeResolveInfo.activityInfo.packageName;
    // An empty name replaces null because restartApps calls equalsIgnoreCase on this field, which
    // would throw NullPointerException if the field were null.
    if (this.launcherPackageName == null) {
      this.launcherPackageName = "";
    }
    this.ownPackageName = context.getPackageName();
    
    restartApps(context);
  }
  
  private void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
    
    views.setImageViewResource(R.id.widgetCanvas, R.drawable.widget_bg);
    // One pending intent serves every widget instance.
    views.setOnClickPendingIntent(R.id.widgetCanvas, PendingIntent.getBroadcast(context, -1, new Intent("com.raltador.box.task.intent.action.TOGGLE_REQUEST"), 
      PendingIntent.FLAG_UPDATE_CURRENT));
    

    appWidgetManager.updateAppWidget(appWidgetIds, views);
  }
  
  private void restartApps(Context context)
  {
    // A package found as several tasks or services, or as both, counts once.
    Set<String> endedPackages = new HashSet<String>();
    
    // At most 100 tasks are examined; each is judged by the package of its base activity.
    List<ActivityManager.RunningTaskInfo> allTasks = this.activityManager.getRunningTasks(100);
    for (ActivityManager.RunningTaskInfo task : allTasks)
    {
      if (task != null)
      {
        PackageInfo packageInfo = null;
        try {
          // If the lookup fails, it is logged and the task is skipped.
          packageInfo = this.packageManager.getPackageInfo(task.baseActivity.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (Exception e)
        {
          Log.e("AndBoxWidget", "Package Info Is Null", e);
        }
        // System and persistent packages are skipped, whatever their other flags.
        if ((packageInfo != null) && (packageInfo.packageName != null) && (!this.ownPackageName.equalsIgnoreCase(packageInfo.packageName)) && 
          (!this.launcherPackageName.equalsIgnoreCase(packageInfo.packageName)) && ((packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0))
        {
          // Also skips any package whose name starts with the content-provider prefix.
          if ((packageInfo.packageName == null) || (!packageInfo.packageName.startsWith("com.android.providers")))
          {
            // A fixed list of package names is also left running.
            if ((!"com.raltador.box".equalsIgnoreCase(packageInfo.packageName)) && (!"com.android.googlesearch".equalsIgnoreCase(packageInfo.packageName)) && (!"com.google.android.providers.enhancedgooglesearch".equalsIgnoreCase(packageInfo.packageName)) && (!"com.google.android.inputmethod.pinyin".equalsIgnoreCase(packageInfo.packageName)) && (!"com.android.phone".equalsIgnoreCase(packageInfo.packageName)) && (!"com.android.contacts".equalsIgnoreCase(packageInfo.packageName)) && (!"com.htc.android.htcime".equalsIgnoreCase(packageInfo.packageName)) && (!"com.android.globalsearch".equalsIgnoreCase(packageInfo.packageName)))
            {
              this.activityManager.restartPackage(packageInfo.packageName);
              endedPackages.add(packageInfo.packageName);
            }
          }
        }
      }
    }
    List<ActivityManager.RunningServiceInfo> allServices = this.activityManager.getRunningServices(100);
    for (ActivityManager.RunningServiceInfo service : allServices)
    {
      if (service != null)
      {
        PackageInfo packageInfo = null;
        try {
          // The service's own package, whatever its process is named.
          packageInfo = this.packageManager.getPackageInfo(service.service.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (Exception e)
        {
          Log.e("AndBoxWidget", "Package Info Is Null", e);
        }
        // The service check excludes fewer package names than the task check.
        if ((packageInfo != null) && (packageInfo.packageName != null) && (!this.ownPackageName.equalsIgnoreCase(packageInfo.packageName)) && 
          (!this.launcherPackageName.equalsIgnoreCase(packageInfo.packageName)) && ((packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) == 0))
        {
          if ((!"com.raltador.box".equalsIgnoreCase(packageInfo.packageName)) && (!"com.google.android.inputmethod.pinyin".equalsIgnoreCase(packageInfo.packageName)) && (!"com.android.phone".equalsIgnoreCase(packageInfo.packageName)) && (!"com.android.contacts".equalsIgnoreCase(packageInfo.packageName)) && (!"com.htc.android.htcime".equalsIgnoreCase(packageInfo.packageName)))
          {
            // The package is taken from applicationInfo here, while the task loop uses
            // packageInfo.packageName.
            this.activityManager.restartPackage(packageInfo.applicationInfo.packageName);
            endedPackages.add(packageInfo.applicationInfo.packageName);
          }
        }
      }
    }
    // The count is of distinct package names: a package seen as one task and two services adds 1.
    Toast.makeText(
      context, 
      context.getString(R.string.app_name) + " " + context.getString(R.string.end) + " " + endedPackages.size() + " " + context.getString(R.string.applications), 
      Toast.LENGTH_SHORT)
      .show();
  }
  
  public void onReceive(Context context, Intent intent)
  {
    super.onReceive(context, intent);
    // Other actions, including widget updates, are handled only by the superclass, which
    // dispatches onUpdate.
    if ("com.raltador.box.task.intent.action.TOGGLE_REQUEST".equals(intent.getAction())) {
      toggleApps(context);
    }
  }
  
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    // The same views are applied to every widget id in the batch.
    updateWidget(context, appWidgetManager, appWidgetIds);
  }
}
