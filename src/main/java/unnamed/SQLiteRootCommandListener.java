/*
 * Dialog button listener that sends su followed by a carriage return to the shell of the
 * activity's app object on each click.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteRootCommandListener implements DialogInterface.OnClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteRootCommandListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		SQLiteManagerActivity.getApp(activity).getShell().sendCommand("su\r");
	}

}
