/*
 * Robolectric tests for the quick-launch shortcut list and the home-screen widget. Apps are faked
 * by installing PackageInfo records and launcher ResolveInfo entries into the shadow
 * PackageManager. The editor is FastGridListActivity, which stores its choices as a
 * comma-separated package list under the "fastGridList" default preference. The tests cover
 * saving, clearing, refusing sixteen apps, marking saved apps by exact name, and showing and
 * starting a saved app from the main screen. They also cover the widget's image and its toggle
 * broadcast, which ends one background app and leaves the home app running.
 */
package com.raltador.box;

import static com.raltador.box.ShellTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.gui.grid.FastGridListActivity;
import com.raltador.box.widget.AndBoxWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.AppSelection;
import unnamed.SelectableAppAdapter;

@RunWith(RobolectricTestRunner.class)
public class AppShortcutsAndWidgetTest {
    /**
     * This is the query every faked app is registered to answer, so the app lists built from
     * launcher activities include them.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
    /**
     * Robolectric gives each test a fresh application, so preferences and installed packages start
     * empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Installs an app whose first activity is a launcher activity. */
    private void installLaunchable(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // With no label set, the loaded label falls back to this name. That is why the shortcut
        // text in mainScreenShowsTheChosenAppsAndStartsOne equals the package name.
        info.applicationInfo.name = packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // The activity is named package plus ".Main", so a started component can be checked as
        // ComponentName(pkg, pkg + ".Main").
        activity.name = packageName + ".Main";
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        // The package is installed for lookups by name, and its ResolveInfo is registered
        // separately so launcher-intent queries return it.
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(LAUNCHER, resolve);
    }

    /**
     * Clicks the checkboxes of the first count rows. Each row is bound fresh with a null
     * convertView, so the click reaches that position's listener even though the ListView was
     * never laid out.
     */
    private static void tick(ListView list, int count) {
        for (int i = 0; i < count; i++) {
            // A fresh row per index means no recycled view carries state from an earlier position.
            View row = list.getAdapter().getView(i, null, list);
            ((CheckBox) row.findViewById(R.id.app_checkbox)).performClick();
        }
    }

    /**
     * Sixteen apps are installed so that ticking all of them later exceeds the limit that the
     * more_than_15 message reports.
     */
    @Test
    public void editorSavesTheTickedAppsRefusesSixteenAndReturnsOne() {
        // The %02d format gives the names com.example.app00 through com.example.app15.
        for (int i = 0; i < 16; i++) {
            installLaunchable(String.format("com.example.app%02d", i));
        }
        // The editor is opened through the main screen's tile, so the test also proves the tile
        // starts this activity with a usable intent.
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.shortcuts);
        FastGridListActivity editor = Robolectric.buildActivity(FastGridListActivity.class, intent).setup().get();
        ListView list = editor.findViewById(R.id.appList);
        // The sixteen apps and this one.
        assertEquals(17, list.getAdapter().getCount());

        tick(list, 2);
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(context.getString(R.string.successfully_saved), ShadowToast.getTextOfLatestToast());
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString("fastGridList", null);
        // split drops trailing empty pieces, so a saved value like "a,b," counts as 2 entries.
        assertEquals(2, saved.split(",").length);

        // Clearing writes an empty string rather than removing the key, which the null default on
        // the next line would otherwise reveal.
        editor.findViewById(R.id.btn_clear).performClick();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("fastGridList", null));
        // After clearing, nothing is ticked, so sixteen clicks select sixteen apps and the save is
        // refused.
        tick(list, 16);
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(context.getString(R.string.more_than_15), ShadowToast.getTextOfLatestToast());
        // The refused save leaves the preference at the empty value written by the clear.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context).getString("fastGridList", null));

        // The back key, delivered straight to onKeyDown, makes the editor report result code 1 to
        // its caller.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(editor).getResultCode());
    }

    /**
     * com.example.notes is a prefix of the saved com.example.notes.pro, so marking exactly one
     * item shows the match is by whole package name.
     */
    @Test
    public void editorMarksOnlyTheSavedApps() {
        installLaunchable("com.example.notes");
        installLaunchable("com.example.notes.pro");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fastGridList", "com.example.notes.pro,").commit();
        // The editor is built without an intent here, so marking depends only on the stored
        // preference.
        FastGridListActivity editor = Robolectric.buildActivity(FastGridListActivity.class).setup().get();
        List<?> marked = ((SelectableAppAdapter) ((ListView) editor.findViewById(R.id.appList)).getAdapter()).getSelectedItems();
        assertEquals(1, marked.size());
        assertEquals("com.example.notes.pro", ((AppSelection) marked.get(0)).getAppInfo().packageName);
    }

    @Test
    public void mainScreenShowsTheChosenAppsAndStartsOne() {
        installLaunchable("com.example.notes");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fastGridList", "com.example.notes,").commit();
        AndBoxActivity main = Screens.startMainScreen();
        LinearLayout bar = main.findViewById(R.id.shortcutBar);
        // The bar is checked through await, so the test allows the shortcuts to be added after
        // setup returns.
        await(() -> bar.getChildCount() == 1);
        assertEquals("com.example.notes", ((TextView) bar.getChildAt(0).findViewById(R.id.gridText)).getText().toString());

        // The click must start the app's launcher activity, whose class name installLaunchable
        // built as package plus ".Main".
        bar.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started.getComponent());
    }

    /**
     * The widget check comes first, then the toggle broadcast is checked against a faked task
     * list.
     */
    @Test
    public void widgetShowsItsImageAndItsTapEndsRunningApps() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // createWidget runs the provider's update for the new widget, so the canvas must already
        // hold a drawable when it is read back.
        int id = shadowOf(widgets).createWidget(AndBoxWidget.class, R.layout.widgetlayout);
        ImageView canvas = shadowOf(widgets).getViewFor(id).findViewById(R.id.widgetCanvas);
        assertNotNull(canvas.getDrawable());

        installLaunchable("com.example.game");
        installLaunchable("com.example.home");
        // A HOME handler is registered so the app can tell the launcher's task apart from the
        // other running tasks.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "com.example.home.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
        game.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.baseActivity = new ComponentName("com.example.home", "com.example.home.Main");
        // The home task is listed first and the game second. Only the game is expected to end, so
        // the toast reports 1 application.
        shadowOf(activityManager).setTasks(List.of(launcher, game));

        context.sendBroadcast(new Intent("com.raltador.box.task.intent.action.TOGGLE_REQUEST"));
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the last package passed to killBackgroundProcesses, so this proves
        // the game, not the home app, was ended last.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        // The expected toast is built from resources as app_name, end, the count 1 and
        // applications, joined with single spaces.
        assertEquals(context.getString(R.string.app_name) + " " + context.getString(R.string.end) + " 1 "
                + context.getString(R.string.applications), ShadowToast.getTextOfLatestToast());
    }
}
