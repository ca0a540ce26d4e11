package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteRefreshListener implements DialogInterface.OnClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteRefreshListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Dialog confirmation that removes the selected item from the activity.
		SQLiteManagerActivity.deleteSelected(activity);
	}
}
