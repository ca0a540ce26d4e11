package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder caching the title, icon and subtitle of one AppSizeAdapter row.
 */
class IconRowHolder {
	TextView title;
	ImageView icon;
	
	TextView subtitle;
	
	
	final AppSizeAdapter owner;
	IconRowHolder(AppSizeAdapter owner) {
		this.owner = owner;
	}
}
