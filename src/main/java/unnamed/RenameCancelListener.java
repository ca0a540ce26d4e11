/*
 * Dialog button handler whose click changes nothing. AlertDialog buttons dismiss the dialog on
 * their own, so the empty body is enough to close it without renaming.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.FileSystemActivity;

/**
* Do nothing
* 
*/
public class RenameCancelListener implements DialogInterface.OnClickListener {
    final FileSystemActivity activity;

    public RenameCancelListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing, and the activity reference is never read here.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
