/*
 * Holds the title and subtitle text views of one row, with the CallLogAdapter given at
 * construction.
 */
package unnamed;

import android.widget.TextView;

class TextViewHolder {
	final CallLogAdapter owner;
	TextViewHolder(CallLogAdapter calllogadapter) {
		owner = calllogadapter;
	}
	TextView title;
	TextView subtitle;
}
