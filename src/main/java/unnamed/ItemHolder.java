/*
 * Row view holder keeping a row's label and time TextViews with its adapter.
 */
package unnamed;

import android.widget.TextView;

class ItemHolder {
    final RecordAdapter owner;
    TextView label;
    TextView time;

    ItemHolder(RecordAdapter owner) {
        this.owner = owner;
    }


}
