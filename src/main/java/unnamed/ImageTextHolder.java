package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and text views of an item.
 * 
 */
class ImageTextHolder {
	/**
	 * Holds one item's icon and text views. owner is the adapter that created this holder.
	 */
	final AppGridAdapter owner;

	ImageTextHolder(AppGridAdapter owner) {
		this.owner = owner;
	}

	TextView text;
	ImageView icon;
}
