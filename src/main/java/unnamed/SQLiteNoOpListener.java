/*
 * Dialog button listener that does nothing when clicked, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteNoOpListener implements DialogInterface.OnClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteNoOpListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {

	}

}
