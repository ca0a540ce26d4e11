/*
 * Holds the title, icon, subtitle and detail views of one row, tied to the AppInfoAdapter that
 * built it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class DetailRowHolder {
	TextView title;
	ImageView icon;
	TextView subtitle;
	TextView detail;
	
	final AppInfoAdapter owner;
	DetailRowHolder(AppInfoAdapter owner) {
		this.owner = owner;
	}
}
