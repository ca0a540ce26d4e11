package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sqlite.DatabaseActivity;

public class DatabaseRefreshListener implements DialogInterface.OnClickListener {
    final DatabaseActivity activity;

    public DatabaseRefreshListener(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The OK button of the drop-table confirmation drops the selected table.
        DatabaseActivity.requestDeleteTable(activity);
    }

}
