/*
 * Checks the memory manager and monitor screens against controlled inputs: the host's
 * /proc/meminfo for RAM, Robolectric's shadow package and activity managers for ending background
 * packages, registered StatFs figures for storage, and text written into the application's shell
 * for network counters. Each test opens its screen the way a user would, by tapping a tile on the
 * main screen and showing a tab of the hosting activity group. It then reads the text views and
 * compares them with values worked out from the same inputs, using Formatter.formatFileSize so the
 * expected text matches the screen's formatting. The shell is shared through the application
 * object, so it is stopped after every test.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.Screens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.memory.MemoryMonitorActivity;
import com.raltador.box.gui.monitor.NetMonitorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MemoryAndMonitorTest {
    /**
     * The Robolectric application, cast to AndBoxApplication wherever the shared shell is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, because each test drives the one shell that the application object
     * holds.
     */
    @After
    public void tearDown() {
        ((AndBoxApplication) context).getShell().stop();
    }

    /**
     * Taps the given tile on a freshly started main screen and reuses the intent that tap produced
     * to build the host activity. It returns the child activity shown for the zero-based tab
     * index.
     */
    private static Activity openTab(int tile, Class<? extends Activity> host, int tab) {
        Intent intent = Screens.tapTile(Screens.startMainScreen(), tile);
        // setup() runs the host through create, start and resume so its tabs exist before showTab
        // looks for one.
        return showTab((ActivityGroup) Robolectric.buildActivity(host, intent).setup().get(), tab);
    }

    /**
     * Reads a figure from a view whose text is the caption string followed directly by a number
     * and a space. For example, a caption of length 7 followed by "8192 B" yields 8192; any text
     * between the caption and the digits would make parseLong throw.
     */
    private static long bytesIn(TextView view, int caption) {
        String text = view.getText().toString().substring(view.getContext().getString(caption).length());
        return Long.parseLong(text.split(" ")[0]);
    }

    @Test
    public void ramFiguresComeFromMeminfoInBytes() throws Exception {
        // Stays 0 if no MemTotal line exists, and the first assertion would then fail against the
        // screen's figure.
        long total = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemTotal:")) {
                // Stripping every non-digit leaves only the kilobyte count, so "MemTotal:  8000
                // kB" gives 8000 * 1024 = 8192000 bytes, which is the unit the screen shows.
                total = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
            }
        }
        MemoryMonitorActivity ram = (MemoryMonitorActivity) openTab(R.string.memory_manager, MemoryManagerActivity.class, 0);
        TextView totalView = ram.findViewById(R.id.totalMemory);
        // Waits until the figure no longer ends in "0B", the text the view shows before real
        // figures arrive.
        await(() -> !totalView.getText().toString().endsWith("0B"));
        assertEquals(total, bytesIn(totalView, R.string.total_memory));
        long available = bytesIn(ram.findViewById(R.id.freeMemory), R.string.available_memory);
        long used = bytesIn(ram.findViewById(R.id.usedMemory), R.string.used_memory);
        // Available and used must both be positive and add up exactly to the total, so the screen
        // splits MemTotal without rounding.
        assertTrue(available > 0 && used > 0);
        assertEquals(total, available + used);
    }

    @Test
    public void freeMemoryEndsBackgroundPackagesOncePerMinute() {
        // A stored time of 0 puts the last freeing far in the past, so the first click is allowed.
        AppSettings.setLastFreeMemoryTime(0);
        // A plain installed package with no system flags, expected to be ended when it is found
        // among the running tasks.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(info.packageName, info.packageName + ".Main");
        // An updated system app: its flags match none of the old exact values.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.dialer";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        shadowOf(context.getPackageManager()).installPackage(system);
        ActivityManager.RunningTaskInfo systemTask = new ActivityManager.RunningTaskInfo();
        systemTask.baseActivity = new ComponentName(system.packageName, system.packageName + ".Main");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both packages appear as running tasks, so only the flags on the installed package info
        // separate the one that may be ended from the one that must be kept.
        shadowOf(activityManager).setTasks(List.of(task, systemTask));

        Activity ram = openTab(R.string.memory_manager, MemoryManagerActivity.class, 0);
        ram.findViewById(R.id.optbutton).performClick();
        // The shadow returns the package most recently passed to killBackgroundProcesses, so the
        // system package must not have been ended after the game.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        assertEquals(context.getString(R.string.memory_has_been_free), ShadowToast.getTextOfLatestToast());
        // An immediate second click falls inside the waiting period and only shows the too-fast
        // toast.
        ram.findViewById(R.id.optbutton).performClick();
        assertEquals(context.getString(R.string.your_too_fast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageFiguresShowEachPartitionAndTheirSum() {
        // Each call gives a path its block count, free blocks and available blocks, and the shadow
        // reports a block size of 4096 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 500, 500);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 3000, 1000, 1000);
        ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 4000, 4000, 4000);
        Activity storage = openTab(R.string.memory_manager, MemoryManagerActivity.class, 1);
        // Advances the main looper clock by six seconds so any update posted with a delay in that
        // span has run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        long block = 4096;
        // External storage total is 1000 blocks, and data used is total minus free, 2000 - 500 =
        // 1500 blocks.
        assertEquals(Formatter.formatFileSize(context, 1000 * block), ((TextView) storage.findViewById(R.id.sdcard_total)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 1500 * block), ((TextView) storage.findViewById(R.id.data_used)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 1000 * block), ((TextView) storage.findViewById(R.id.system_available)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 4000 * block), ((TextView) storage.findViewById(R.id.cache_total)).getText().toString());
        // The overall total is 1000 + 2000 + 3000 + 4000 = 10000 blocks. Overall used is the sum
        // of each total minus its free count: 600 + 1500 + 2000 + 0 = 4100 blocks.
        assertEquals(Formatter.formatFileSize(context, 10000 * block), ((TextView) storage.findViewById(R.id.all_total)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 4100 * block), ((TextView) storage.findViewById(R.id.all_used)).getText().toString());
    }

    @Test
    public void networkMonitorShowsMobileAndWifiCounters() {
        NetMonitorActivity monitor = (NetMonitorActivity) openTab(R.string.monitor, MonitorActivity.class, 0);
        // Mimics the terminal's reply to cat /proc/self/net/dev: the echoed command, both header
        // lines, one row per interface, and a trailing "# " prompt. Each row's first number is
        // received bytes and its ninth is sent bytes.
        byte[] terminal = ("cat /proc/self/net/dev\r\n"
                + "Inter-|   Receive                                                |  Transmit\r\n"
                + " face |bytes    packets errs drop fifo frame compressed multicast|bytes    packets errs drop fifo colls carrier compressed\r\n"
                + "rmnet0: 2048 10 0 0 0 0 0 0 4096 12 0 0 0 0 0 0\r\n"
                + "tiwlan0: 1048576 30 0 0 0 0 0 0 3145728 40 0 0 0 0 0 0\r\n# ").getBytes();
        ((AndBoxApplication) context).getShell().writeBytes(terminal, 0, terminal.length);

        // The rmnet0 row supplies the mobile counters, 2048 received and 4096 sent.
        assertEquals(Formatter.formatFileSize(context, 2048), ((TextView) monitor.findViewById(R.id.gprs_receive_text)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 4096), ((TextView) monitor.findViewById(R.id.gprs_send_text)).getText().toString());
        // The tiwlan0 row supplies the wifi counters, 1048576 received and 3145728 sent.
        assertEquals(Formatter.formatFileSize(context, 1048576), ((TextView) monitor.findViewById(R.id.wifi_receive_text)).getText().toString());
        assertEquals(Formatter.formatFileSize(context, 3145728), ((TextView) monitor.findViewById(R.id.wifi_send_text)).getText().toString());
    }
}
