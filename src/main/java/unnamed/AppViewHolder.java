/*
 * Holds references to one row's name, info, icon and checkbox views, so an adapter can fill a
 * recycled row without looking them up again.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Used for optimization of the text views in a list view.
 */
class AppViewHolder {
    /**
     * Holds one row's views. owner is the adapter that created this holder.
     */
    final SelectableAppAdapter owner;
    TextView nameText;
    TextView infoText;
    ImageView iconView;
    CheckBox checkBox;
	AppViewHolder(SelectableAppAdapter owner) {
		this.owner = owner;
	}
}
