package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and label views of one row, plus the owning adapter.
 */
class IconViewHolder
{
	ImageView iconView;
	TextView textView;
	final AppInfoAdapter3 owner;
	
	IconViewHolder(AppInfoAdapter3 owner)
	{
		this.owner = owner;
	}
}
