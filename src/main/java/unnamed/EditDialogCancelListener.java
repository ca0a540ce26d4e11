/*
 * Dialog button handler whose click does nothing; it only keeps its TableView.
 */
package unnamed;

import android.content.DialogInterface;

class EditDialogCancelListener implements DialogInterface.OnClickListener {
    final TableView owner;

    EditDialogCancelListener(TableView owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
