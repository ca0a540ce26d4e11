/*
 * Shows filtered message records from the database, each as a number with a time, and lets the
 * user read, reply to, call back, delete or clear them. onResume reloads the summaries into
 * records and rebinds the adapter. Actions read the row chosen by selectedPosition, which code
 * outside the class sets through setSelectedPosition and the context menu overrides with the
 * long-pressed row. Every database use is bracketed by open and close, and list rows are removed
 * only after the database confirms the deletion.
 */
package com.raltador.box.gui.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndFireDatabase;
import unnamed.CallRecord;
import unnamed.MSRecordDismissListener;
import unnamed.MSRecordItemClickListener;
import unnamed.MSRecordItemSelectedListener;
import unnamed.RecordAdapter;
import unnamed.SendSmsListener;

/**
 * Lists stored filtered messages as one summary row each; rows are keyed by their row id from the
 * summary query.
 */
public class MSRecordActivity extends Activity {

	private AndFireDatabase database;

	private ListView listView;

	private List records;

	private RecordAdapter adapter;

	/**
	 * Starts at 0, so with no selection the actions target the first row.
	 */
	private int selectedPosition = 0;

	/**
	 * Stores the position and returns it, letting code outside the class update the private field.
	 */
	public static int setSelectedPosition(MSRecordActivity activity, int position){
		activity.selectedPosition = position;
		return activity.selectedPosition;
	}

	private void loadRecords(){
		if (database != null){
			// The reused list is emptied first so that repeated resumes don't stack rows.
			records.clear();
			database.open();
			Cursor c = database.queryMsRecordSummaries();
			if (c != null && c.moveToFirst()){
				int rows = c.getCount();
				// More than 200 summaries wipes every stored record and loads none, so the list
				// comes up empty: 201 rows clears them all, while 200 rows are all shown. The
				// cursor is still closed below.
				if (rows>200){
					database.deleteAllMsRecords();
				}
				else {
					// The loop runs getCount times and wraps each row as a CallRecord with its id
					// kept as text.
					for (int i=0; i<rows; i++){
						// Summary columns: 0 row id, 1 address (the number), 2 date.
						String id = c.getString(0);
						String phoneNumber = c.getString(1);
						String time = c.getString(2);
						CallRecord cr = new CallRecord(id,phoneNumber,time);
						records.add(cr);
						c.moveToNext();
					}
				}
			}
			if (c != null){
				c.close();
			}
			database.close();
		}
	}

	private void deleteRecord(String id, int position){
		if (database != null){
			database.open();
			// Records are deleted by their row id; the adapter only drops the row when the
			// database reports a deletion.
			boolean deleted = database.deleteMsRecord(id);
			if (deleted){
				adapter.removeItem(position);
			}
			database.close();
		}
	}

	private void clearRecords(){
		if (database != null){
			database.open();
			boolean deleted = database.deleteAllMsRecords();
			if (deleted){
				// The adapter is cleared only when the database call returns true.
				adapter.clear();
			}
			database.close();
		}
	}

	private void callRecord(){
		CallRecord cr = (CallRecord)this.adapter.getItem(selectedPosition);
		if (cr != null){
			// ACTION_CALL places the call to the record's number directly.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+cr.getNumber()));
			this.startActivityForResult(callIntent, 1);
		}
	}

	private void showDetail(){
		String content = "";
		// A negative position shows no dialog at all.
		if (selectedPosition >= 0){
			CallRecord cr = (CallRecord)this.adapter.getItem(selectedPosition);
			if (cr != null){
				database.open();
				// The full message body is column 3 of the record fetched by its row id; with no
				// cursor the dialog shows empty text.
				Cursor c = database.queryMsRecords(cr.getId());
				if (c != null){
					c.moveToFirst();
					content = c.getString(3);
					c.close();
				}
				database.close();
				// The record's number is handed to the reply button's listener along with this
				// activity.
				String name = cr.getNumber();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.detail);
				TextView payloadView = new TextView(this);
				payloadView.setText(content);
				builder.setView(payloadView);
				builder.setPositiveButton(R.string.reply, new SendSmsListener(this,name));
				builder.setNegativeButton(R.string.cancel, new MSRecordDismissListener(this));
				builder.show();
			}
		}
	}

	private void sendReply(){
		CallRecord cr = (CallRecord)this.adapter.getItem(selectedPosition);
		if (cr != null){
			Uri u = Uri.parse("smsto://"+cr.getNumber());
			// ACTION_SENDTO with an smsto URI opens a composer addressed to the record's number.
			Intent intent = new Intent(Intent.ACTION_SENDTO,u);
			this.startActivityForResult(intent, 1);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		// The ids match onCreateContextMenu: 7 opens the detail dialog, and cancel (4) has no
		// case, so the menu just closes.
		switch(item.getItemId()){
			case 17:
				sendReply();
				break;
			case 14:
				callRecord();
				break;
			case 7:
				showDetail();
				break;
			case 18:
				clearRecords();
				break;
			case 16:
				// This is the same guarded delete as the options menu, skipped for a negative
				// position or when the adapter returns no item.
				if (selectedPosition >= 0){
					CallRecord cr = (CallRecord)this.adapter.getItem(selectedPosition);
					if (cr != null){
						deleteRecord(cr.getId(),selectedPosition);
					}
				}
				break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.filter_record);
		setContentView(R.layout.recordlayout);
		listView = (ListView)this.findViewById(R.id.recordList);
		listView.setOnItemClickListener(new MSRecordItemClickListener(this));
		listView.setOnItemSelectedListener(new MSRecordItemSelectedListener(this));
		this.registerForContextMenu(listView);
		database = new AndFireDatabase(this);
		records = new ArrayList();
		adapter = new RecordAdapter(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.contentMenu);
		menu.add(0, 7,0,R.string.detail);		
		menu.add(0,17,1,R.string.reply);
		menu.add(0,14,2,R.string.callback);
		menu.add(0,18,3,R.string.clear);
		menu.add(0,16,4,R.string.delete);
		menu.add(0,4,5,R.string.cancel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The options menu offers only clear and delete; reply, call and detail are reached
		// through the long-press menu.
		menu.add(0,18,1,R.string.clear);
		menu.add(0,16,2,R.string.delete);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 18){
			clearRecords();
		}
		else if (item.getItemId() == 16){
			if (selectedPosition >= 0){
				CallRecord cr = (CallRecord)this.adapter.getItem(selectedPosition);
				if (cr != null){
					deleteRecord(cr.getId(),selectedPosition);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Records are reloaded before the adapter gets them, so each resume shows the current
		// rows.
		loadRecords();
		adapter.setItems(records);
		listView.setAdapter(adapter);
	}

}
