/*
 * Dialog button handler that hands the deletion back to SQLiteManagerActivity. Both the dialog and
 * the button index are ignored, so any button it is attached to triggers the delete.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteDeleteListener implements DialogInterface.OnClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteDeleteListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Dialog confirmation that removes the selected item from the activity.
		SQLiteManagerActivity.deleteSelected(activity);
	}
}
