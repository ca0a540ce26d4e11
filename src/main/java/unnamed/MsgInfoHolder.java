/*
 * Row view cache for MsgInfoAdapter. The two text views stay null until they are assigned after
 * construction.
 */
package unnamed;

import android.widget.TextView;

/**
 * Holds a row's two text views together with the adapter that owns them.
 */
class MsgInfoHolder {
	TextView number;
	TextView description;
	final MsgInfoAdapter owner;
	MsgInfoHolder(MsgInfoAdapter owner){
		this.owner = owner;
	}
}
