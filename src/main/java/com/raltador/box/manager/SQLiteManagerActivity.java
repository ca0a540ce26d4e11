package com.raltador.box.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.gui.sqlite.DatabaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.CommandCompleteListener;
import unnamed.CommandOutputListener;
import unnamed.DatabaseFile;
import unnamed.DatabaseItemClickListener;
import unnamed.DatabaseListAdapter;
import unnamed.DeleteDatabaseCancelListener;
import unnamed.DeleteDatabaseConfirmListener;
import unnamed.ProcessListener;
import unnamed.RootRequestCancelListener;
import unnamed.RootRequestConfirmListener;
import unnamed.SearchFailureCloseListener;
import unnamed.ShellStartListener;

public class SQLiteManagerActivity extends Activity implements CommandCompleteListener, CommandOutputListener, ShellStartListener {

	private AndBoxApplication app;

	private ListView databaseListView;

	private List databaseEntries;

	private DatabaseListAdapter databaseAdapter;

	private ProgressDialog progressDialog;

	private int selectedPosition;

	private DatabaseFile selectedEntry;

	private DatabaseFile pendingDeleteEntry;

	// Accessors used by the dialog and list listeners
	public static int setSelectedPosition(SQLiteManagerActivity sqliteActivity, int newSelectedPosition) {
		return sqliteActivity.selectedPosition = newSelectedPosition;
	}

	public static AndBoxApplication getApp(SQLiteManagerActivity sqliteActivity) {
		return sqliteActivity.app;
	}

	private void parseSearchResult(String searchResult) {
		if (null == searchResult || "".equals(searchResult)) {
			showSearchFailureDialog();
		} else if (searchResult.indexOf("permission denied") >= 0) {
			showSearchFailureDialog();
		} else if (searchResult.indexOf("not found") >= 0) {
			showSearchFailureDialog();
		} else {
			databaseEntries.clear();
			StringTokenizer stringTokenizer = new StringTokenizer(searchResult, "\n");
			while (stringTokenizer.hasMoreTokens()) {
				String eachPath = stringTokenizer.nextToken();
				if (null != eachPath) {
					eachPath = eachPath.trim();
					if (!eachPath.startsWith("find:")) {
						DatabaseFile newDatabaseEntry = new DatabaseFile(eachPath.trim());
						if (!databaseEntries.contains(newDatabaseEntry)) {
							databaseEntries.add(newDatabaseEntry);
						}
					}
				}
			}
			progressDialog.dismiss();
			databaseAdapter.setDatabaseFiles(databaseEntries);
			databaseListView.setAdapter(databaseAdapter);
		}
		remountPartitions();
	}

	private void showRootRequestDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.su_request);
		builder.setMessage(R.string.su_request_content);
		builder.setPositiveButton(R.string.ok, new RootRequestConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new RootRequestCancelListener(this));
		builder.show();
	}

	public static void deleteSelected(SQLiteManagerActivity sqliteActivity) {
		sqliteActivity.removeSelectedFile();
	}

	private void showDeleteConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_database);
		builder.setMessage(R.string.do_you_really_want_to_delete_the_database);
		builder.setPositiveButton(R.string.ok, new DeleteDatabaseConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new DeleteDatabaseCancelListener(this));
		builder.show();
	}

	private void removeSelectedFile() {
		pendingDeleteEntry = (DatabaseFile) databaseAdapter.getItem(selectedPosition);
		if (null != pendingDeleteEntry) {
			String dbFilePath = pendingDeleteEntry.getPath();
			if (null != dbFilePath) {
				File dbFile = new File(dbFilePath);
				if (dbFile.exists()) {
					if (dbFile.delete()) {
						databaseAdapter.removeDatabaseFile(pendingDeleteEntry);
					}
				}
			}
		}
	}

	private void grantFileAccess() {
		selectedEntry = (DatabaseFile) databaseAdapter.getItem(selectedPosition);
		if (null != selectedEntry) {
			app.getShell().setListener((CommandCompleteListener) this);
			app.getShell().execute("chmod 777 " + quoteShellArgument(selectedEntry.getDirectory()) + "\r");
		}
	}

	private static String quoteShellArgument(String argument) {
		return "'" + String.valueOf(argument).replace("'", "'\\''") + "'";
	}

	private void startSearch() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.processing));
		progressDialog.show();
		app.getShell().execute("find / -name *.db\r");
	}

	private void showSearchFailureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.search_database_failure);
		builder.setMessage(R.string.search_database_failure_content);
		builder.setNegativeButton(R.string.close, new SearchFailureCloseListener(this));
		builder.show();
	}

	private void openDatabaseActivity() {
		if (null != selectedEntry) {
			Intent intent = new Intent();
			intent.putExtra("PathInfo", selectedEntry.getPath());
			intent.setClass(this, DatabaseActivity.class);
			this.startActivityForResult(intent, 1);
		}
	}

	private void remountPartitions() {
		app.getShell().execute("mount -o remount,rw -t rootfs rootfs /\r");
		app.getShell().execute("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system\r");
		app.getShell().execute("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /data\r");
		app.getShell().execute("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /cache\r");
		app.getShell().execute("mount -o remount,rw -t tmpfs tmpfs /sqlite_stmt_journals\r");
		app.getShell().execute("mount -o remount,rw -t /sbin\r");
		app.getShell().execute("chmod 777 /cache\r");
		app.getShell().execute("chmod 777 /system\r");
		app.getShell().execute("chmod 777 /root\r");
		app.getShell().execute("chmod 777 /data\r");
		app.getShell().execute("chmod 777 /sbin\r");
	}

	@Override
	public void onCommandComplete(String command, String exitCode) {
		command = command.trim();
		if (null != selectedEntry && command.startsWith("chmod 777")) {
			if (command.endsWith(quoteShellArgument(selectedEntry.getPath()))) {
				app.getShell().setListener((CommandCompleteListener) null);
				openDatabaseActivity();
			} else {
				app.getShell().execute("chmod 777 " + quoteShellArgument(selectedEntry.getPath()) + "\r");
			}
		}
	}

	@Override
	public void onCommandOutput(String command, String result) {
		if ("find / -name *.db".equals(command) || command.trim().startsWith("find")) {
			parseSearchResult(result);
		} else if (command.startsWith("rm")) {
			if (null != result && !"".equals(result)) {
				if (result.indexOf("Permission denied") >= 0 || result.indexOf("not found") >= 0
						|| result.indexOf("can't remove") >= 0) {
					Toast.makeText(this, R.string.failed_to_delete_database, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.successfully_delete_the_database, Toast.LENGTH_SHORT).show();
					if (null != pendingDeleteEntry) {
						databaseAdapter.removeDatabaseFile(pendingDeleteEntry);
					}
				}
			} else {
				Toast.makeText(this, R.string.successfully_delete_the_database, Toast.LENGTH_SHORT).show();
				if (null != pendingDeleteEntry) {
					databaseAdapter.removeDatabaseFile(pendingDeleteEntry);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 23: {
			grantFileAccess();
			break;
		}
		case 16: {
			showDeleteConfirmDialog();
			break;
		}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sqlite_manager);
		setContentView(R.layout.sqlitelayout);
		app = (AndBoxApplication) getApplication();
		app.getShell().setListener((CommandOutputListener) this);
		app.getShell().setListener((ShellStartListener) this);
		databaseListView = (ListView) findViewById(R.id.sqliteList);
		databaseListView.setFastScrollEnabled(true);
		databaseEntries = new ArrayList();
		databaseAdapter = new DatabaseListAdapter(this);
		databaseListView.setOnItemClickListener(new DatabaseItemClickListener(this));
		registerForContextMenu(databaseListView);
		if (!app.getShell().hasRootAccess()) {
			showRootRequestDialog();
		} else {
			startSearch();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.contentMenu);
		menu.add(0, 23, 0, R.string.open);
		menu.add(0, 16, 2, R.string.del);
		menu.add(0, 4, 3, R.string.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.getShell().setListener((ProcessListener) null);
	}

	@Override
	public void onStarted() {
		startSearch();
	}

}
