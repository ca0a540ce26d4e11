/*
 * Dialog button listener that closes its SQLiteManagerActivity by calling finish on any click.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteCloseListener implements DialogInterface.OnClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteCloseListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
