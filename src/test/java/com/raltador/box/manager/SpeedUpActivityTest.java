/*
 * Robolectric tests for the speed-up scan and its result screen. A scan starts from the main
 * screen's tile; the test joins the activity's private scanThread, read by reflection, and then
 * idles the main looper. After that the activity is expected to be finishing and to have started
 * SpeedUpResultActivity, carrying the found ApplicationInfo list as an extra. The result screen
 * changes an app through the application's shared shell, using await and settle from
 * ShellTestSupport. The shell is stopped after every test so its state does not reach the next
 * one.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.ShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.speedup.SpeedUpResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpeedUpActivityTest {
    /**
     * Only packages that request this permission should be reported by the scan.
     */
    private static final String BOOT = "android.permission.RECEIVE_BOOT_COMPLETED";
    /**
     * The application is cast to AndBoxApplication to reach the shared shell, both in tearDown and
     * in the pm test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ((AndBoxApplication) context).getShell().stop();
    }

    /**
     * Registers a fake, enabled package with the shadow package manager. The permission list may
     * be empty, as it is for the filler packages.
     */
    private void install(String packageName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.requestedPermissions = permissions;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Scans from the main screen's tile and returns the result screen's intent. */
    private Intent scan() throws Exception {
        // The boot permission is registered along with two apps, one requesting it and one
        // requesting only INTERNET, so a correct scan yields exactly one app.
        PermissionInfo boot = new PermissionInfo();
        boot.name = BOOT;
        shadowOf(context.getPackageManager()).addPermissionInfo(boot);
        install("com.example.alarm", BOOT);
        install("com.example.notes", "android.permission.INTERNET");
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.speed_up);
        SpeedUpActivity speedUp = Robolectric.buildActivity(SpeedUpActivity.class, intent).setup().get();
        ((Thread) ReflectionHelpers.getField(speedUp, "scanThread")).join();
        // After the scan thread ends, work it posted to the main thread runs only when the looper
        // is idled. Only then is the activity expected to be finishing and to have started the
        // result screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speedUp.isFinishing());
        return shadowOf(speedUp).getNextStartedActivity();
    }

    @Test
    public void scanFindsOnlyTheAppsThatStartAtBoot() throws Exception {
        Intent result = scan();
        assertEquals(SpeedUpResultActivity.class.getName(), result.getComponent().getClassName());
        // The results travel under the extra key "ApplicationInfo"; one app is expected, the boot
        // app.
        ArrayList<ApplicationInfo> found = result.getParcelableArrayListExtra("ApplicationInfo");
        assertEquals(1, found.size());
        assertEquals("com.example.alarm", found.get(0).packageName);
    }

    /**
     * Populates the list so that row 0 exists, taps it, presses the positive button of the newest
     * dialog, and idles the looper so that work posted by the confirmation runs.
     */
    private static void tapAndConfirm(SpeedUpResultActivity screen) {
        ListView list = screen.findViewById(R.id.appList);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds row 0's view through the adapter and returns the text of its app_size view, which the
     * tests compare with the enable and disable strings.
     */
    private static String state(SpeedUpResultActivity screen) {
        ListView list = screen.findViewById(R.id.appList);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.app_size)).getText().toString();
    }

    /** Opens the speed-up screen with enough apps that its scan is still running afterwards. */
    private SpeedUpActivity startSlowScan() {
        // The filler packages request no permissions, so they make the scan longer without adding
        // results.
        for (int i = 0; i < 300; i++) {
            install("com.example.filler" + i);
        }
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.speed_up);
        return Robolectric.buildActivity(SpeedUpActivity.class, intent).setup().get();
    }

    @Test
    public void otherKeysLeaveTheScanRunningAndARescanReplacesTheStoppedScan() throws Exception {
        SpeedUpActivity speedUp = startSlowScan();
        Thread scanning = ReflectionHelpers.getField(speedUp, "scanThread");
        // A volume key is not a stop request: after the join, the scan has still started the
        // result screen.
        speedUp.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        scanning.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SpeedUpResultActivity.class.getName(), shadowOf(speedUp).getNextStartedActivity().getComponent().getClassName());

        SpeedUpActivity again = startSlowScan();
        Thread first = ReflectionHelpers.getField(again, "scanThread");
        again.findViewById(R.id.stopscan).performClick();
        again.findViewById(R.id.stopscan).performClick();
        Thread second = ReflectionHelpers.getField(again, "scanThread");
        first.join();
        second.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SpeedUpResultActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Exactly one result screen is started across both threads, so the stopped scan must not
        // start one of its own.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void disablingAndEnablingGoThroughPm() throws Exception {
        // The intent returned by scan becomes the result screen's intent, so the list holds only
        // the boot app.
        ActivityController<SpeedUpResultActivity> controller = Robolectric.buildActivity(SpeedUpResultActivity.class, scan()).setup();
        SpeedUpResultActivity screen = controller.get();
        assertEquals(screen.getString(R.string.enable), state(screen));
        // Without root, the first confirmation is expected to obtain root rather than change the
        // app. await polls until the shell reports superuser, and settle lets the remaining output
        // drain.
        tapAndConfirm(screen);
        await(() -> ((AndBoxApplication) screen.getApplication()).getShell().isSuperUser());
        settle();

        // With root, each confirmation toggles the app, and the row text flips between disable and
        // enable. A success toast is expected after the first toggle.
        tapAndConfirm(screen);
        await(() -> state(screen).equals(screen.getString(R.string.disable)));
        assertEquals(screen.getString(R.string.operation_is_successful), ShadowToast.getTextOfLatestToast());
        tapAndConfirm(screen);
        await(() -> state(screen).equals(screen.getString(R.string.enable)));

        // A finished screen hears no more from the shell.
        settle();
        // The screen is destroyed before the shell receives a fake pm transcript; the unchanged
        // toast count shows that nothing reacted to it.
        controller.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        // Mimics terminal output: the echoed command, pm's reply, and the "# " prompt that ends a
        // chunk.
        byte[] pm = "pm disable com.example.alarm\r\nPackage com.example.alarm new state: disabled\r\n# ".getBytes();
        ((AndBoxApplication) context).getShell().writeBytes(pm, 0, pm.length);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
