/*
 * Manages a stored list of phone numbers for message filtering, backed by the database helper and
 * shown through a list adapter. onResume reloads all rows into the items list and rebinds the
 * adapter, so the screen reflects the database each time it appears. Adding, deleting and clearing
 * go to the database first and touch the adapter only when the database reports success, and each
 * operation opens the database and closes it before returning. The context and options menus share
 * numeric item ids, so 16 deletes and 18 clears in both, and setSelectedPosition lets code outside
 * the class record the chosen row.
 */
package com.raltador.box.gui.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddFilterNumberListener;
import unnamed.AndFireDatabase;
import unnamed.BlockedNumber;
import unnamed.FilterCancelListener;
import unnamed.FilterItemClickListener;
import unnamed.FilterItemSelectedListener;
import unnamed.ItemListAdapter;

public class FilterMSListActivity extends Activity {

	private AndFireDatabase database;

	private ListView listView;

	private List items;

	/**
	 * Starts at 0, so actions taken before any selection act on the first row.
	 */
	private int selectedPosition = 0;

	private ItemListAdapter adapter;

	/**
	 * Stores the position and returns it, giving code outside the class write access to the
	 * private field.
	 */
	public static int setSelectedPosition(FilterMSListActivity activity, int position){
		activity.selectedPosition = position;
		return activity.selectedPosition;
	}

	private void clearAll(){
		if (database != null){
			database.open();
			// The adapter is cleared only when the database call returns true; otherwise the list
			// stays as shown.
			boolean clear = database.deleteAllMsFilters();
			if (clear){
				adapter.clearItems();
			}
			database.close();
		}
	}

	private void removeItem(long id, int position){
		if (database!=null){
			database.open();
			// The key is the BlockedNumber's id: the insert id from addNumber, or column 0 as read
			// by loadItems.
			boolean deleted = database.deleteMsFilter(id);
			if (deleted){
				adapter.removeItem(position);
			}
			database.close();
		}
	}

	/**
	 * Static bridge that lets code outside the class run addNumber on a given activity.
	 */
	public static void addNumberFor(FilterMSListActivity activity, String phoneNumber){
		activity.addNumber(phoneNumber);
	}

	private void addNumber(String phoneNumber){
		if (database != null){
			database.open();
			// Duplicates are detected against the adapter's current items, not the database, so
			// the check relies on the list loaded in onResume.
			if (!(this.adapter.hasItemNamed(phoneNumber))){
				long id = database.insertMsFilter(phoneNumber);
				// Only a positive insert id counts as success, and the new item carries that id so
				// a later delete can find its row.
				if (id>0){
					BlockedNumber item = new BlockedNumber(phoneNumber,id);
					this.adapter.addItem(item);
				}
			}
			else {
				Toast.makeText(this, R.string.this_telephone_number_already_exists, Toast.LENGTH_SHORT).show();
			}
			database.close();
		}
	}

	private void showInputDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.filter_phone_number);
		EditText editView = new EditText(this);
		// The phone input type brings up a number-oriented keyboard.
		editView.setInputType(InputType.TYPE_CLASS_PHONE);
		builder.setView(editView);
		builder.setPositiveButton(R.string.ok, new AddFilterNumberListener(this,editView));
		builder.setNegativeButton(R.string.cancel, new FilterCancelListener(this));
		builder.show();
	}

	private void loadItems(){
		if (database != null){
			// The same list object is reused across resumes, so it is emptied first to keep rows
			// from doubling.
			items.clear();
			database.open();
			Cursor c = database.queryMsFilters();
			// An empty cursor fails moveToFirst and leaves the list empty; otherwise the loop runs
			// exactly getCount times, reading column 0 as the id and column 1 as the number.
			if (c!=null && c.moveToFirst()){
				int rows = c.getCount();
				for (int i=0; i<rows; i++){
					long id = c.getLong(0);
					String phoneNumber = c.getString(1);
					BlockedNumber bn = new BlockedNumber(phoneNumber,id);
					items.add(bn);
					c.moveToNext();
				}
			}
			if (c != null){
				c.close();
			}
			database.close();
		}
	}

	private void sendSms(){
		BlockedNumber bn = (BlockedNumber)this.adapter.getItem(selectedPosition);
		if (bn != null){
			Uri u = Uri.parse("smsto://"+bn.getNumber());
			// ACTION_SENDTO with an smsto URI opens a message composer addressed to the selected
			// number.
			Intent intent = new Intent(Intent.ACTION_SENDTO,u);
			this.startActivityForResult(intent, 1);
		}
	}

	private void callItem(){
		BlockedNumber bn = (BlockedNumber)this.adapter.getItem(selectedPosition);
		if (bn != null){
			// ACTION_CALL places the call directly rather than opening the dialer first.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+bn.getNumber()));
			this.startActivityForResult(callIntent, 1);
		}
	}

	private void addItem(){
		showInputDialog();
	}

	private void deleteSelected(){
		// A negative position means no row, and the delete is skipped.
		if (selectedPosition >= 0){
			BlockedNumber bn = (BlockedNumber)this.adapter.getItem(selectedPosition);
			if (bn != null){
				removeItem(bn.getId(), selectedPosition);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info != null) {
			selectedPosition = info.position;
		}
		// The ids match those added in onCreateContextMenu; cancel (4) has no case, so the menu
		// just closes.
		switch(item.getItemId()){
			case 17:
				sendSms();
				break;
			case 14:
				callItem();
				break;
			case 18:
				clearAll();
				break;
			case 16:
				deleteSelected();
				break;
			case 15:
				addItem();
				break;
		}
		// Returning true marks every item as handled, cancel included.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtermslistlayout);
		setTitle(R.string.filter_ms_list);
		listView = (ListView)this.findViewById(R.id.filterList);
		listView.setOnItemClickListener(new FilterItemClickListener(this));
		listView.setOnItemSelectedListener(new FilterItemSelectedListener(this));
		this.registerForContextMenu(listView);
		database = new AndFireDatabase(this);
		items = new ArrayList();
		adapter = new ItemListAdapter(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.contentMenu);
		menu.add(0,17,1,R.string.reply);
		menu.add(0,14,2,R.string.callback);
		menu.add(0,18,3,R.string.clear);
		menu.add(0,16,4,R.string.delete);
		menu.add(0,4,5,R.string.cancel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0,15,1,R.string.add);
		menu.add(0, 16,2,R.string.delete);
		menu.add(0, 18,3,R.string.clear);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 15){
			showInputDialog();
		}
		else if (item.getItemId() == 16){
			deleteSelected();
		}
		else if (item.getItemId() == 18){
			clearAll();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Loading before setItems hands the adapter the fresh list, and setAdapter is repeated so
		// the view redraws from it.
		loadItems();
		this.adapter.setItems(items);
		listView.setAdapter(adapter);
	}

}
