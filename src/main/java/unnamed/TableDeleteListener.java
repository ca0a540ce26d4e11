/*
 * Dialog button handler that deletes the selected record of the TableActivity's table view.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sqlite.TableActivity;

public class TableDeleteListener implements DialogInterface.OnClickListener {
	final TableActivity activity;

	public TableDeleteListener(TableActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		TableActivity.getTableView(activity).deleteSelectedRecord();
	}
}
