package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching the title, icon and subtitle of one AppInfoAdapter2 row.
 */
class IconRowHolder {
	TextView title;
	ImageView icon;
	
	TextView subtitle;
	
	
	final AppInfoAdapter2 owner;
	IconRowHolder(AppInfoAdapter2 owner) {
		this.owner = owner;
	}
}
