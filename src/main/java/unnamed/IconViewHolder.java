/*
 * Holds an icon view and a text view together with the ResolveInfoAdapter that owns them.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class IconViewHolder
{
	ImageView iconView;
	TextView textView;
	final ResolveInfoAdapter owner;
	
	IconViewHolder(ResolveInfoAdapter owner)
	{
		this.owner = owner;
	}
}
