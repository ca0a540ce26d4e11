/*
 * Positive-button handler that reads the EditText only at click time, so it sees whatever the user
 * typed last. It then either forwards the trimmed name to FileSystemActivity.renameFile or shows a
 * short toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.manager.FileSystemActivity;

/**
 * Passes the trimmed name from the input to the activity; an empty name is rejected.
 * 
 */
public class RenameOkListener implements DialogInterface.OnClickListener {
    final FileSystemActivity activity;
    final EditText nameInput;

    public RenameOkListener(FileSystemActivity activity, EditText nameInput) {
        this.activity = activity;
        this.nameInput = nameInput;
    }

    public void onClick(DialogInterface dialog, int which) {
        String name = nameInput.getText().toString();
        // A name of only spaces counts as empty.
        if (name != null && !"".equals(name.trim())) {
            // trim drops leading and trailing whitespace, so "  a.txt " becomes "a.txt" before the
            // rename.
            name = name.trim();
            FileSystemActivity.renameFile(activity, name);
        } else {
            // On this path renameFile is never called; the toast is the only effect, and it uses
            // the base context.
            Toast.makeText(activity.getBaseContext(), R.string.the_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }
}
