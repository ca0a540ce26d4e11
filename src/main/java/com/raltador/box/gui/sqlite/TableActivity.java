/*
 * Shows one table's rows through a TableView built from the table name, its SQL and the database
 * path taken from the launching intent. The activity routes input to that view. The context and
 * options menus call the view's add, edit and clear dialogs, while delete goes through a
 * confirmation dialog shown here. Touch events and orientation changes are forwarded to the view,
 * and getTableView lets other classes reach it.
 */
package com.raltador.box.gui.sqlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.raltador.box.R;

import unnamed.TableDeleteListener;
import unnamed.TableNoOpListener;
import unnamed.TableView;

public class TableActivity extends Activity {
	
	private String tableName;

	private String tableSql;

	private TableView tableView;
	
	private String dbPath;
	
	private void addRecord(){
		// tableView is set in onCreate, so these guards only matter for calls made before it.
		if(tableView!=null){
			tableView.showAddRecordDialog();
		}
	}
	
	private void editRecord(){
		if(tableView!=null){
			tableView.showEditRecordDialog();
		}
	}
	
	private void clearRecords(){
		if(tableView!=null){
			tableView.showClearConfirmDialog();
		}
	}
	
	/**
	 * Static accessor that lets other classes reach the private view.
	 */
	public static TableView getTableView(TableActivity activity) {
		return activity.tableView;
	}
	
	private void showDeleteConfirmDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_table);
		builder.setMessage(R.string.do_you_really_want_to_clear_this_record);
		builder.setPositiveButton(R.string.ok, new TableDeleteListener(this));
		builder.setNegativeButton(R.string.cancel,new TableNoOpListener(this));
		builder.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Both orientations reload the records with the new orientation value; any other value
		// skips the reload.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (tableView != null) {
				tableView.loadRecords(getResources().getConfiguration().orientation);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (tableView != null) {
				tableView.loadRecords(getResources().getConfiguration().orientation);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sqlite_manager);
		Intent intent = this.getIntent();
		tableName = intent.getStringExtra("TableName");
		tableSql = intent.getStringExtra("TableSQL");
		// Missing extras reach the TableView constructor as null strings.
		dbPath = intent.getStringExtra("PathInfo");
		tableView = new TableView(this, tableName, tableSql, dbPath);
		setContentView(tableView);
		// The whole view is registered, so a long press anywhere in it opens the menu.
		registerForContextMenu(tableView);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		menu.setHeaderTitle(R.string.contentMenu);
		menu.add(0, 15, 0, R.string.add);
		menu.add(0, 24, 1, R.string.edit);
		// Delete (16) opens this activity's delete confirmation, while clear (18) goes through the
		// table view's own dialog.
		menu.add(0, 16, 2, R.string.del);
		menu.add(0, 18, 3, R.string.clear);
		menu.add(0, 4, 4, R.string.cancel);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// The ids match onCreateContextMenu: 15 add, 24 edit, 16 delete, 18 clear; cancel (4)
		// falls to default.
		switch (item.getItemId()) {
		case 15:
			addRecord();
			break;
		case 24:
			editRecord();
			break;
		case 18:
			clearRecords();
			break;
		case 16:
			showDeleteConfirmDialog();
			break;
		default:
			break;
		}

		return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// The options menu offers only add, with the same id 15 that onOptionsItemSelected checks.
		menu.add(0, 15, 0, R.string.add);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 15) {
			addRecord();
		}
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards every touch to the view, which exists once onCreate has run.
		return tableView.onTouchEvent(event);
	}
}
