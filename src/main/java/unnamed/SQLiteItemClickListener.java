/*
 * Item click listener that stores the clicked position on the SQLiteManagerActivity and then opens
 * that row's context menu, so the position is set before the menu appears.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.manager.SQLiteManagerActivity;

public class SQLiteItemClickListener implements AdapterView.OnItemClickListener {
	final SQLiteManagerActivity activity;
	public SQLiteItemClickListener(SQLiteManagerActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		SQLiteManagerActivity.setSelectedPosition(activity, position);
		view.showContextMenu();
	}

}
