/*
 * Keeps the title, icon and subtitle views of one row built by a SqliteListAdapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class IconTextRowHolder {
	TextView title;
	ImageView icon;
	TextView subtitle;

	final SqliteListAdapter owner;

	IconTextRowHolder(SqliteListAdapter owner) {
		this.owner = owner;
	}
}
