/*
 * Robolectric tests for the five-tab task manager. setUp installs three packages, one flagged as a
 * system app, each with an inner activity and a Main launcher activity. It makes one of them the
 * home app and registers one running task per package with the shadow ActivityManager. Tabs are
 * reached by index through showTab: 0 tasks, 1 recent, 2 processes, 3 services, 4 system
 * processes. choose finds a row by package name, taps it, and selects a context item. Item 1 is
 * expected to start that app's Main activity and item 2 to kill it, which the shadow records as
 * the background package.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.ShellTestSupport.settle;
import static com.raltador.box.Screens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.task.RecentActivity;
import com.raltador.box.gui.task.RunningAppProcessActivity;
import com.raltador.box.gui.task.RunningTaskActivity;
import com.raltador.box.gui.task.ServiceActivity;
import com.raltador.box.gui.task.SystemProcessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ProcessInfo;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerActivityTest {
    private Context context;
    private ShadowActivityManager activityManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Kept as a field so tests can add recent tasks, services and processes, and can read
        // which package was killed.
        activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        install("com.example.notes", 0);
        install("com.example.home", 0);
        // The system flag marks this package as one the kill action must leave alone.
        install("com.android.providers.media", ApplicationInfo.FLAG_SYSTEM);
        // Home resolves to com.example.home; the test expects a kill of it to be refused with the
        // cannotkill toast.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = activity("com.example.home");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        for (String name : new String[] {"com.example.notes", "com.example.home", "com.android.providers.media"}) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // Only baseActivity is set, so the task tab has to take each row's package from it.
            task.baseActivity = new ComponentName(name, name + ".Main");
            tasks.add(task);
        }
        activityManager.setTasks(tasks);
    }

    @After
    public void tearDown() {
        ((AndBoxApplication) context).getShell().stop();
    }

    /**
     * The class name is the package plus ".Main", the name that the switch assertions expect.
     */
    private static ActivityInfo activity(String packageName) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = packageName + ".Main";
        return info;
    }

    /** Installs a package whose first declared activity is an inner one and whose launcher entry is Main. */
    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        ActivityInfo inner = new ActivityInfo();
        inner.packageName = packageName;
        inner.name = packageName + ".Inner";
        // Main is listed second, so a switch that reached the first declared activity would start
        // ".Inner" and fail the assertions.
        info.activities = new ActivityInfo[] {inner, activity(packageName)};
        // Both activities share the package's ApplicationInfo, so flags such as FLAG_SYSTEM are
        // the same whichever activity is used.
        info.activities[0].applicationInfo = info.applicationInfo;
        info.activities[1].applicationInfo = info.applicationInfo;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = info.activities[1];
        // The launcher entry is registered for a MAIN/LAUNCHER intent limited to this package, so
        // it resolves only for this package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * Consumes the next start recorded on the application and returns its class name. It throws
     * NullPointerException if nothing was started.
     */
    private String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static TaskManagerActivity openTaskManager() {
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.task_manager);
        return Robolectric.buildActivity(TaskManagerActivity.class, intent).setup().get();
    }

    /** Taps the row showing the given package and chooses the menu item. */
    private static void choose(Activity tab, String packageName, int menuItem) {
        ListView list = tab.findViewById(R.id.appList);
        shadowOf(list).populateItems();
        // Row items differ by tab: ApplicationInfo, ResolveInfo or ProcessInfo. The package name
        // is read according to the item's type, and any other type fails the cast.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof ApplicationInfo ? ((ApplicationInfo) item).packageName
                    : item instanceof ResolveInfo ? ((ResolveInfo) item).activityInfo.packageName
                    : ((ProcessInfo) item).getPackageName();
            if (packageName.equals(name)) {
                // The tap makes this row the selection the context item acts on, and idling runs
                // any work that the action posted.
                shadowOf(list).performItemClick(i);
                tab.onContextItemSelected(new RoboMenuItem(menuItem));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching the end without a matching row fails the test.
        throw new AssertionError("no row " + packageName);
    }

    private static int rows(Activity tab) {
        return ((ListView) tab.findViewById(R.id.appList)).getAdapter().getCount();
    }

    @Test
    public void taskTabListsSwitchesAndKillsWithoutKillingOnOpen() {
        Activity tab = openTaskManager().getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof RunningTaskActivity);
        // One row per registered task; nothing may be killed just by opening the tab.
        assertEquals(3, rows(tab));
        assertNull(activityManager.getBackgroundPackage());

        choose(tab, "com.example.notes", 1);
        assertEquals("com.example.notes.Main", nextStarted());

        // The home app is refused with the cannotkill toast. The system app is not killed either,
        // and the row count stays at 3.
        choose(tab, "com.example.home", 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.cannotkill)));
        choose(tab, "com.android.providers.media", 2);
        assertNull(activityManager.getBackgroundPackage());
        assertEquals(3, rows(tab));

        // The third-party app is killed and its row removed, so 3 rows become 2.
        choose(tab, "com.example.notes", 2);
        assertEquals("com.example.notes", activityManager.getBackgroundPackage());
        assertEquals(2, rows(tab));
    }

    @Test
    public void recentAndServicesTabsListAndKill() {
        // One recent task and one service, both belonging to notes. The recent task's intent
        // resolves to notes' Main activity.
        ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
        recent.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.example.notes", "com.example.notes.Main"));
        activityManager.setRecentTasks(List.of(recent));
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = activity("com.example.notes");
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(recent.baseIntent, notes);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // The process name has a ":sync" suffix while the component's package does not; the row is
        // still found under the plain package name.
        service.process = "com.example.notes:sync";
        service.service = new ComponentName("com.example.notes", "com.example.notes.Sync");
        activityManager.setServices(List.of(service));

        TaskManagerActivity manager = openTaskManager();
        Activity tab = showTab(manager, 1);
        assertTrue(tab instanceof RecentActivity);
        assertEquals(1, rows(tab));
        choose(tab, "com.example.notes", 1);
        assertEquals("com.example.notes.Main", nextStarted());
        choose(tab, "com.example.notes", 2);
        assertEquals("com.example.notes", activityManager.getBackgroundPackage());

        // On the services tab only switching is checked.
        tab = showTab(manager, 3);
        assertTrue(tab instanceof ServiceActivity);
        assertEquals(1, rows(tab));
        choose(tab, "com.example.notes", 1);
        assertEquals("com.example.notes.Main", nextStarted());
    }

    @Test
    public void processTabFiltersThirdPartyApps() {
        // A fourth, third-party package, so the filter can be seen removing only the system
        // process.
        install("com.example.game", 0);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String name : new String[] {"com.example.notes", "com.example.game", "com.android.providers.media"}) {
            // Each process lists only its own package; all three share pid 100.
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 100, new String[] {name}));
        }
        activityManager.setProcesses(processes);
        TaskManagerActivity manager = openTaskManager();
        Activity tab = showTab(manager, 2);
        assertTrue(tab instanceof RunningAppProcessActivity);
        assertEquals(3, rows(tab));
        choose(tab, "com.example.notes", 1);
        assertEquals("com.example.notes.Main", nextStarted());

        // Menu item 13 is expected to be stored as filterProcessType, read with a default of 12.
        // The test switches to tab 0 and back before counting, and 3 rows become 2.
        choose(tab, "com.example.notes", 13);
        assertEquals(13, PreferenceManager.getDefaultSharedPreferences(context).getInt("filterProcessType", 12));
        showTab(manager, 0);
        tab = showTab(manager, 2);
        assertEquals(2, rows(tab));
        // the game's row was tapped last; the notes row is long-pressed without a tap
        choose(tab, "com.example.game", 4);
        ListView list = tab.findViewById(R.id.appList);
        // The row order is not assumed, so notes is located at index 0 or 1.
        int notes = ((ApplicationInfo) list.getAdapter().getItem(0)).packageName.equals("com.example.notes") ? 0 : 1;
        // Long-pressing the notes row must kill notes even though game was the last row tapped,
        // and the rows drop from 2 to 1.
        Screens.longPress(tab, R.id.appList, notes, 2);
        assertEquals("com.example.notes", activityManager.getBackgroundPackage());
        assertEquals(1, rows(tab));
    }

    @Test
    public void systemTabListsProcessesFromPsAndKillsTheLongPressedOne() throws Exception {
        // Two real sleep processes provide pids that the tab's ps listing must contain.
        Process tapped = new ProcessBuilder("sleep", "60").start();
        Process pressed = new ProcessBuilder("sleep", "60").start();
        try {
            TaskManagerActivity manager = openTaskManager();
            SystemProcessActivity tab = (SystemProcessActivity) showTab(manager, 4);
            // The adapter appears only after ps output arrives, so the test polls for it.
            await(() -> ((ListView) tab.findViewById(R.id.appList)).getAdapter() != null);
            ListView list = tab.findViewById(R.id.appList);
            int tappedRow = -1;
            int pressedRow = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                String pid = ((ProcessInfo) list.getAdapter().getItem(i)).getPid();
                tappedRow = pid.equals(String.valueOf(tapped.pid())) ? i : tappedRow;
                pressedRow = pid.equals(String.valueOf(pressed.pid())) ? i : pressedRow;
            }
            assertTrue(tappedRow >= 0 && pressedRow >= 0);
            int before = rows(tab);

            // Without root, kill asks for it first.
            shadowOf(list).populateItems();
            // Choosing kill through a tap while not yet root is expected to request root first.
            // await then waits for superuser.
            shadowOf(list).performItemClick(tappedRow);
            tab.onContextItemSelected(new RoboMenuItem(2));
            AndBoxApplication app = (AndBoxApplication) context;
            await(() -> app.getShell().isSuperUser());
            settle();
            // The kill goes through a long press on the other row. That row disappears, its
            // process ends within 10 seconds, and the tapped process stays alive.
            Screens.longPress(tab, R.id.appList, pressedRow, 2);
            await(() -> rows(tab) == before - 1);
            assertTrue(pressed.waitFor(10, TimeUnit.SECONDS));
            assertTrue(tapped.isAlive());
        } finally {
            // Destroyed in finally so that a failed assertion leaves no sleep process behind.
            tapped.destroy();
            pressed.destroy();
        }
    }
}
