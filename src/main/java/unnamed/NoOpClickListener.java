package unnamed;

import android.content.DialogInterface;

/**
 * A simple click listener that does nothing.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    final TableView table;

    NoOpClickListener(TableView table) {
        this.table = table;
    }

    /**
     * Does nothing, and the table reference is never read here.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
