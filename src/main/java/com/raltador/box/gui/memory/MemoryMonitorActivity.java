/*
 * Shows total, available and used RAM by asking the application's shell for /proc/meminfo and
 * parsing the reply, and offers a button that stops background tasks. onCreate registers this
 * activity as the shell's MemInfoListener and onDestroy removes it. Each onResume sends the cat
 * command; onMemInfo parses MemTotal, MemFree, Buffers and Cached, updates the texts and bars, and
 * reposts refreshTask two seconds later unless paused is set. The button runs freeMemory, which
 * allows one kill pass per 60 seconds and skips the home app, system or persistent apps, listed
 * providers and phone apps, and this app.
 */
package com.raltador.box.gui.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppSettings;
import unnamed.HandlerMessages;
import unnamed.MemInfoListener;
import unnamed.MemoryStats;
import unnamed.MeminfoRunnable;

/**
 * Show memory Information.
 */
public class MemoryMonitorActivity extends Activity implements View.OnClickListener, MemInfoListener {
    private Button optButton;

    private TextView totalMemoryText;

    private TextView freeMemoryText;

    private TextView usedMemoryText;

    private ProgressBar totalProgressBar;

    private ProgressBar freeProgressBar;

    private ProgressBar usedProgressBar;

    /**
     * Set in onPause and cleared in onResume; onMemInfo checks it before scheduling the next
     * refresh.
     */
    private boolean paused;

    private ActivityManager activityManager;

    /**
     * Resolved from the home intent in onCreate; it is null when nothing resolves, and
     * killBackgroundApps then skips no package for being the launcher.
     */
    private ResolveInfo homeResolveInfo;

    private AndBoxApplication app;

    /*
     * 定时做刷新处理.
     */
    private Handler handler = new Handler();

    /**
     * Posted again by onMemInfo after each complete reading; it is built with this activity.
     */
    private Runnable refreshTask = new MeminfoRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freememorylayout);

        app = (AndBoxApplication)getApplication();

        // Resolved once per creation, so a default launcher chosen later is seen only when the
        // activity is created again.
        homeResolveInfo = getPackageManager().resolveActivity(
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);

        activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        optButton = (Button)findViewById(R.id.optbutton);
        optButton.setOnClickListener(this);

        totalMemoryText = (TextView)findViewById(R.id.totalMemory);
        freeMemoryText = (TextView)findViewById(R.id.freeMemory);
        usedMemoryText = (TextView)findViewById(R.id.usedMemory);
        totalProgressBar = (ProgressBar)findViewById(R.id.total_progressBar);

        // The total bar always shows full: its max is 100 and onMemInfo sets its progress to 100.
        totalProgressBar.setMax(100);

        freeProgressBar = (ProgressBar)findViewById(R.id.free_progressBar);
        // The free and used bars only display values; onMemInfo sets their max from the parsed
        // total.
        freeProgressBar.setEnabled(false);
        usedProgressBar = (ProgressBar)findViewById(R.id.used_progressBar);
        usedProgressBar.setEnabled(false);

        /*
         * 先设置一个初始值.
         */
        totalMemoryText.setText(getString(R.string.total_memory) + "0B");
        freeMemoryText.setText(getString(R.string.available_memory) + "0B");
        usedMemoryText.setText(getString(R.string.used_memory) + "0B");
        // Output from the shell is delivered to onMemInfo through this listener.
        app.getShell().setMemInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shell outlives this screen, so it lets go of the screen's listener.
        app.getShell().setMemInfoListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
        // Only stops rescheduling in onMemInfo; an already posted refreshTask is not removed
        // here.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("onResume", "onResume");

        // Cleared before the command is sent, so the onMemInfo that handles the reply will
        // schedule the next refresh.
        paused = false;

        // To print the memory information.
        app.getShell().sendCommand("cat /proc/meminfo\r");
    }

    /**
     * Static accessor that gives other classes this activity's application object.
     */
    public static AndBoxApplication getApp(MemoryMonitorActivity activity) {
        return activity.app;
    }

    /**
     * Format percent.
     */
    public static String formatPercent(double part, double total) {
        if (total == 0) {
            return "0.0%";
        }

        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);

        return nf.format(part / total);
    }

    private void freeMemory() {
        // Throttle: if the last pass was at time t, a press at t + 30 s only shows your_too_fast,
        // and a press at t + 61 s runs a pass and stores the new time.
        long currentTime = System.currentTimeMillis();

        if ((currentTime - AppSettings.getLastFreeMemoryTime()) > 60000) {
            // The time is stored before killing, so the 60-second wait starts even if the kill
            // pass throws.
            AppSettings.setLastFreeMemoryTime(currentTime);

            killBackgroundApps();

            Toast.makeText(this, R.string.memory_has_been_free, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.your_too_fast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns 0 for null, empty or non-integer text, including numbers beyond int range; e.g.
     * "2048" gives 2048 and "12a" gives 0.
     */
    private int parseIntOrZero(String v) {
        int r = 0;
        if (v != null && !"".equals(v)) {
            try {
                r = Integer.valueOf(v);
            } catch (Exception ex) {
                r = 0;
            }
        }

        return r;
    }

    /**
     * Kill Background Applications.
     */
    private void killBackgroundApps() {
        // Each task adds its base package, so a package with two tasks appears twice and is
        // handled twice.
        List<ApplicationInfo> packageList = getRunningApps();

        int packageSize = packageList.size();

        for (int i = 0; i < packageSize; i++) {
            ApplicationInfo appInfo = packageList.get(i);

            // homeResolveInfo is null when no home activity resolved; then this check skips
            // nothing.
            if (homeResolveInfo != null) {
                if (homeResolveInfo.activityInfo.packageName.equals(appInfo.packageName)) {
                    continue;
                }
            }

            /*
             * 不删除不可关闭的应用
             */
            if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_PERSISTENT)) != 0) {
                continue;
            }

            /*
             * 不删除provider及电话相关
             */
            if (appInfo.packageName != null && appInfo.packageName.startsWith("com.android.providers")
                || "com.google.android.inputmethod.pinyin".equalsIgnoreCase(appInfo.packageName)
                || "com.android.googlesearch".equalsIgnoreCase(appInfo.packageName)
                || "com.android.globalsearch".equalsIgnoreCase(appInfo.packageName)
                || "com.google.android.providers.enhancedgooglesearch".equalsIgnoreCase(appInfo.packageName)
                || "com.android.phone".equalsIgnoreCase(appInfo.packageName)
                || "com.htc.android.htcime".equalsIgnoreCase(appInfo.packageName)
                || "com.android.providers.telephony".equalsIgnoreCase(appInfo.packageName)
                || "com.android.contacts".equalsIgnoreCase(appInfo.packageName)) {
                // Reached when the name starts with com.android.providers (a null name skips that
                // prefix test, since && binds before ||) or equals a listed name ignoring case;
                // equalsIgnoreCase with a null name returns false.
                continue;
            }

            /*
             * 不能删除自己
             */
            if (getPackageName().equals(appInfo.packageName)) {
                continue;
            }

            // Reached only by packages that pass every skip test above.
            activityManager.restartPackage(appInfo.packageName);
        }

        HandlerMessages.sendEmptyMessage(handler, 5);
    }

    /**
     * Get Running applications.
     */
    private List<ApplicationInfo> getRunningApps() {
        // Looks at up to 100 running tasks and keeps each task's base package as an
        // ApplicationInfo.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(100);
        List<ApplicationInfo> packageList = new ArrayList<ApplicationInfo>();

        if (runningTaskInfo != null) {
            for (ActivityManager.RunningTaskInfo info : runningTaskInfo) {
                if (info != null) {
                    if ("com.google.process.gapps".equalsIgnoreCase(info.baseActivity.getPackageName())) {
                        continue;
                    }
                    if ("system".equalsIgnoreCase(info.baseActivity.getPackageName())) {
                        continue;
                    }

                    PackageInfo packInfo = null;
                    try {
                        // A lookup that throws is logged and the package is left out, so one bad
                        // entry does not end the loop.
                        packInfo = getPackageManager().getPackageInfo(info.baseActivity.getPackageName(),
                            PackageManager.GET_ACTIVITIES);
                    } catch (Exception ex) {
                        Log.e("MemoryMonitorActivity", "Package Info Is Null", ex);
                    }
                    if (packInfo != null) {
                        packageList.add(packInfo.applicationInfo);
                    }
                }
            }
        }

        return packageList;
    }

    @Override
    public void onMemInfo(String memInfo) {
        // Each reply line, e.g. "MemTotal:      2048000 kB", has its runs of spaces collapsed to
        // one and is split on spaces into ["MemTotal:", "2048000", "kB"].
        StringTokenizer tokenizer = new StringTokenizer(memInfo, "\n");

        String record = null;
        String[] infos;

        MemoryStats memoryStats = new MemoryStats();

        while (tokenizer.hasMoreTokens()) {
            record = tokenizer.nextToken();
            while (record != null && record.indexOf("  ") > 0) {
                record = record.replace("  ", " ");
            }

            infos = record.split(" ");
            // Only lines that split into exactly three parts (label, number, unit) are used;
            // others are skipped.
            if (infos == null || infos.length != 3 || infos[0] == null || infos[1] == null || infos[2] == null) {
                continue;
            }

            infos[0] = infos[0].trim();
            infos[1] = infos[1].trim();
            infos[2] = infos[2].trim();

            // startsWith matches the label together with its colon; a unit other than kB or B
            // leaves that value unset.
            if (infos[0].startsWith("MemTotal")) {
                if ("kb".equalsIgnoreCase(infos[2])) {
                    // The product is a long, so sizes over 2 GiB stay right.
                    memoryStats.setTotalMemory(parseIntOrZero(infos[1]) * 1024L);
                } else if ("b".equalsIgnoreCase(infos[2])) {
                    // A value already in bytes is stored without scaling.
                    memoryStats.setTotalMemory(parseIntOrZero(infos[1]));
                }
            } else if (infos[0].startsWith("MemFree")) {
                if ("kb".equalsIgnoreCase(infos[2])) {
                    memoryStats.setFreeMemory(parseIntOrZero(infos[1]) * 1024L);
                } else if ("b".equalsIgnoreCase(infos[2])) {
                    memoryStats.setFreeMemory(parseIntOrZero(infos[1]));
                }
            } else if (infos[0].startsWith("Buffers")) {
                if ("kb".equalsIgnoreCase(infos[2])) {
                    memoryStats.setBufferMemory(parseIntOrZero(infos[1]) * 1024L);
                } else if ("b".equalsIgnoreCase(infos[2])) {
                    memoryStats.setBufferMemory(parseIntOrZero(infos[1]));
                }
            } else if (infos[0].startsWith("Cached")) {
                if ("kb".equalsIgnoreCase(infos[2])) {
                    memoryStats.setCachedMemory(parseIntOrZero(infos[1]) * 1024L);
                } else if ("b".equalsIgnoreCase(infos[2])) {
                    memoryStats.setCachedMemory(parseIntOrZero(infos[1]));
                }
            }
        }

        // Update the data.
        if (memoryStats != null && memoryStats.getCount() == 4) {
            // Available memory counts free plus buffers plus cache; e.g. MemTotal 2,048,000 kB,
            // MemFree 200,000 kB, Buffers 50,000 kB and Cached 750,000 kB give 1,000,000 kB
            // available (48.83%) and 1,048,000 kB used (51.17%).
            long availableMemory = memoryStats.getFreeMemory() + memoryStats.getBufferMemory()
                + memoryStats.getCachedMemory();

            totalMemoryText.setText(getString(R.string.total_memory) + memoryStats.getTotalMemory() + " B");

            freeMemoryText.setText(getString(R.string.available_memory) + availableMemory + " B "
                + formatPercent(availableMemory, memoryStats.getTotalMemory()));

            usedMemoryText.setText(getString(R.string.used_memory) + (memoryStats.getTotalMemory() - availableMemory)
                + " B " + formatPercent(memoryStats.getTotalMemory() - availableMemory, memoryStats.getTotalMemory()));

            totalProgressBar.setProgress(100);

            // The bars count in kB, which fits their int range.
            freeProgressBar.setMax((int) (memoryStats.getTotalMemory() / 1024));
            freeProgressBar.setProgress((int) (availableMemory / 1024));

            usedProgressBar.setMax((int) (memoryStats.getTotalMemory() / 1024));
            long usedMemory = memoryStats.getTotalMemory() - availableMemory;
            usedProgressBar.setProgress((int) (usedMemory / 1024));

            // Removing any pending refreshTask first keeps at most one queued, even when replies
            // arrive more often than every two seconds.
            handler.removeCallbacks(refreshTask);
            // 2秒刷新内存信息.
            if (!paused) {
                handler.postDelayed(refreshTask, 2000L);
            }
        }
    }

    @Override
    public void onClick(View src) {
        // Only the optimise button starts a kill pass; clicks from any other view are ignored.
        if (src.getId() == R.id.optbutton) {
            freeMemory();
        }
    }
}
