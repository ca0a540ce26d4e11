/*
 * Lists the SQLite database files found on the device through the application's root shell, and
 * lets the user open or delete them. onCreate registers this activity as the shell's
 * pending-command and root callback. If the shell is not superuser, it asks for root first;
 * otherwise, and again from onRootGranted, it starts a whole-file-system find. Shell output
 * returns through onCommandOutput, which sends find output to parseSearchResult and rm output to
 * the delete toasts. Opening a row is a two-step chmod, first on the parent directory and then on
 * the file, driven by onChmod, before DatabaseActivity is started with the path.
 */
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.gui.sqlite.DatabaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.ChmodListener;
import unnamed.PathInfo;
import unnamed.PendingCommandListener;
import unnamed.RootCallback;
import unnamed.SQLiteCancelListener;
import unnamed.SQLiteCloseListener;
import unnamed.SQLiteDeleteListener;
import unnamed.SQLiteItemClickListener;
import unnamed.SQLiteNoOpListener;
import unnamed.SQLiteRootCommandListener;
import unnamed.SqliteListAdapter;

public class SQLiteManagerActivity extends Activity implements ChmodListener, PendingCommandListener, RootCallback {

	private AndBoxApplication app;

	private ListView databaseListView;

	/**
	 * Raw list of PathInfo rows from the last successful search; it is cleared and refilled on
	 * each parse.
	 */
	private List databaseEntries;

	private SqliteListAdapter databaseAdapter;

	private ProgressDialog progressDialog;

	/**
	 * Row that menu and dialog actions work on; set by the item-click listener through
	 * setSelectedPosition and by onContextItemSelected.
	 */
	private int selectedPosition;

	/**
	 * Entry being opened; onChmod compares each finished chmod command against its path, so it
	 * must stay unchanged until the file's chmod returns.
	 */
	private PathInfo selectedEntry;

	/**
	 * Row that onCommandOutput removes once the rm output arrives; only one delete can be pending,
	 * because a second one overwrites it.
	 */
	private PathInfo pendingDeleteEntry;

	// Accessors used by the dialog and list listeners
	public static int setSelectedPosition(SQLiteManagerActivity sqliteActivity, int newSelectedPosition) {
		// Returns the assigned value, so a caller can store and read the position in one
		// expression.
		return sqliteActivity.selectedPosition = newSelectedPosition;
	}

	public static AndBoxApplication getApp(SQLiteManagerActivity sqliteActivity) {
		return sqliteActivity.app;
	}

	private void parseSearchResult(String searchResult) {
		// Every outcome ends the search, so the progress dialog opened by startSearch is dismissed
		// before any branch.
		progressDialog.dismiss();
		if (null == searchResult || "".equals(searchResult)) {
			showSearchFailureDialog();
		} else if (searchResult.indexOf("permission denied") >= 0) {
			showSearchFailureDialog();
		} else if (searchResult.indexOf("not found") >= 0) {
			showSearchFailureDialog();
		} else {
			databaseEntries.clear();
			// For the output "/data/a.db\nfind: /proc/1: x\n/data/a.db", the second line is
			// skipped for its "find:" prefix and the third is dropped as a duplicate, leaving one
			// row.
			StringTokenizer stringTokenizer = new StringTokenizer(searchResult, "\n");
			while (stringTokenizer.hasMoreTokens()) {
				String eachPath = stringTokenizer.nextToken();
				if (null != eachPath) {
					eachPath = eachPath.trim();
					if (!eachPath.startsWith("find:")) {
						PathInfo newDatabaseEntry = new PathInfo(eachPath.trim());
						// Duplicate detection relies on PathInfo equality, since the list is
						// checked with contains before each add.
						if (!databaseEntries.contains(newDatabaseEntry)) {
							databaseEntries.add(newDatabaseEntry);
						}
					}
				}
			}
			databaseAdapter.setItems(databaseEntries);
			databaseListView.setAdapter(databaseAdapter);
		}
		// Runs after failure as well as success, so the remount commands follow every search.
		remountPartitions();
	}

	private void showRootRequestDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.su_request);
		builder.setMessage(R.string.su_request_content);
		builder.setPositiveButton(R.string.ok, new SQLiteRootCommandListener(this));
		builder.setNegativeButton(R.string.cancel, new SQLiteCancelListener(this));
		builder.show();
	}

	public static void deleteSelected(SQLiteManagerActivity sqliteActivity) {
		sqliteActivity.removeSelectedFile();
	}

	private void showDeleteConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_database);
		builder.setMessage(R.string.do_you_really_want_to_delete_the_database);
		builder.setPositiveButton(R.string.ok, new SQLiteDeleteListener(this));
		builder.setNegativeButton(R.string.cancel, new SQLiteNoOpListener(this));
		builder.show();
	}

	private void removeSelectedFile() {
		// The item is looked up by position at delete time and kept, so the result handler can
		// remove the same object even if selectedPosition changes meanwhile.
		pendingDeleteEntry = (PathInfo) databaseAdapter.getItem(selectedPosition);
		if (null != pendingDeleteEntry) {
			String dbFilePath = pendingDeleteEntry.getPath();
			if (null != dbFilePath) {
				// Another app's database needs root, so it is removed through the shell;
				// onCommandOutput reports the result and drops the row.
				app.getShell().setPendingCommandListener(this);
				app.getShell().sendCommand("rm " + quoteShellArgument(dbFilePath) + "\r");
			}
		}
	}

	private void grantFileAccess() {
		// The chain starts with the parent directory; onChmod sees that command come back, then
		// sends the chmod for the file itself.
		selectedEntry = (PathInfo) databaseAdapter.getItem(selectedPosition);
		if (null != selectedEntry) {
			app.getShell().setChmodListener(this);
			app.getShell().sendCommand("chmod 777 " + quoteShellArgument(selectedEntry.getParentPath()) + "\r");
		}
	}

	/**
	 * Wraps the argument in single quotes and turns each inner quote into '\'' so the shell reads
	 * it literally: it's becomes 'it'\''s'. A null argument becomes 'null' through String.valueOf.
	 */
	private static String quoteShellArgument(String argument) {
		return "'" + String.valueOf(argument).replace("'", "'\\''") + "'";
	}

	private void startSearch() {
		// The dialog stays up until parseSearchResult dismisses it when the find output arrives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getString(R.string.processing));
		progressDialog.show();
		app.getShell().sendCommand("find / -name *.db\r");
	}

	private void showSearchFailureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.search_database_failure);
		builder.setMessage(R.string.search_database_failure_content);
		builder.setNegativeButton(R.string.close, new SQLiteCloseListener(this));
		builder.show();
	}

	private void openDatabaseActivity() {
		if (null != selectedEntry) {
			Intent intent = new Intent();
			// DatabaseActivity receives the path string under the "PathInfo" extra key, with
			// request code 1.
			intent.putExtra("PathInfo", selectedEntry.getPath());
			intent.setClass(this, DatabaseActivity.class);
			this.startActivityForResult(intent, 1);
		}
	}

	private void remountPartitions() {
		// These commands have no dedicated handler; their output reaches onCommandOutput, where a
		// command starting with "mount" matches neither branch and is ignored.
		app.getShell().sendCommand("mount -o remount,rw -t rootfs rootfs /\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /data\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /cache\r");
		app.getShell().sendCommand("mount -o remount,rw -t tmpfs tmpfs /sqlite_stmt_journals\r");
		app.getShell().sendCommand("mount -o remount,rw /sbin\r");
	}

	@Override
	public void onChmod(String command, String output) {
		// The echoed command is trimmed so the trailing carriage return sent with it cannot break
		// the prefix and suffix checks.
		command = command.trim();
		if (null != selectedEntry && command.startsWith("chmod 777")) {
			// With the file /d/x.db, the first reply ends in '/d' and triggers the file chmod; the
			// second ends in '/d/x.db', which clears the listener and opens the database.
			if (command.endsWith(quoteShellArgument(selectedEntry.getPath()))) {
				app.getShell().setChmodListener(null);
				openDatabaseActivity();
			} else {
				app.getShell().sendCommand("chmod 777 " + quoteShellArgument(selectedEntry.getPath()) + "\r");
			}
		}
	}

	@Override
	public void onCommandOutput(String command, String result) {
		// Any command whose trimmed form starts with "find" is treated as the search result.
		if ("find / -name *.db".equals(command) || command.trim().startsWith("find")) {
			parseSearchResult(result);
		} else if (command.startsWith("rm")) {
			// An error is recognised only by these substrings; any other non-empty output counts
			// as success.
			if (null != result && !"".equals(result)) {
				if (result.indexOf("Permission denied") >= 0 || result.indexOf("not found") >= 0
						|| result.indexOf("can't remove") >= 0) {
					Toast.makeText(this, R.string.failed_to_delete_database, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.successfully_delete_the_database, Toast.LENGTH_SHORT).show();
					if (null != pendingDeleteEntry) {
						databaseAdapter.removeItem(pendingDeleteEntry);
					}
				}
			} else {
				Toast.makeText(this, R.string.successfully_delete_the_database, Toast.LENGTH_SHORT).show();
				if (null != pendingDeleteEntry) {
					databaseAdapter.removeItem(pendingDeleteEntry);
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
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		// The ids match those given in onCreateContextMenu; the Cancel item (4) matches no case,
		// and the event is still reported as handled.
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
		// The application object must be set first, because every shell call below goes through
		// it.
		app = (AndBoxApplication) getApplication();
		app.getShell().setPendingCommandListener(this);
		app.getShell().setRootCallback(this);
		databaseListView = (ListView) findViewById(R.id.sqliteList);
		databaseListView.setFastScrollEnabled(true);
		databaseEntries = new ArrayList();
		databaseAdapter = new SqliteListAdapter(this);
		databaseListView.setOnItemClickListener(new SQLiteItemClickListener(this));
		registerForContextMenu(databaseListView);
		// The search waits for root: either right away, or after the dialog leads to
		// onRootGranted.
		if (!app.getShell().isSuperUser()) {
			showRootRequestDialog();
		} else {
			startSearch();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.contentMenu);
		// Item ids 23 and 16 are what onContextItemSelected switches on; the order values place
		// Open before Delete before Cancel.
		menu.add(0, 23, 0, R.string.open);
		menu.add(0, 16, 2, R.string.del);
		menu.add(0, 4, 3, R.string.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any ps listener left registered by another screen, so that listener is not kept
		// while this one is shown.
		app.getShell().setPsListener(null);
	}

	@Override
	public void onRootGranted() {
		startSearch();
	}

}
