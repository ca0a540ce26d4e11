/*
 * Lists the call log (row id, number and date) and offers a context menu to call back, send an
 * SMS, delete one row, clear the whole log, or cancel. The rows are queried again on every
 * onResume. Each action reads the row at selectedPosition, which the tap listener sets through
 * setSelectedPosition or which the menu sets from the row it opened on. FileTimeEntry fields are
 * reused: its timestamp holds the row id and its name holds the number.
 */
package com.raltador.box.gui.cleanup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallLogAdapter;
import unnamed.CallLogItemClickListener;
import unnamed.FileTimeEntry;

public class ClearCallLogActivity extends Activity {

	private CallLogAdapter adapter;
	private List callLogs;
	private ListView listView;
	private TextView infoView;
	/**
	 * Starts at 0, so an action taken before any tap or menu targets the first row.
	 */
	private int selectedPosition = 0;

	private static final Uri callLogUri = Uri
			.parse("content://call_log/calls");

	public static int setSelectedPosition(ClearCallLogActivity activity,
			int selectPosition) {
		activity.selectedPosition = selectPosition;
		return selectPosition;
	}

	private void reloadCallLog() {
		// Cleared before the query, so each resume replaces the list instead of adding to it.
		callLogs.clear();
		Cursor callLogCursor = getBaseContext().getContentResolver().query(
				callLogUri, new String[] { CallLog.Calls._ID,
						CallLog.Calls.NUMBER, CallLog.Calls.DATE }, null, null,
				null);

		if (callLogCursor != null) {
			while (callLogCursor.moveToNext()) {

				FileTimeEntry fileTimeEntry = new FileTimeEntry();
				// Column 0 is _ID, stored in the timestamp field. deleteCallLog reads it back to
				// build its where clause.
				fileTimeEntry.setTimestamp(callLogCursor.getLong(0));
				fileTimeEntry.setName(callLogCursor.getString(1));
				// Column 2 is the call date. The name field holds the number (column 1) and is
				// used for both the tel: and smsto: URIs.
				fileTimeEntry.setTimeAndFormat(callLogCursor.getLong(2));
				callLogs.add(fileTimeEntry);

			}
			callLogCursor.close();
		}
		adapter.setItems(callLogs);
		listView.setAdapter(adapter);
		updateEmptyView();

	}

	private void updateEmptyView() {
		if (adapter.getItems().isEmpty()) {
			infoView.setVisibility(View.VISIBLE);
			infoView.setText(getString(R.string.no_call_log));
		} else {
			infoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts on selectedPosition, which starts at 0 and is set by a tap or by the row a menu opened on.
	 */
	private void composeSms() {
		FileTimeEntry fileTimeEntry = (FileTimeEntry) adapter
				.getItem(selectedPosition);
		if (fileTimeEntry != null) {
			Uri uri = Uri.parse("smsto://" + fileTimeEntry.getName());
			startActivityForResult(new Intent(Intent.ACTION_SENDTO, uri), 1);
		}
	}

	private void clearAllCallLogs() {
		// A count of zero still clears the list, since delete only returns counts of zero or more.
		int deleted = getBaseContext().getContentResolver().delete(callLogUri,
				null, null);
		if (deleted >= 0) {
			adapter.clear();
		}
		updateEmptyView();
	}

	private void deleteCallLog() {
		FileTimeEntry fileTimeEntry = (FileTimeEntry) adapter
				.getItem(selectedPosition);
		if (fileTimeEntry != null) {
			// An entry with id 42 gives the where clause "_id=42". The list drops the row only if
			// the provider reports that it removed it.
			int deleted = getBaseContext().getContentResolver()
					.delete(callLogUri,
							CallLog.Calls._ID + "="
									+ fileTimeEntry.getTimestamp(), null);
			if (deleted > 0) {
				adapter.removeItem(fileTimeEntry);
			}
		}
		updateEmptyView();
	}

	private void callContact() {
		FileTimeEntry fileTimeEntry = (FileTimeEntry) adapter
				.getItem(selectedPosition);
		if (fileTimeEntry != null) {
			// ACTION_CALL places the call at once instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ fileTimeEntry.getName()));
			startActivityForResult(intent, 1);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		switch (item.getItemId()) {
		// These ids must match those added in onCreateContextMenu. Cancel (id 4) has no case, so
		// it only closes the menu.
		case 14:
			callContact();

			break;
		case 17:
			composeSms();

			break;
		case 19:
			deleteCallLog();

			break;
		case 18:
			clearAllCallLogs();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleanupapplication);
		callLogs = new ArrayList();
		adapter = new CallLogAdapter(this);
		listView = (ListView) findViewById(R.id.viewList);
		infoView = (TextView) findViewById(R.id.infoview);
		// A tap selects a row through the listener, and registering for a context menu makes a
		// long press open the menu.
		listView.setOnItemClickListener(new CallLogItemClickListener(this));
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.contentMenu);
		// The third argument orders the items on screen. The second is the id that the switch
		// above tests.
		menu.add(0, 14, 0, R.string.callback);
		menu.add(0, 17, 1, R.string.reply);
		menu.add(0, 19, 2, R.string.delete);
		menu.add(0, 18, 3, R.string.clear);
		menu.add(0, 4, 4, R.string.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadCallLog();
	}

}
