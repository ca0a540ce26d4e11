/*
 * Lists SMS messages and offers a context menu to view details, reply, call the sender, clear all
 * messages, delete one, or cancel. Each resume queries the provider again and attaches the tap
 * listener and context menu once more. ProcessEntry fields are reused: id holds the message _id,
 * path the sender address, name the body, and count the read flag. Every action reads the row at
 * selectedPosition, set by a tap or by the row a menu opened on.
 */
package com.raltador.box.gui.cleanup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClearMessagesCancelListener;
import unnamed.ClearMessagesItemClickListener;
import unnamed.MsgInfoAdapter;
import unnamed.ProcessEntry;
import unnamed.SmsClickListener;

public class ClearMessagesActivity extends Activity {
	private List messages;

	private MsgInfoAdapter adapter;
	private ListView listView;
	private TextView infoView;
	/**
	 * Starts at 0, so an action taken before any selection targets the first row.
	 */
	private int selectedPosition = 0;

	private static final Uri smsUri = Uri.parse("content://sms/");

	public static int setSelectedPosition(ClearMessagesActivity activity,
			int selectPosition) {
		activity.selectedPosition = selectPosition;
		return selectPosition;
	}

	private void updateEmptyView() {
		if (adapter.getItems().isEmpty()) {
			infoView.setVisibility(View.VISIBLE);
			infoView.setText(getString(R.string.no_message));
		} else {
			infoView.setVisibility(View.GONE);
		}
	}

	private void loadMessages() {
		// Cleared first, so reloading on each resume does not duplicate rows.
		messages.clear();
		// The indexes used below follow this projection: 0 is _id, 2 is address, 5 is body and 6
		// is read.
		Cursor smsUriCursor = getBaseContext().getContentResolver().query(
				smsUri,
				new String[] { "_id", "thread_id", "address",
						"person", "date", "body", "read" }, null,
				null, null);
		if (smsUriCursor != null) {
			while (smsUriCursor.moveToNext()) {

				ProcessEntry processEntry = new ProcessEntry();
				processEntry.setId(smsUriCursor.getLong(0));
				processEntry.setPath(smsUriCursor.getString(2));
				processEntry.setName(smsUriCursor.getString(5));
				processEntry.setCount(smsUriCursor.getInt(6));
				messages.add(processEntry);

			}
			smsUriCursor.close();
		}
		adapter.setItems(messages);
		listView.setAdapter(adapter);
		// Runs on every resume. Setting a new item listener replaces the old one, so repeated
		// reloads leave one tap handler.
		listView.setOnItemClickListener(new ClearMessagesItemClickListener(this));
		registerForContextMenu(listView);
		updateEmptyView();

	}

	private void showMessageDetail() {
		ProcessEntry processEntry = (ProcessEntry) adapter
				.getItem(selectedPosition);
		if (processEntry != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog layout is inflated without a parent, and the message body is added to its
			// linear layout as a new TextView.
			View view = inflater.inflate(R.layout.msdialog, null);
			LinearLayout dialogLinearLayout = (LinearLayout) view
					.findViewById(R.id.id_msdialoglayout);

			String address = processEntry.getPath();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			TextView textView;

			builder.setTitle(R.string.detail);

			textView = new TextView(this);
			textView.setText(processEntry.getName());
			dialogLinearLayout.addView(textView);

			builder.setView(view);

			// The reply button gets the sender address read before the dialog is built.
			builder.setPositiveButton(R.string.reply, new SmsClickListener(this, address));

			builder.setNegativeButton(R.string.cancel, new ClearMessagesCancelListener(this));
			builder.show();
		}
	}

	private void deleteMessage() {
		ProcessEntry processEntry = (ProcessEntry) adapter
				.getItem(selectedPosition);
		ContentResolver cr = getBaseContext().getContentResolver();
		if (processEntry != null) {
			// A message with id 7 gives "_id=7". The row leaves the list only if the provider
			// reports that it deleted it.
			int deleted = cr.delete(smsUri,
					"_id=" + processEntry.getId(), null);
			if (deleted > 0) {
				adapter.removeItem(processEntry);
			}
		}
		updateEmptyView();
	}

	private void clearAllMessages() {
		int deleted = getBaseContext().getContentResolver().delete(smsUri,
				null, null);
		// A count of zero still clears the list, since delete returns zero or more.
		if (deleted >= 0) {
			adapter.clearItems();
		}
		updateEmptyView();

	}

	private void replyToMessage() {
		ProcessEntry processEntry = (ProcessEntry) adapter
				.getItem(selectedPosition);
		if (processEntry != null) {
			// Replies go to the address held in the path field, not to the body in name.
			Uri uri = Uri.parse("smsto://" + processEntry.getPath());
			startActivityForResult(new Intent(Intent.ACTION_SENDTO, uri), 1);
		}
	}

	private void callSender() {
		ProcessEntry processEntry = (ProcessEntry) adapter
				.getItem(selectedPosition);
		if (processEntry != null) {
			// ACTION_CALL dials at once and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ processEntry.getPath()));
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
		// The ids match onCreateContextMenu. Id 4 (cancel) has no case and only closes the menu.
		case 7:
			showMessageDetail();
			break;
		case 17:
			replyToMessage();
			break;
		case 14:
			callSender();
			break;
		case 19:
			deleteMessage();
			break;
		case 18:
			clearAllMessages();
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleanupapplication);
		messages = new ArrayList();
		adapter = new MsgInfoAdapter(this);
		listView = (ListView) findViewById(R.id.viewList);
		infoView = (TextView) findViewById(R.id.infoview);
		// Fast scrolling adds a drag thumb for quick scrolling through long lists.
		listView.setFastScrollEnabled(true);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.contentMenu);
		// The same ids as the call log menu mean the same actions, but here "clear" comes before
		// "delete" on screen.
		menu.add(0, 7, 0, R.string.detail);
		menu.add(0, 17, 1, R.string.reply);
		menu.add(0, 14, 2, R.string.callback);
		menu.add(0, 18, 3, R.string.clear);
		menu.add(0, 19, 4, R.string.delete);
		menu.add(0, 4, 5, R.string.cancel);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMessages();
	}

}
