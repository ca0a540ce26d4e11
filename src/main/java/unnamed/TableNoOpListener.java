/*
 * Dialog button handler whose click does nothing; it only keeps its TableActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sqlite.TableActivity;

public class TableNoOpListener implements DialogInterface.OnClickListener {
	final TableActivity activity;

	public TableNoOpListener(TableActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
