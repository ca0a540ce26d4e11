package unnamed;

import android.widget.TextView;

/**
 * Holds the title and value views of one row, together with the adapter that owns it.
 */
class TextViewHolder2
{
	TextView titleView;
	TextView valueView;

	final MsRecordAdapter owner;
	
	TextViewHolder2(MsRecordAdapter owner)
	{
		this.owner = owner;
	}
}
