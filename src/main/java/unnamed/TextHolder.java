package unnamed;

import android.widget.TextView;

/**
 * Used for efficiently holding text views in a list view
 */
class TextHolder {
	/**
	 * Holds one row's text view. owner is the adapter that created this holder.
	 */
	final BlockNumberAdapter owner;

	TextHolder(BlockNumberAdapter owner) {
		this.owner = owner;
	}

	TextView text;
}
