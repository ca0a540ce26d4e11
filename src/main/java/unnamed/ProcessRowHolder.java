/*
 * Row view cache for AppListAdapter. The name, summary and icon views stay null until the adapter
 * fills them, and owner links back to that adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views so recycled rows skip findViewById.
 */
class ProcessRowHolder {
    final AppListAdapter owner;

    TextView name;
    TextView summary;
    ImageView icon;

    ProcessRowHolder(AppListAdapter owner) {
            this.owner = owner;
    }
}
