/*
 * Keeps rows as column-to-value maps in a public list that tests read directly. Query copies each
 * map into the requested columns, and delete knows only a null selection, which removes
 * everything, or the exact text "_id=<value>". Insert and update change nothing.
 */
package com.raltador.box.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host stand-in for the phone's call-log and SMS providers: rows in memory, deleted by _id. */
public class FakeRowsProvider extends ContentProvider {
    /**
     * Tests assert on this list after a screen has deleted rows through a ContentResolver.
     */
    public final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    /**
     * Arguments alternate name and value, so addRow("_id", 1L, "number", "5551") makes a two-entry
     * map; an odd count throws ArrayIndexOutOfBoundsException.
     */
    public void addRow(Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        rows.add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Selection, arguments and sort order are ignored: every row comes back in insertion
        // order, and a column a row lacks reads as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = rows.size();
        // The whole selection is compared as text, so "_id=2" removes the row whose _id is 2L,
        // while "_id = 2" or "_id=?" removes nothing.
        rows.removeIf(row -> selection == null || selection.equals("_id=" + row.get("_id")));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
