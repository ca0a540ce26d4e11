/*
 * Dialog click listener that keeps a reference to the database activity; its onClick body is
 * empty, so a click runs no code here.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sqlite.DatabaseActivity;

public class DatabaseCancelListener implements DialogInterface.OnClickListener {
    final DatabaseActivity activity;

    public DatabaseCancelListener(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
