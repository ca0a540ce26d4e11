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
        // Any button on the dialog reloads the table detail.
        DatabaseActivity.showTableDetail(activity);
    }

}
