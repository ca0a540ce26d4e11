package unnamed;

import android.widget.TextView;

/**
 * Holds a row's two text views together with the adapter that owns them.
 */
class CallLogViewHolder {
	TextView number;
	TextView description;
	final MsgInfoAdapter owner;
	CallLogViewHolder(MsgInfoAdapter owner){
		this.owner = owner;
	}
}
