/*
 * Drives the network firewall screen and checks the iptables rules it writes and the preference it
 * saves. Setup installs one app with a granted INTERNET permission, writes one stale rule into the
 * rules file, opens the screen from the main screen's tile, and waits for the app list to load.
 * Rows are found by uid and their mobile checkboxes are clicked. The bottom radio group's buttons
 * are pressed by index: index 1 leads to a confirmation that enables index 2, index 2 writes
 * rules, and index 3 empties them. The rules file is polled until its contents change, so tests
 * never depend on how long the shell takes.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.ShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkAppInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerActivityTest {
    /**
     * The rules file lives in the directory named by the STUB_STATE environment variable. Every
     * assertion on written rules reads this file, so it is rewritten before each test.
     */
    private static final File RULES = new File(System.getenv("STUB_STATE"), "iptables");
    private final Context context = RuntimeEnvironment.getApplication();
    private NetworkManagerActivity firewall;

    @Before
    public void setUp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.browser";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The uid by which the tests look up this app's row and expect it in the --uid-owner
        // rules.
        info.applicationInfo.uid = 10050;
        info.applicationInfo.name = "Browser";
        // A granted INTERNET permission is what the list is expected to show the app for.
        info.requestedPermissions = new String[] {"android.permission.INTERNET"};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(context.getPackageManager()).installPackage(info);
        RULES.getParentFile().mkdirs();
        // A rule that every later rule set must replace. blockAndReadRules waits until it is gone.
        Files.write(RULES.toPath(), "-A OUTPUT -o old -j REJECT\n".getBytes());

        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.network_manager);
        // Builds the screen from the intent the tile tap produced, so it starts the same way it
        // would for a user.
        firewall = Robolectric.buildActivity(NetworkManagerActivity.class, intent).setup().get();
        ((Thread) ReflectionHelpers.getField(firewall, "loadThread")).join();
        // Joining the load thread only finishes the background work, and idling the main looper
        // then delivers its result to the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ((AndBoxApplication) context).getShell().stop();
    }

    private ListView list() {
        return firewall.findViewById(R.id.networkfilterList);
    }

    /**
     * Linear search by uid over the adapter's items. It throws instead of returning -1, so calling
     * it alone asserts that a row exists.
     */
    private int row(int uid) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            if (((NetworkAppInfo) list().getAdapter().getItem(i)).getUid() == uid) {
                return i;
            }
        }
        throw new AssertionError("no row " + uid);
    }

    private CheckBox mobileBox(int uid) {
        // Passing null as the convert view asks the adapter for a new row view, so each call
        // reflects the adapter's current state and not an earlier view's.
        View row = list().getAdapter().getView(row(uid), null, list());
        return row.findViewById(R.id.checkbox3g);
    }

    private void press(int button) {
        ((RadioGroup) firewall.findViewById(R.id.bottomMenu)).getChildAt(button).performClick();
        // Idling after the click runs the work the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void becomeSuperuser() {
        // The apply button starts disabled, which proves the later enabling comes from confirming
        // the dialog.
        assertFalse(((RadioGroup) firewall.findViewById(R.id.bottomMenu)).getChildAt(2).isEnabled());
        press(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Enabling happens asynchronously, so this polls instead of checking once, then settles
        // the remaining shell activity.
        await(() -> ((RadioGroup) firewall.findViewById(R.id.bottomMenu)).getChildAt(2).isEnabled());
        settle();
    }

    private List<String> blockAndReadRules(int count) throws Exception {
        press(2);
        // Waits until the file holds exactly count lines and the stale rule is gone, so a partly
        // written file is never returned.
        await(() -> lines().size() == count && !lines().contains("-A OUTPUT -o old -j REJECT"));
        settle();
        return lines();
    }

    private static List<String> lines() {
        try {
            // A missing file reads as no rules, which is what the clearing check waits for.
            return RULES.exists() ? Files.readAllLines(RULES.toPath()) : new ArrayList<String>();
        } catch (Exception e) {
            // Wrapped in an unchecked error so lines() can be used inside await lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsInternetAppsAndThePseudoRows() {
        // The app's row shows its ApplicationInfo.name, "Browser", as its first package name.
        assertEquals("Browser", ((NetworkAppInfo) list().getAdapter().getItem(row(10050))).getPackageNames()[0]);
        // These negative uids have no installed package, so their rows must come from the screen
        // itself. row() fails the test if any of them is missing.
        for (int uid : new int[] {-20000, -10000, -10001, -10002, -10003}) {
            row(uid);
        }
    }

    @Test
    public void blockRejectsTheTickedAppAndPortRowsGiveOnlyPortRules() throws Exception {
        becomeSuperuser();
        mobileBox(10050).performClick();
        // One REJECT rule per mobile interface pattern (rmnet+, pdp+ and ppp+), each limited to
        // the ticked app's uid.
        assertEquals(List.of(
                "-A OUTPUT -o rmnet+ -m owner --uid-owner 10050 -j REJECT",
                "-A OUTPUT -o pdp+ -m owner --uid-owner 10050 -j REJECT",
                "-A OUTPUT -o ppp+ -m owner --uid-owner 10050 -j REJECT"), blockAndReadRules(3));
        // The ticked uids are also saved under blacklist3g in the default shared preferences.
        assertEquals("10050||", PreferenceManager.getDefaultSharedPreferences(context).getString("blacklist3g", null));

        mobileBox(10050).performClick();
        // Unticking 10050 and ticking the -10003 row leaves only port rules: TCP destination port
        // 22 on each mobile interface, with no owner match.
        mobileBox(-10003).performClick();
        assertEquals(List.of(
                "-A OUTPUT -o rmnet+ -p tcp -m tcp --dport 22 -j REJECT",
                "-A OUTPUT -o pdp+ -p tcp -m tcp --dport 22 -j REJECT",
                "-A OUTPUT -o ppp+ -p tcp -m tcp --dport 22 -j REJECT"), blockAndReadRules(3));

        // The clear button empties the rules file, clears the saved preference and unticks the
        // rows.
        press(3);
        await(() -> lines().isEmpty());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("blacklist3g", null));
        assertFalse(mobileBox(-10003).isChecked());
    }

    @Test
    public void anyApplicationRowTicksEveryRowAndRejectsEachInterface() throws Exception {
        becomeSuperuser();
        // Ticking the -20000 row also ticks every other row, including a real app and another
        // negative-uid row.
        mobileBox(-20000).performClick();
        assertTrue(mobileBox(10050).isChecked());
        assertTrue(mobileBox(-10001).isChecked());
        // This selection gives one rule per mobile interface with no owner or port match, so all
        // traffic on them is rejected.
        assertEquals(List.of(
                "-A OUTPUT -o rmnet+ -j REJECT",
                "-A OUTPUT -o pdp+ -j REJECT",
                "-A OUTPUT -o ppp+ -j REJECT"), blockAndReadRules(3));

        // Unticking any single row unticks the -20000 row again.
        mobileBox(10050).performClick();
        assertFalse(mobileBox(-20000).isChecked());
    }
}
