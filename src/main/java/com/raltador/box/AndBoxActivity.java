/*
 * Builds the main screen in two parts. onCreate fills the fixed tool grid once, and each GridItem
 * carries an explicit intent for its screen. Every onResume starts a background thread (run). That
 * thread reads the comma-separated package names in the "fastGridList" preference, looks each one
 * up in the PackageManager, stores the result in shortcuts and then sends message 1 through
 * handler. onMessageReceived rebuilds the shortcut bar from that list. startApp opens an intent so
 * that a missing or refused target does not crash the screen.
 */
package com.raltador.box;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltador.box.gui.grid.FastGridListActivity;
import com.raltador.box.manager.CallBlockActivity;
import com.raltador.box.manager.CleanUpManagerActivity;
import com.raltador.box.manager.FileSystemActivity;
import com.raltador.box.manager.HelpActivity;
import com.raltador.box.manager.MemoryManagerActivity;
import com.raltador.box.manager.MonitorActivity;
import com.raltador.box.manager.NetworkManagerActivity;
import com.raltador.box.manager.SMSFilterActivity;
import com.raltador.box.manager.SQLiteManagerActivity;
import com.raltador.box.manager.SettingsManagerActivity;
import com.raltador.box.manager.SpeedUpActivity;
import com.raltador.box.manager.TaskManagerActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppGridAdapter;
import unnamed.GridItem;
import unnamed.LaunchAppListener;
import unnamed.MainHandler;

/**
 * The main screen: a grid of the tools, each tile opening its screen, and under it the shortcuts
 * to the apps chosen in the shortcut editor (the preference "fastGridList").
 */
public class AndBoxActivity extends Activity implements Runnable {
    /**
     * Created for each activity instance with this activity; run() sends message 1 through it from
     * the loader thread.
     */
    private final Handler handler = new MainHandler(this);

    /** The chosen apps, loaded off the main thread and shown on message 1. */
    private volatile List<PackageInfo> shortcuts = new ArrayList<PackageInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Tiles appear in the grid in the order they are added here, so moving a line moves its
        // tile.
        List<GridItem> tiles = new ArrayList<GridItem>();
        tiles.add(tile(R.drawable.task_manager_icon, R.string.task_manager, TaskManagerActivity.class));
        tiles.add(tile(R.drawable.memory_icon, R.string.memory_manager, MemoryManagerActivity.class));
        tiles.add(tile(R.drawable.monitor_icon, R.string.monitor, MonitorActivity.class));
        tiles.add(tile(R.drawable.cleanup_icon, R.string.cleanup, CleanUpManagerActivity.class));
        tiles.add(tile(R.drawable.file_manager_icon, R.string.file_manager, FileSystemActivity.class));
        tiles.add(tile(R.drawable.sqlite_icon, R.string.sqlite_manager, SQLiteManagerActivity.class));
        tiles.add(tile(R.drawable.firewall_icon, R.string.network_manager, NetworkManagerActivity.class));
        tiles.add(tile(R.drawable.call_block_icon, R.string.block_calls, CallBlockActivity.class));
        tiles.add(tile(R.drawable.sms_filter_icon, R.string.filter_sms, SMSFilterActivity.class));
        tiles.add(tile(R.drawable.speed_up_icon, R.string.speed_up, SpeedUpActivity.class));
        tiles.add(tile(R.drawable.shortcuts_icon, R.string.shortcuts, FastGridListActivity.class));
        tiles.add(tile(R.drawable.settings_icon, R.string.settings, SettingsManagerActivity.class));
        tiles.add(tile(R.drawable.help_icon, R.string.help, HelpActivity.class));
        AppGridAdapter adapter = new AppGridAdapter(this);
        adapter.setItems(tiles);
        ((GridView) findViewById(R.id.toolGrid)).setAdapter(adapter);
    }

    /**
     * Each tile gets an explicit intent naming its screen class. The label is read with getText,
     * so any styling in the string resource is kept.
     */
    private GridItem tile(int icon, int label, Class<?> screen) {
        return new GridItem(icon, getText(label), new Intent(this, screen));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a choice saved in the shortcut editor shows at once.
        new Thread(this).start();
    }

    @Override
    public void run() {
        // A new list is filled and assigned to shortcuts only when complete, so a reader never
        // sees a half-built list.
        List<PackageInfo> loaded = new ArrayList<PackageInfo>();
        // Package names are stored separated by commas. For example "a.b,c.d" gives two lookups in
        // that order, which is also the order of the bar.
        String chosen = PreferenceManager.getDefaultSharedPreferences(this).getString("fastGridList", "");
        for (String packageName : chosen.split(",")) {
            try {
                loaded.add(getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES));
            } catch (PackageManager.NameNotFoundException e) {
                // An app removed since it was chosen has no shortcut.
            }
        }
        // The list is assigned before message 1 is sent, so anything acting on that message reads
        // the new list. The volatile field makes the write visible across threads.
        shortcuts = loaded;
        handler.sendEmptyMessage(1);
    }

    /**
     * Empties the shortcut bar and adds one inflated tile per entry of shortcuts, in list order.
     * Packages whose lookup failed are already absent. Each call replaces the bar's contents, so
     * repeated resumes do not stack duplicate tiles.
     */
    public static void onMessageReceived(AndBoxActivity activity) {
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.shortcutBar);
        bar.removeAllViews();
        for (PackageInfo info : activity.shortcuts) {
            // Inflating with the bar as parent but attach set to false gives the tile the bar's
            // layout parameters, while addView below does the adding.
            View shortcut = activity.getLayoutInflater().inflate(R.layout.appgriditem, bar, false);
            ((ImageView) shortcut.findViewById(R.id.gridIcon)).setImageDrawable(
                    info.applicationInfo.loadIcon(activity.getPackageManager()));
            ((TextView) shortcut.findViewById(R.id.gridText)).setText(
                    info.applicationInfo.loadLabel(activity.getPackageManager()));
            shortcut.setOnClickListener(new LaunchAppListener(activity, info));
            bar.addView(shortcut);
        }
    }

    /**
     * An unresolved intent and a refused one both end in the same short toast, so the caller never
     * sees either exception.
     */
    public void startApp(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, R.string.unabletoopensoftware, Toast.LENGTH_SHORT).show();
        }
    }
}
