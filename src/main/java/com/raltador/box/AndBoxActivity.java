package com.raltador.box;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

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

/**
 * The main screen: a grid of the tools, each tile opening its screen.
 */
public class AndBoxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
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
        tiles.add(tile(R.drawable.settings_icon, R.string.settings, SettingsManagerActivity.class));
        tiles.add(tile(R.drawable.help_icon, R.string.help, HelpActivity.class));
        AppGridAdapter adapter = new AppGridAdapter(this);
        adapter.setItems(tiles);
        ((GridView) findViewById(R.id.toolGrid)).setAdapter(adapter);
    }

    private GridItem tile(int icon, int label, Class<?> screen) {
        return new GridItem(icon, getText(label), new Intent(this, screen));
    }
}
