/*
 * Saves a row-edit dialog. It walks each column of the owning TableView, reads the EditText whose
 * id is the column index, checks required columns, widens column widths for the new text, writes
 * the value into the selected row and collects it in ContentValues. It then opens the database at
 * databasePath read-write, updates the row whose _id is the selected row's name, shows a toast for
 * success or failure, closes the database and redraws the view.
 */
package unnamed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltador.box.R;

class RecordSaveListener implements DialogInterface.OnClickListener {
	final TableView owner;
	final LinearLayout layout;

	RecordSaveListener(TableView owner, LinearLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {

		ContentValues values = new ContentValues();
		for (int i = 0; i < owner.columnNames.length; i++) {
			final String name = owner.columnNames[i];
			// a missing entry counts as nullable
			boolean nullable = true;
			// Only the exact string "true" keeps a column nullable; any other stored value makes
			// it required.
			String nullableValue = (String) owner.notNullColumns.get(name);
			if (nullableValue != null) {
				nullable = "true".equals(nullableValue) ? true : false;
			}
			// The dialog's fields are found by id equal to the column index, so field i must carry
			// id i.
			final EditText ed = (EditText) layout.findViewById(i);
			if (ed != null) {
				String type = (String) owner.columnTypes.get(name);
				// Blob columns are skipped and never written.
				if ("blob".equalsIgnoreCase(type)) {
					continue;
				}
				if ("text".equalsIgnoreCase(type)) {
					ed.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					ed.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				String text = ed.getText().toString();
				if (!nullable) {
					if (text == null || "".equals(text)) {
						Toast.makeText(
								owner.getContext(),
								name + " "
										+ owner.getContext().getString(
												R.string.is_null),
								Toast.LENGTH_SHORT).show();
						// Returns before any database write, but cells of earlier columns already
						// copied into selectedRow keep their new text.
						return;
					}
					// Column width is text width plus 10; e.g. text measuring 80 makes a narrower
					// column 90 wide, and a column of 90 or more is left alone.
					float len = owner.paint.measureText(text) + 10;
					if (len > owner.columnWidths[i]) {
						owner.columnWidths[i] = len;
					}
					owner.selectedRow.setValueAt(i, text);
					values.put(name, text);

				} else if (text != null && !"".equals(text)) {
					float len = owner.paint.measureText(text) + 10;
					if (len > owner.columnWidths[i]) {
						owner.columnWidths[i] = len;
					}
					owner.selectedRow.setValueAt(i, text);
					values.put(name, text);
				}

			}

		}
		SQLiteDatabase db = null;
		try {
			if (owner.databasePath != null && owner.tableName != null) {
				db = SQLiteDatabase.openDatabase(owner.databasePath, null,
						SQLiteDatabase.OPEN_READWRITE);
				int res = db.update(owner.tableName, values, "_id="
						+ owner.selectedRow.getName(), null);
				// res is the number of rows updated; zero shows no toast.
				if (res > 0) {
					Toast.makeText(owner.getContext(),
							R.string.successfully_update_this_records,
							Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception e) {
			Log.e("edit", "edit", e);
			Toast.makeText(owner.getContext(),
					R.string.failed_to_update_this_records, Toast.LENGTH_SHORT)
					.show();
		} finally {
			if (db != null) {
				db.close();
			}

		}
		owner.invalidate();
	}
}
