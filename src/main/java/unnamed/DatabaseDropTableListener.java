/*
 * Dialog button listener that passes the drop to DatabaseActivity. The button index is ignored, so
 * any button it is set on triggers the drop.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sqlite.DatabaseActivity;

public class DatabaseDropTableListener implements DialogInterface.OnClickListener {
    final DatabaseActivity activity;

    public DatabaseDropTableListener(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The OK button of the drop-table confirmation drops the selected table.
        DatabaseActivity.requestDeleteTable(activity);
    }

}
