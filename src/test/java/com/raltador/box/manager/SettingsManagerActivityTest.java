/*
 * Robolectric tests that open the settings screen from the main screen's settings tile and check
 * its two tabs: the common tab's sort-order list preference and the firewall tab's checkboxes.
 * Each test builds a fresh manager through openSettings, and the firewall tab is reached with
 * showTab at index 1. Choices are written to the default SharedPreferences. The chosen sort order
 * is expected in the static AppSettings.sortOrder once the manager has been paused and stopped, so
 * the second test puts that static back to 0 afterwards.
 */
package com.raltador.box.manager;

import static com.raltador.box.Screens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.settings.CommonSettingsActivity;
import com.raltador.box.gui.settings.FirewallSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerActivityTest {

    /**
     * Returns the controller rather than the activity so a test can drive later lifecycle steps
     * such as pause and stop. The intent comes from tapping the settings tile, so the screen
     * starts the way the main screen starts it.
     */
    private static ActivityController<SettingsManagerActivity> openSettings() {
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.settings);
        return Robolectric.buildActivity(SettingsManagerActivity.class, intent).setup();
    }

    /**
     * Index 1 is the firewall tab; if the tab order changes, the cast throws ClassCastException.
     */
    private static FirewallSettingsActivity showFirewallTab(SettingsManagerActivity settings) {
        return (FirewallSettingsActivity) showTab(settings, 1);
    }

    @Test
    public void settingsTileOpensBothTabs() {
        SettingsManagerActivity settings = openSettings().get();
        // The top menu has one radio button per tab, two in all.
        assertEquals(2, ((RadioGroup) settings.findViewById(R.id.topMenu)).getChildCount());
        // Right after setup, before any tab is chosen, the hosted current activity is expected to
        // be the common tab.
        CommonSettingsActivity common = (CommonSettingsActivity) settings.getLocalActivityManager().getCurrentActivity();
        assertNotNull(common.findPreference("sortorder"));

        FirewallSettingsActivity firewall = showFirewallTab(settings);
        LinearLayout content = settings.findViewById(R.id.contentViewLayout);
        // The firewall tab's decor view must be the first child of the content layout, which shows
        // that switching tabs swapped the hosted view.
        assertSame(firewall.getWindow().getDecorView(), content.getChildAt(0));
        assertNotNull(firewall.findViewById(R.id.block_all_checkbox));
    }

    @Test
    public void chosenSortOrderIsStoredAndLoadedOnLeaving() {
        ActivityController<SettingsManagerActivity> controller = openSettings();
        CommonSettingsActivity common = (CommonSettingsActivity) controller.get().getLocalActivityManager().getCurrentActivity();
        ListPreference sortOrder = (ListPreference) common.findPreference("sortorder");
        assertEquals(3, sortOrder.getEntries().length);
        sortOrder.setValue(sortOrder.getEntryValues()[2].toString());

        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(common).getString("sortorder", null));
        // The test copies nothing into AppSettings by hand, so it pauses and stops the manager
        // before the assertion.
        controller.pause().stop();
        assertEquals(2, AppSettings.sortOrder);
        // AppSettings.sortOrder is static and outlives this test, so it is reset to 0 for the
        // tests that follow.
        AppSettings.sortOrder = 0;
    }

    @Test
    public void firewallSwitchesFollowTheirRulesAndAreRestored() {
        FirewallSettingsActivity firewall = showFirewallTab(openSettings().get());
        CheckBox master = firewall.findViewById(R.id.firewall_checkBox);
        CheckBox sms = firewall.findViewById(R.id.ms_checkBox);
        CheckBox blacklist = firewall.findViewById(R.id.block_blacklist_checkBox);
        CheckBox all = firewall.findViewById(R.id.block_all_checkbox);
        // By default the master switch is on, so the dependent boxes start enabled.
        assertTrue(master.isChecked());
        assertTrue(all.isEnabled());

        // Unchecking the master switch disables all three dependent boxes, and the second click
        // enables them again.
        master.performClick();
        assertFalse(sms.isEnabled());
        assertFalse(blacklist.isEnabled());
        assertFalse(all.isEnabled());
        master.performClick();
        assertTrue(all.isEnabled());

        blacklist.performClick();
        all.performClick();
        assertFalse(blacklist.isChecked());
        sms.performClick();
        // Reads the same default preferences the tab writes to. Each default is the opposite of
        // the expected value, so a key that was never written fails its assertion.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(firewall);
        assertTrue(prefs.getBoolean("firewallSwitch", false));
        assertTrue(prefs.getBoolean("blockAllCall", false));
        assertFalse(prefs.getBoolean("blockBlacklist", true));
        assertTrue(prefs.getBoolean("msSwitch", false));
        blacklist.performClick();
        assertFalse(all.isChecked());
        assertFalse(prefs.getBoolean("blockAllCall", true));

        // A freshly built firewall activity, not the tab, must show the final state read back from
        // preferences: blacklist on, block-all off, SMS on.
        FirewallSettingsActivity reopened = Robolectric.buildActivity(FirewallSettingsActivity.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.block_blacklist_checkBox)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.block_all_checkbox)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.ms_checkBox)).isChecked());
    }
}
