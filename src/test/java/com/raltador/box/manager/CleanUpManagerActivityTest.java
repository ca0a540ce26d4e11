/*
 * Covers the clean-up screen's tabs using data planted in Robolectric. In-memory providers are
 * registered under the authorities "call_log" and "sms", files are written under external storage,
 * and packages are added to the shadow package manager. Background work is joined first and the
 * main looper idled after, so results posted back are applied before the checks. tearDown stops
 * the application's shell after every test.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.Screens.choose;
import static com.raltador.box.Screens.longPress;
import static com.raltador.box.Screens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.cleanup.CleanUpCommonActivity;
import com.raltador.box.host.FakeRowsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CleanUpManagerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ((AndBoxApplication) context).getShell().stop();
    }

    /**
     * Tests reach the tabs either through the manager's LocalActivityManager, whose current
     * activity at start is the common tab, or through showTab with an index.
     */
    private static CleanUpManagerActivity openCleanUp() {
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.cleanup);
        return Robolectric.buildActivity(CleanUpManagerActivity.class, intent).setup().get();
    }

    /**
     * Rows hold only _id, number and date; any other column a screen asks for reads as null.
     */
    private static FakeRowsProvider callLog() {
        FakeRowsProvider provider = Robolectric.setupContentProvider(FakeRowsProvider.class, "call_log");
        // _id values are Long, so the provider's "_id=" match prints them as 1 and 2.
        provider.addRow("_id", 1L, "number", "5551", "date", 1700000000000L);
        provider.addRow("_id", 2L, "number", "5552", "date", 1700000100000L);
        return provider;
    }

    /**
     * Two read messages in thread 1, with ids 7 and 8 so the checks can tell which one was
     * removed.
     */
    private static FakeRowsProvider messages() {
        FakeRowsProvider provider = Robolectric.setupContentProvider(FakeRowsProvider.class, "sms");
        provider.addRow("_id", 7L, "thread_id", 1L, "address", "5553", "date", 1700000000000L, "body", "See you at noon", "read", 1);
        provider.addRow("_id", 8L, "thread_id", 1L, "address", "5554", "date", 1700000100000L, "body", "Call me", "read", 1);
        return provider;
    }

    @Test
    public void commonClearsTheTickedDataAndRestoresTheBoxes() throws Exception {
        FakeRowsProvider calls = callLog();
        FakeRowsProvider sms = messages();
        CleanUpCommonActivity common = (CleanUpCommonActivity) openCleanUp().getLocalActivityManager().getCurrentActivity();
        CheckBox cookies = common.findViewById(R.id.clear_cookies_checkbox);
        // By default the call log and SMS boxes are ticked and cookies is not; clicking ticks
        // cookies so a fresh instance can show that the state was kept.
        assertTrue(((CheckBox) common.findViewById(R.id.clear_call_log_checkBox)).isChecked());
        assertTrue(((CheckBox) common.findViewById(R.id.clear_sms_checkBox)).isChecked());
        assertFalse(cookies.isChecked());
        cookies.performClick();

        // The worker is read before the click and joined after it; the idle then runs what it
        // posted before the providers are checked.
        Thread worker = CleanUpCommonActivity.getWorker(common);
        common.findViewById(R.id.clearButton).performClick();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Both providers are empty only if delete came with a null selection or one matching every
        // row.
        assertTrue(calls.rows.isEmpty());
        assertTrue(sms.rows.isEmpty());

        // Built without an intent, this fresh instance still shows cookies ticked.
        CleanUpCommonActivity again = Robolectric.buildActivity(CleanUpCommonActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.clear_cookies_checkbox)).isChecked());
    }

    @Test
    public void callLogAndMessagesAreListedDeletedAndCleared() {
        FakeRowsProvider calls = callLog();
        // A third call gives the long press on row 1 a target that is not the last row.
        calls.addRow("_id", 3L, "number", "5555", "date", 1700000200000L);
        FakeRowsProvider sms = messages();
        CleanUpManagerActivity manager = openCleanUp();
        Activity log = showTab(manager, 1);
        ListView list = log.findViewById(R.id.viewList);
        // Item 19 on row 0 removes _id 1, leaving 2 and 3. The long press with 19 on row 1 removes
        // _id 3, leaving only _id 2. Item 18 then clears the rest, and the info view shows the
        // no-call-log text.
        assertEquals(3, list.getAdapter().getCount());
        choose(log, R.id.viewList, 0, 19);
        assertEquals(2, calls.rows.size());
        assertEquals(2L, calls.rows.get(0).get("_id"));
        longPress(log, R.id.viewList, 1, 19);
        assertEquals(1, calls.rows.size());
        assertEquals(2L, calls.rows.get(0).get("_id"));
        assertEquals(1, list.getAdapter().getCount());
        choose(log, R.id.viewList, 0, 18);
        assertTrue(calls.rows.isEmpty());
        assertEquals(context.getString(R.string.no_call_log), ((TextView) log.findViewById(R.id.infoview)).getText().toString());

        Activity inbox = showTab(manager, 2);
        assertEquals(2, ((ListView) inbox.findViewById(R.id.viewList)).getAdapter().getCount());
        // Item 7 on row 0 opens a dialog; the first child of id_msdialoglayout holds message 7's
        // body. The long press with 19 on row 1 then deletes message 8.
        choose(inbox, R.id.viewList, 0, 7);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        TextView body = (TextView) ((android.view.ViewGroup) shadowOf(detail).getView().findViewById(R.id.id_msdialoglayout)).getChildAt(0);
        assertEquals("See you at noon", body.getText().toString());
        longPress(inbox, R.id.viewList, 1, 19);
        assertEquals(1, sms.rows.size());
        assertEquals(7L, sms.rows.get(0).get("_id"));
    }

    @Test
    public void tempScanFindsAndCleansTemporaryFiles() throws Exception {
        // debug.log and cache/tmp must go while notes.txt stays. The 300 files give the first scan
        // enough work for the start, stop and start clicks to land while it runs.
        File storage = Environment.getExternalStorageDirectory();
        File log = new File(storage, "app/debug.log");
        File keep = new File(storage, "app/notes.txt");
        File tmpDir = new File(storage, "cache/tmp");
        log.getParentFile().mkdirs();
        tmpDir.mkdirs();
        Files.write(log.toPath(), "x".getBytes());
        Files.write(keep.toPath(), "x".getBytes());
        Files.write(new File(tmpDir, "part").toPath(), "x".getBytes());
        File many = new File(storage, "many");
        many.mkdirs();
        for (int i = 0; i < 300; i++) {
            Files.write(new File(many, i + ".tmp").toPath(), "x".getBytes());
        }

        Activity temp = showTab(openCleanUp(), 3);
        temp.findViewById(R.id.stopscan).performClick();
        // The button reads the same for start and stop; it must be enabled again before the extra
        // clicks.
        await(() -> temp.findViewById(R.id.stopscan).isEnabled());
        // start, stop and start again while the first scan runs
        temp.findViewById(R.id.stopscan).performClick();
        temp.findViewById(R.id.stopscan).performClick();
        temp.findViewById(R.id.stopscan).performClick();
        ((Thread) ReflectionHelpers.getField(temp, "scanThread")).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("301", ((TextView) temp.findViewById(R.id.filesize)).getText().toString());
        assertEquals("1", ((TextView) temp.findViewById(R.id.foldersize)).getText().toString());

        temp.findViewById(R.id.cleanup).performClick();
        ((Thread) ReflectionHelpers.getField(temp, "cleanThread")).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log.exists());
        assertFalse(tmpDir.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void appsShowTheirSizeSwitchAndFilterSystemApps() {
        // 1000 + 300 + 200 = 1500 bytes, so the size column must show Formatter's text for 1500.
        PackageInfo sized = new PackageInfo();
        sized.packageName = "com.example.sized";
        sized.applicationInfo = new ApplicationInfo();
        sized.applicationInfo.packageName = sized.packageName;
        PackageStats stats = new PackageStats(sized.packageName);
        stats.codeSize = 1000;
        stats.dataSize = 300;
        stats.cacheSize = 200;
        shadowOf(context.getPackageManager()).addPackage(sized, stats);
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // Two activities, but only Main answers the launcher intent, so item 1 on this row must
        // start Main and not Inner.
        system.activities = new ActivityInfo[] {new ActivityInfo(), new ActivityInfo()};
        system.activities[0].packageName = system.packageName;
        system.activities[0].name = "com.example.system.Inner";
        system.activities[1].packageName = system.packageName;
        system.activities[1].name = "com.example.system.Main";
        shadowOf(context.getPackageManager()).installPackage(system);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = system.activities[1];
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(system.packageName), launcher);

        Activity apps = showTab(openCleanUp(), 4);
        ListView list = apps.findViewById(R.id.appList);
        shadowOf(list).populateItems();
        int sizedRow = -1;
        int systemRow = -1;
        // Rows are found by package name because the list order is not set here; a missing package
        // leaves -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((ApplicationInfo) list.getAdapter().getItem(i)).packageName;
            sizedRow = name.equals(sized.packageName) ? i : sizedRow;
            systemRow = name.equals(system.packageName) ? i : systemRow;
        }
        // getView with a null convertView builds a fresh row for the sized package.
        TextView size = list.getAdapter().getView(sizedRow, null, list).findViewById(R.id.app_size);
        assertEquals(Formatter.formatFileSize(context, 1500), size.getText().toString());

        choose(apps, R.id.appList, systemRow, 1);
        assertEquals("com.example.system.Main",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // After item 11, no row left may be the system package.
        choose(apps, R.id.appList, 0, 11);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(system.packageName.equals(((ApplicationInfo) list.getAdapter().getItem(i)).packageName));
        }
    }
}
