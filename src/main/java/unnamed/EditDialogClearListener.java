/*
 * Ties a dialog button to its owning TableView. Which button was pressed is ignored, so any button
 * using this listener triggers the clear.
 */
package unnamed;

import android.content.DialogInterface;

class EditDialogClearListener implements DialogInterface.OnClickListener {
    final TableView owner;

    EditDialogClearListener(TableView tableView) {
        this.owner = tableView;
    }

    /**
     * Clears every record held by the owning table view.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.owner.clearAllRecords();
    }
}
