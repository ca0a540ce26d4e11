/*
 * Dialog button listener that finishes its SQLiteManagerActivity when clicked, whichever button
 * was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteCancelListener implements DialogInterface.OnClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteCancelListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
