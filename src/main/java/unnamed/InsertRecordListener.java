/*
 * Builds a row from the edit fields of an insert dialog, inserts it into the table's database,
 * then reads the new row back and appends it to the TableView's records. Field checks all run
 * before any database work. So a missing required value aborts the insert with a toast and leaves
 * both the database and the view unchanged.
 */
package unnamed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltador.box.R;

/**
 * 插入一行的数据
 */
class InsertRecordListener implements android.content.DialogInterface.OnClickListener {

	final TableView table;
	final LinearLayout layout;

	InsertRecordListener(TableView table, LinearLayout layout) {
		this.table = table;
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		ContentValues newValues = new ContentValues();

		for (int i = 0; i < table.columnNames.length; i++) {
			String fileName = table.columnNames[i];
			// A column with no entry in notNullColumns counts as nullable; with an entry, the
			// entry's string alone decides.
			String nnFileName = (String) table.notNullColumns.get(fileName);
			boolean nullable = true;
			if (null != nnFileName) {
				nullable = "true".equals(nnFileName) ? true : false;
			}
			// Edit fields carry the column index as their view id; a column with no such field is
			// left out of the insert.
			EditText editText = (EditText) layout.findViewById(i);
			if (null == editText) {
				continue;
			}
			Log.e("name", "name="+fileName);
			String type = (String) table.columnTypes.get(fileName);
			Log.e("type", "type="+type);
			// Blob columns are never inserted from the dialog, whatever the field holds.
			if("blob".equalsIgnoreCase(type)){
				continue;
			}
			if("text".equalsIgnoreCase(type)){
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
			}else{
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			String value = editText.getText().toString();
			// Empty text in a required column stops the whole insert; empty text in an optional
			// column just omits the column, so SQLite stores its default.
			if (!nullable) {// 不可以为空
				if (null == value || "".equals(value)) {
					Toast.makeText(table.getContext(),
							fileName + " " + table.getContext().getString(R.string.is_null),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					newValues.put(fileName, value);
				}
			} else {// 可以为空
				if (null != value && !"".equals(value)) {
					newValues.put(fileName, value);
				}
			}

		}

		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			if (table.databasePath != null && table.tableName != null) {
				// The insert uses its own connection, closed at once. Insert returns -1 on
				// failure, so only a positive id goes on to the read-back.
				SQLiteDatabase insertDb = SQLiteDatabase
						.openDatabase(table.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
				long id = insertDb.insert(table.tableName, null, newValues);
				insertDb.close();
				if (id > 0) {
					db = SQLiteDatabase.openDatabase(table.databasePath, null,
							SQLiteDatabase.OPEN_READWRITE);
					// Reads the new row back by _id so the view shows the values as stored,
					// defaults included.
					c = db.query(table.tableName, null, "_id=" + id, null, null, null, null);
					if (null != c && c.moveToFirst()) {
						int count = c.getCount();
						int columnCount = c.getColumnCount();
						for (int i = 0; i < count; i++) {
							TableRowData tr = new TableRowData(columnCount);
							for (int j = 0; j < columnCount; j++) {
								String name = c.getColumnName(j);
								String value = null;
								// Blob values are shown as a fixed placeholder string, not read
								// from the cursor.
								if ("blob".equals(table.columnTypes.get(name))) {
									value = table.getContext().getString(
											R.string.binary_array);
								} else {
									value = c.getString(j);
								}
								if (j == 0) {
									if (name != null) {
										if ("_id".equals(name)) {
											tr.setName(value);
										}
									}
								}
								if (null == value) {
									value = "";
								}
								// Column widths only grow: text measuring 50 on a 40-wide column
								// makes it 60.
								float widthFloat = table.paint
										.measureText(value) + 10;
								if (widthFloat > table.columnWidths[j]) {
									table.columnWidths[j] = widthFloat;
								}
								tr.setValueAt(j, value);
							}
							tr.setLeft(0);
							// The row is placed at the current content bottom, which then moves
							// down by the row height, so rows stack.
							tr.setTop(table.contentHeight);
							tr.setHeight(table.textHeight
									+ table.cellPaddingY + table.cellPaddingX);
							tr.setWidth(table.contentWidth);
							table.records.add(tr);
							table.contentHeight += table.textHeight
									+ table.cellPaddingY + table.cellPaddingX;
							c.moveToNext();
						}
					}
					table.invalidate();
				}
			}
		} catch (Exception e) {
			Toast.makeText(table.getContext(), R.string.failed_to_add_a_records, Toast.LENGTH_SHORT)
					.show();
			Log.e("TableView", "TableView", e);
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
	}
}
