package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Used for optimization of the text views in a list view.
 */
class AppRowHolder {
    /**
     * Holds one row's views. owner is the adapter that created this holder.
     */
    final SelectableAppAdapter owner;
    TextView titleView;
    TextView summaryView;
    ImageView iconView;
    CheckBox checkBox;
	AppRowHolder(SelectableAppAdapter owner) {
		this.owner = owner;
	}
}
