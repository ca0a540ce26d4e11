/*
 * Keeps the single label view of one ItemListAdapter row.
 */
package unnamed;

import android.widget.TextView;

class TextRowHolder {
	TextView label;

	final ItemListAdapter owner;

	TextRowHolder(ItemListAdapter owner) {
		this.owner = owner;
	}
}
