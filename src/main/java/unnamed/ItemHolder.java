package unnamed;

import android.widget.TextView;

/**
 * Row view holder whose fields are filled by the owner.
 */
class ItemHolder {
    final AppListActivity owner;
    TextView label;
    TextView icon;

    ItemHolder(AppListActivity owner) {
        this.owner = owner;
    }


}
