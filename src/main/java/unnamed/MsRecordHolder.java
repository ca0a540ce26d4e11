/*
 * Row view cache for MsRecordAdapter. Both text views stay null until whoever created the holder
 * assigns them.
 */
package unnamed;

import android.widget.TextView;

/**
 * Holds the title and value views of one row, together with the adapter that owns it.
 */
class MsRecordHolder
{
	TextView titleView;
	TextView valueView;

	final MsRecordAdapter owner;
	
	MsRecordHolder(MsRecordAdapter owner)
	{
		this.owner = owner;
	}
}
