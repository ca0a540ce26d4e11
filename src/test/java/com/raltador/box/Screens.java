/*
 * Static helpers shared by the UI tests. Most of them idle or advance the main looper after
 * acting, so posted work finishes before a test inspects the screen. startMainScreen yields the
 * main activity that tapTile acts on, and tapTile returns the intent the tile started. showTab,
 * choose and longPress operate on a screen that is already running.
 */
package com.raltador.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Drives the screens as a user does: the start, the main screen's tiles, tabs and row menus. */
public final class Screens {
    /**
     * The private constructor stops anyone from creating instances.
     */
    private Screens() {
    }

    /** Starts the launcher activity named in the manifest and lets the splash hand over. */
    public static AndBoxActivity startMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltador.box");
        Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // This checks that the manifest's launcher entry is the splash screen.
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        // Two simulated seconds let the splash's delayed hand-over run; if it has not run, next is
        // null and the following line throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AndBoxActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also have finished itself once it handed over.
        assertTrue(splash.isFinishing());
        // The main activity is built from the intent the splash sent, so any extras the splash put
        // on it reach the main screen.
        return Robolectric.buildActivity(AndBoxActivity.class, next).setup().get();
    }

    /** Taps the main screen's tile with the given label and returns the intent it started. */
    public static Intent tapTile(AndBoxActivity main, int label) {
        GridView grid = main.findViewById(R.id.toolGrid);
        // measure(0, 0) passes UNSPECIFIED specs. The large 1080 by 4000 layout then makes the
        // GridView create every tile as a child, since it only creates children during layout.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        String text = main.getString(label);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView caption = grid.getChildAt(i).findViewById(R.id.gridText);
            // contentEquals compares by characters, so a styled CharSequence caption still matches
            // the plain resource string.
            if (text.contentEquals(caption.getText())) {
                grid.getChildAt(i).performClick();
                // Returns the intent the click started, or null if the tile started nothing.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Reaching here means no laid-out tile had the caption, which usually means a wrong label
        // id.
        throw new AssertionError("no tile " + text);
    }

    /** Shows a tab host's tab and returns the tab's activity. */
    public static Activity showTab(ActivityGroup host, int tab) {
        ((RadioGroup) host.findViewById(R.id.topMenu)).check(tab);
        // Checking the radio button notifies the tab host, and idling runs any switch it posted
        // before the current activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps a list row, which opens its menu, and chooses the menu item. */
    public static void choose(Activity screen, int listId, int row, int menuItem) {
        ListView list = screen.findViewById(listId);
        // populateItems lays out the list so its row views and adapter positions are ready for the
        // click.
        shadowOf(list).populateItems();
        // The tap reaches the screen's item-click listener with this row's position, which for
        // these screens stores the row before the menu is used.
        shadowOf(list).performItemClick(row);
        // The chosen item goes straight to onContextItemSelected, so no real menu is shown, and
        // the RoboMenuItem carries only its id.
        screen.onContextItemSelected(new RoboMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a list row that was never tapped, which opens its menu, and chooses the item. */
    public static void longPress(Activity screen, int listId, int row, int menuItem) {
        ListView list = screen.findViewById(listId);
        shadowOf(list).populateItems();
        // getChildAt is indexed from the first visible row, so row 5 with first visible position 3
        // is child 2.
        list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
        // The context menu is read as the most recent AlertDialog, and each entry of its list is
        // treated as a MenuItem.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // There is no break, so every entry with this id is clicked; if none matches, nothing
            // is clicked and no error is raised.
            if (((MenuItem) items.getItem(i)).getItemId() == menuItem) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Idling lets work posted by the chosen menu action finish before the test checks its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
