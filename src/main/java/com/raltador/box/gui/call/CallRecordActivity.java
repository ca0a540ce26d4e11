/*
 * Lists stored call records from an AndFireDatabase table through a RecordAdapter and lets the
 * user call back, reply by SMS, delete or clear them. onResume reloads the table into records and
 * gives the list to the adapter. A delete or clear changes the adapter only after the database
 * call succeeds. The position field is set by the listeners via setPosition and by the context
 * menu, then read by each action.
 */
package com.raltador.box.gui.call;

import android.app.Activity;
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

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndFireDatabase;
import unnamed.CallRecord;
import unnamed.CallRecordItemClickListener;
import unnamed.CallRecordSelectedListener;
import unnamed.RecordAdapter;

public class CallRecordActivity extends Activity
{
  private AndFireDatabase database;
  private RecordAdapter adapter;
  private List records;
  private ListView listView;
  /**
   * Defaults to 0, so actions taken before any selection target the first record.
   */
  private int position = 0;

  /**
   * Static so the listener classes can store the chosen row. Returns the stored value.
   */
  public static int setPosition(CallRecordActivity activity, int position)
  {
    return activity.position = position;
  }

  private void loadRecords()
  {
    if (this.database != null)
    {
      // Cleared before reading so that repeated onResume calls do not duplicate rows.
      this.records.clear();
      this.database.open();
      Cursor cursor = this.database.queryCallRecords();
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        int count = cursor.getCount();
        // Too many records: wipe the table instead of loading them
        if (count > 200)
        {
          this.database.deleteAllCallRecords();
        } else {
          for (int i = 0; i < count; i++)
          {
            // Columns are read by position: id, number, time. The id is kept as a String, matching
            // deleteCallRecord.
            String id = cursor.getString(0);
            String number = cursor.getString(1);
            String time = cursor.getString(2);
            CallRecord record = new CallRecord(id, number, time);
            this.records.add(record);

            cursor.moveToNext();
          }
        }
      }
      if (cursor != null)
        cursor.close();
      this.database.close();
    }
  }

  /**
   * The id removes the table row and the index removes the matching adapter row.
   */
  private void deleteRecord(String id, int index)
  {
    if (this.database != null)
    {
      this.database.open();
      if (this.database.deleteCallRecord(id))
        this.adapter.removeItem(index);
      this.database.close();
    }
  }

  /**
   * The adapter is cleared only if the table delete reports success.
   */
  private void clearRecords()
  {
    if (this.database != null)
    {
      this.database.open();
      if (this.database.deleteAllCallRecords())
        this.adapter.clear();
      this.database.close();
    }
  }

  private void callNumber()
  {
    CallRecord record = (CallRecord)this.adapter.getItem(this.position);
    if (record != null)
    {
      String str = "tel:" + record.getNumber();
      Uri uri = Uri.parse(str);
      // ACTION_CALL places the call at once instead of opening the dialer.
      Intent intent = new Intent(Intent.ACTION_CALL, uri);
      startActivityForResult(intent, 1);
    }
  }

  private void replySms()
  {
    CallRecord record = (CallRecord)this.adapter.getItem(this.position);
    if (record != null)
    {
      // The smsto scheme opens a message composer for the record's number.
      String str = "smsto://" + record.getNumber();
      Uri uri = Uri.parse(str);
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      startActivityForResult(intent, 1);
    }
  }

  public boolean onContextItemSelected(MenuItem item)
  {
    // A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    if (info != null)
      this.position = info.position;
    // Id 4 (Cancel) falls through with no action. The options menu never adds ids 14 or 17, so
    // call and reply are reachable only from here.
    switch (item.getItemId())
    {
    case 16:
      // Same guarded delete as in onOptionsItemSelected: a negative position or a missing item
      // deletes nothing.
      if (this.position >= 0)
      {
        CallRecord record = (CallRecord)this.adapter.getItem(this.position);
        if (record != null)
          deleteRecord(record.getId(), this.position);
      }
      break;
    case 14:
      callNumber();
      break;
    case 17:
      replySms();
      break;
    case 18:
      clearRecords();
    }
    return true;
  }

  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);

    setTitle(R.string.block_record);
    setContentView(R.layout.recordlayout);

    this.listView = ((ListView)findViewById(R.id.recordList));

    CallRecordItemClickListener itemClickListener = new CallRecordItemClickListener(this);
    this.listView.setOnItemClickListener(itemClickListener);
    CallRecordSelectedListener selectedListener = new CallRecordSelectedListener(this);
    this.listView.setOnItemSelectedListener(selectedListener);
    registerForContextMenu(this.listView);

    this.database = new AndFireDatabase(this);
    this.records = new ArrayList();
    this.adapter = new RecordAdapter(this);
  }

  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.contentMenu);
    // The order argument, not the call order, sets the display: Callback, Reply, Clear, Delete,
    // Cancel.
    menu.add(0, 17, 1, R.string.reply);
    menu.add(0, 14, 0, R.string.callback);
    menu.add(0, 18, 2, R.string.clear);
    menu.add(0, 16, 3, R.string.delete);
    menu.add(0, 4, 4, R.string.cancel);
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Offers only clear and delete, since records come from the table and are not typed in here.
    menu.add(0, 18, 1, R.string.clear);
    menu.add(0, 16, 2, R.string.delete);
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == 18)
      clearRecords();
    else if (item.getItemId() == 16)
      if (this.position >= 0)
      {
        CallRecord record = (CallRecord)this.adapter.getItem(this.position);
        if (record != null)
          deleteRecord(record.getId(), this.position);
      }
    // Returns the superclass result after acting on the item.
    return super.onOptionsItemSelected(item);
  }

  protected void onResume()
  {
    super.onResume();
    // Reloads on every resume, which is also where the 200-row limit is applied. The items are set
    // before the adapter is attached.
    loadRecords();
    this.adapter.setItems(this.records);
    this.listView.setAdapter(this.adapter);
  }
}
