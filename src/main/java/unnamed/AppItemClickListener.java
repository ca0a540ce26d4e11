/*
 * Turns a plain click on a row of the installed-apps list into the opening of that row's context
 * menu, after recording the row in the activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.cleanup.InstalledAppsActivity;

/**
 * Events for when an item in the main list of the InstalledApps activity is clicked.
 * 
 */
public class AppItemClickListener implements AdapterView.OnItemClickListener {
	final InstalledAppsActivity activity;

	public AppItemClickListener(InstalledAppsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The position is stored before the context menu opens, so the menu's action can read which
	 * row was clicked.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		InstalledAppsActivity.setSelectedPosition(this.activity, position);
		view.showContextMenu();
	}
}
