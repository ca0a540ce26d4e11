package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views so recycled rows skip findViewById.
 */
class IconViewHolder2 {
    final AppListAdapter owner;

    TextView name;
    TextView summary;
    ImageView icon;

    IconViewHolder2(AppListAdapter owner) {
            this.owner = owner;
    }
}
