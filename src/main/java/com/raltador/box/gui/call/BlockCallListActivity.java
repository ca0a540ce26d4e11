/*
 * Keeps a list of blocked phone numbers that are stored in an AndFireDatabase table and shown
 * through a BlockNumberAdapter. onResume reloads the whole table into blockedNumbers and hands it
 * to the adapter. Adding, deleting and clearing each open the database, change the table, and
 * change the adapter only if the database call succeeds, then close it. The shared position field
 * is set by the list listeners through setPosition and by the context menu, and is then read by
 * the call, SMS and delete actions. Both menus use the same item ids 14 to 18, so one id means the
 * same action in either menu.
 */
package com.raltador.box.gui.call;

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

import unnamed.AndFireDatabase;
import unnamed.BlockCallAddNumberListener;
import unnamed.BlockCallCancelListener;
import unnamed.BlockCallItemClickListener;
import unnamed.BlockCallItemSelectedListener;
import unnamed.BlockNumberAdapter;
import unnamed.BlockedNumber;

public class BlockCallListActivity extends Activity
{
  private AndFireDatabase database;
  private BlockNumberAdapter adapter;
  private List blockedNumbers;
  private ListView listView;
  /**
   * Starts at 0, so a delete or call with no prior selection acts on the first row.
   */
  private int position = 0;

  /**
   * Static so the separate click and selection listener classes can record the chosen row. Returns
   * the stored value.
   */
  public static int setPosition(BlockCallListActivity activity, int position)
  {
    return activity.position = position;
  }

  /**
   * The null check matters only before onCreate has created the database object.
   */
  private void clearAll()
  {
    if (this.database != null)
    {
      this.database.open();
      if (this.database.deleteAllCallBlocks())
        this.adapter.clearItems();
      this.database.close();
    }
  }

  /**
   * Takes both keys because the table row is found by its id, while the adapter row is found by
   * its list index.
   */
  private void removeBlocked(long id, int index)
  {
    if (this.database != null)
    {
      this.database.open();
      if (this.database.deleteCallBlock(id))
        this.adapter.removeItem(index);
      this.database.close();
    }
  }

  /**
   * Static bridge to the private addNumber for callers outside this class.
   */
  public static void insertNumber(BlockCallListActivity activity, String number)
  {
    activity.addNumber(number);
  }

  /**
   * Duplicates are detected against the adapter's items, not the table. A number already shown
   * gets a short toast and is not inserted.
   */
  private void addNumber(String number)
  {
    if (this.database != null)
    {
      this.database.open();
      if (!this.adapter.containsNumber(number))
      {
        long id = this.database.insertCallBlock(number);
        // Only a positive id counts as a successful insert. On zero or a negative id, the adapter
        // is left unchanged.
        if (id > 0L)
        {
          BlockedNumber blockedNumber = new BlockedNumber(number, id);
          this.adapter.addItem(blockedNumber);
        }
      }
      else {
        Toast.makeText(this, R.string.this_telephone_number_already_exists, Toast.LENGTH_SHORT).show();
      }
      // Runs on both branches, so a duplicate number still closes the database it opened.
      this.database.close();
    }
  }

  private void showAddDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.block_phone_number);

    EditText editText = new EditText(this);
    // The phone-number class makes the keyboard offer digits.
    editText.setInputType(InputType.TYPE_CLASS_PHONE);
    builder.setView(editText);

    // The listener gets the EditText itself rather than a string, because nothing has been typed
    // yet when the dialog is built.
    BlockCallAddNumberListener addListener = new BlockCallAddNumberListener(this, editText);
    builder.setPositiveButton(R.string.ok, addListener);

    BlockCallCancelListener cancelListener = new BlockCallCancelListener(this);
    builder.setNegativeButton(R.string.cancel, cancelListener);

    builder.show();
  }

  private void loadBlockedNumbers()
  {
    if (this.database != null)
    {
      // Cleared first, so calling this again from each onResume replaces the list instead of
      // appending to it.
      this.blockedNumbers.clear();
      this.database.open();
      Cursor cursor = this.database.queryCallBlocks();
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        // Columns are read by position: 0 is the row id, 1 is the number. The loop moves the
        // cursor exactly count times. For example, 3 rows produce 3 BlockedNumber objects.
        int count = cursor.getCount();
        for (int i = 0; i < count; i++)
        {
          long id = cursor.getLong(0);
          String number = cursor.getString(1);
          BlockedNumber blockedNumber = new BlockedNumber(number, id);
          this.blockedNumbers.add(blockedNumber);

          cursor.moveToNext();
        }
      }
      if (cursor != null)
        cursor.close();
      this.database.close();
    }
  }

  private void callNumber()
  {
    BlockedNumber blockedNumber = (BlockedNumber)this.adapter.getItem(this.position);
    if (blockedNumber != null)
    {
      // ACTION_CALL places the call directly rather than opening the dialer.
      String str = "tel:" + blockedNumber.getNumber();
      Uri uri = Uri.parse(str);
      Intent intent = new Intent(Intent.ACTION_CALL, uri);
      startActivityForResult(intent, 1);
    }
  }

  private void addFromMenu()
  {
    showAddDialog();
  }

  private void deleteSelected()
  {
    // Stops a negative position from reaching adapter lookups.
    if (this.position >= 0)
    {
      BlockedNumber blockedNumber = (BlockedNumber)this.adapter.getItem(this.position);
      if (blockedNumber != null)
        removeBlocked(blockedNumber.getId(), this.position);
    }
  }

  private void replySms()
  {
    BlockedNumber blockedNumber = (BlockedNumber)this.adapter.getItem(this.position);
    if (blockedNumber != null)
    {
      // The smsto scheme opens a message composer addressed to the blocked number.
      String str = "smsto://" + blockedNumber.getNumber();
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
    // Id 4 (Cancel) matches no case and only closes the menu. Id 15 (add) is handled here although
    // the context menu never adds it.
    switch (item.getItemId())
    {
    case 16:
      deleteSelected();
      break;
    case 15:
      addFromMenu();
      break;
    case 14:
      callNumber();
      break;
    case 17:
      replySms();
      break;
    case 18:
      clearAll();
    }
    // Returns true for every id, so the event is treated as handled.
    return true;
  }

  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);

    setContentView(R.layout.blockcalllist);
    setTitle(R.string.block_call_list);

    this.listView = ((ListView)findViewById(R.id.blockcallList));

    BlockCallItemClickListener itemClickListener = new BlockCallItemClickListener(this);
    this.listView.setOnItemClickListener(itemClickListener);
    BlockCallItemSelectedListener itemSelectedListener = new BlockCallItemSelectedListener(this);
    this.listView.setOnItemSelectedListener(itemSelectedListener);
    registerForContextMenu(this.listView);

    this.database = new AndFireDatabase(this);
    this.blockedNumbers = new ArrayList();
    this.adapter = new BlockNumberAdapter(this);
  }

  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, view, menuInfo);
    menu.setHeaderTitle(R.string.contentMenu);
    // The third argument sets display order, so the menu reads Callback, Reply, Clear, Delete,
    // Cancel, whatever the call order.
    menu.add(0, 17, 1, R.string.reply);
    menu.add(0, 14, 0, R.string.callback);
    menu.add(0, 18, 2, R.string.clear);
    menu.add(0, 16, 3, R.string.delete);
    menu.add(0, 4, 4, R.string.cancel);
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    menu.add(0, 15, 1, R.string.add);
    menu.add(0, 16, 2, R.string.delete);
    menu.add(0, 18, 3, R.string.clear);
    return super.onCreateOptionsMenu(menu);
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == 15)
      showAddDialog();
    else if (item.getItemId() == 16)
      deleteSelected();
    else if (item.getItemId() == 18)
      clearAll();
    // The item is handled above, and the superclass result is still returned.
    return super.onOptionsItemSelected(item);
  }

  protected void onResume()
  {
    super.onResume();
    // Reloads on every return to the screen, so rows changed in the table while away are shown.
    // The items are set before the adapter is attached.
    loadBlockedNumbers();
    this.adapter.setItems(this.blockedNumbers);
    this.listView.setAdapter(this.adapter);
  }
}
