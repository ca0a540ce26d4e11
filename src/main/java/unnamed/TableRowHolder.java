/*
 * Caches the name text view of one recycled TableListAdapter row.
 */
package unnamed;

import android.widget.TextView;

class TableRowHolder {
	final TableListAdapter adapter;

	TableRowHolder(TableListAdapter adapter) {
		this.adapter = adapter;
	}

	TextView nameView;
}
