/*
 * Lists the tables and views of the SQLite database whose path arrives in the "PathInfo" extra,
 * and offers open, detail and drop actions from a long-press menu. loadTables reads sqlite_master,
 * sorted by name, into TableInfo items for the adapter. The row index in selectedPosition, set by
 * the click listener or the menu handler, picks the item for showTableDetail, openTable and
 * deleteTable. Opening starts TableActivity with the table name, its SQL and the path. Dropping
 * first shows a confirmation dialog, and requestDeleteTable is the static entry point to the drop.
 * Each database access opens and closes its own connection.
 */
package com.raltador.box.gui.sqlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseCancelListener;
import unnamed.DatabaseDismissListener;
import unnamed.DatabaseDropTableListener;
import unnamed.DatabaseItemClickListener;
import unnamed.PathInfo;
import unnamed.TableInfo;
import unnamed.TableListAdapter;

public class DatabaseActivity extends Activity {

	/**
	 * Built from the path and read only by the detail dialog, for the file and package names.
	 */
	private PathInfo dbInfo;
	private ListView tablesListView;
	private String dbPath;
	/**
	 * Raw list of TableInfo that loadTables clears and refills.
	 */
	private List tables;
	
	private TableListAdapter tableAdapter;
	
	/**
	 * Index into the adapter shared by every menu action.
	 */
	private int selectedPosition;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sqlite_manager);
		setContentView(R.layout.databaselayout);
		this.dbPath = getIntent().getStringExtra("PathInfo");
		// A null path leaves the list unbound and every field but dbPath null.
		if(dbPath!=null){
			dbInfo = new PathInfo(dbPath);
			this.tableAdapter = new TableListAdapter(this);
			
			tablesListView = (ListView) this.findViewById(R.id.tablesList);
			tablesListView.setFastScrollEnabled(true);
			tablesListView.setOnItemClickListener(new DatabaseItemClickListener(this));
			// A long press on a row opens the menu built in onCreateContextMenu.
			registerForContextMenu(tablesListView);
			
			tables = new ArrayList();
			loadTables();
		}
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// When the menu carries no adapter info, the position from the last tap is kept.
		if (info != null) {
			selectedPosition = info.position;
		}
		// The ids match those added in onCreateContextMenu: 23 open, 7 detail, 16 delete; cancel
		// (4) falls to default.
		switch (item.getItemId()) {
		case 23:
			openTable();
			break;
		case 7:
			showTableDetail();
			break;
		case 16:
			confirmDeleteTable();
			break;
		default:
			break;
		}

		// True for every item, cancel included, so the selection is always treated as handled.
		return true;
	}

	public static int setSelectedPosition(DatabaseActivity activity,int pos) {
		// The assignment expression returns the stored value.
		return activity.selectedPosition = pos;
	}
	
	private void showTableDetail() {
		TableInfo selectedItem = (TableInfo) tableAdapter
		.getItem(selectedPosition);
		if (selectedItem != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.detail);
			StringBuilder msg = new StringBuilder();
			// Each part is added only when it is non-blank; parts are separated by a blank line
			// and the last one ends with a single newline.
			if (!isBlank(selectedItem.getTableName())) {
				msg.append(getString(R.string.table_name)).append(
						selectedItem.getTableName()).append(
								"\n").append("\n");
			}
			if (!isBlank(selectedItem.getSql())) {
				// Lowercasing applies to the whole statement, identifiers and literals included,
				// and only to the text shown.
				msg.append(getString(R.string.sql)).append(
						selectedItem.getSql().toLowerCase()).append("\n").append("\n");
			}
			if (!isBlank(dbPath)) {
				msg.append(getString(R.string.path)).append(dbPath)
					.append("\n").append("\n");
			}
			if (!isBlank(dbInfo.getFileName())) {
				msg.append(getString(R.string.database_name)).append(dbInfo
								.getFileName()).append("\n").append("\n");
			}
			if (!isBlank(dbInfo.getPackageName())) {
				msg.append(getString(R.string.package_name)).append(
						dbInfo.getPackageName()).append(
								"\n");
			}

			builder.setMessage(msg.toString());
			builder.setNegativeButton(R.string.close,
					new DatabaseCancelListener(this));
			builder.show();
		}
	}

	/**
	 * Whitespace-only text is not blank here, so a name of " " would still be shown.
	 */
	private boolean isBlank(String string) {
		return (string == null) || ("".equals(string));
	}

	private void openTable() {
		TableInfo selectedItem = (TableInfo) tableAdapter
				.getItem(selectedPosition);
		
		if(selectedItem!=null){
			Intent intent = new Intent();
			intent.putExtra("TableName", selectedItem.getTableName());
			intent.putExtra("TableSQL", selectedItem.getSql());
			// The path is passed again so TableActivity can open the database itself.
			intent.putExtra("PathInfo", dbPath);
			intent.setClass(this, TableActivity.class);
			startActivityForResult(intent, 3);
		}
	}
	
	private void loadTables() {
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			tables.clear();
			// Opened read-write although this method only queries.
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);

			// Keeps tables and views, leaving out indexes and triggers, and orders them by name.
			c = db.query("sqlite_master", null,
					"type in('table','view')", null, null, null, "name");

			TableInfo ti = null;
			if (c != null && c.moveToFirst()) {
				int len = c.getCount();
				String name;
				String sql;
				// sqlite_master columns: type, name, tbl_name, rootpage, sql
				for (int i = 0; i < len; i++) {
					name = c.getString(1);
					sql = c.getString(4);
					ti = new TableInfo(name, sql);
					tables.add(ti);
					c.moveToNext();
				}
			}
			tableAdapter.setItems(tables);
			tablesListView.setAdapter(tableAdapter);
		} catch (Exception e) {
			Log
					.e("DatabaseActivity", "refreshList error",
							e);
			Toast.makeText(this, R.string.failed_to_open_database,
					Toast.LENGTH_SHORT).show();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Static entry point to the drop; it returns false in every case.
	 */
	public static boolean requestDeleteTable(DatabaseActivity activity) {
		return activity.deleteTable();
	}
	
	private boolean deleteTable() {
		TableInfo cTable = (TableInfo) tableAdapter
				.getItem(selectedPosition);
		if (cTable != null) {
			// SQLite's sqlite_sequence and Android's android_metadata are refused, whatever their
			// case.
			if ("sqlite_sequence".equalsIgnoreCase(cTable.getTableName())
					|| 
				"android_metadata".equalsIgnoreCase(cTable.getTableName())) {
				Toast.makeText(getBaseContext(),
								R.string.this_table_can_not_be_deleted,
								Toast.LENGTH_SHORT).show();
			} else {
				SQLiteDatabase db = null;
				try {
					db = SQLiteDatabase.openDatabase(dbPath,
			                        null,
			                        SQLiteDatabase.OPEN_READWRITE);
					// Embedded double quotes are doubled inside the quoted name, so my"t becomes
					// "my""t"; IF EXISTS turns a missing table into a no-op.
					db.execSQL(
							"DROP TABLE IF EXISTS \"" + String.valueOf(cTable.getTableName()).replace("\"", "\"\"") + "\"");
					db.close();
					// The row leaves the adapter only after the drop succeeds.
					this.tableAdapter.removeItem(cTable);

					Toast.makeText(getBaseContext(),
									R.string.successfully_delete_the_table,
									Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// Closes the connection if the drop threw after opening it.
					if (db != null && db.isOpen()) {
						db.close();
					}
					Toast.makeText(getBaseContext(),
									R.string.failed_to_delete_the_table,
									Toast.LENGTH_SHORT).show();
				}
			}
		}
		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// These ids must match the switch in onContextItemSelected; cancel (4) has no action.
		menu.setHeaderTitle(R.string.contentMenu);
		menu.add(0, 23, 0, R.string.open);
		menu.add(0, 7, 1, R.string.detail);
		menu.add(0, 16, 2, R.string.del);
		menu.add(0, 4, 3, R.string.cancel);
	}
	
	private void confirmDeleteTable() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_database);
		builder.setMessage(R.string.do_you_really_want_to_delete_the_database);
		builder.setPositiveButton(R.string.ok, new DatabaseDropTableListener(
				this));
		builder.setNegativeButton(R.string.cancel,new DatabaseDismissListener(this));
		builder.show();
	}
}
