/*
 * Dialog button handler with an empty onClick; it only holds a reference to its TableView.
 */
package unnamed;

import android.content.DialogInterface;

class EditDialogNoOpListener implements DialogInterface.OnClickListener {
    final TableView owner;

    EditDialogNoOpListener(TableView owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
