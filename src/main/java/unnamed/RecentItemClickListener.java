/*
 * On a tap, stores the tapped position in RecentActivity before opening the row's context menu, so
 * the position is already set when the menu appears.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.task.RecentActivity;

public class RecentItemClickListener implements AdapterView.OnItemClickListener {
	final RecentActivity activity;

	public RecentItemClickListener(RecentActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RecentActivity.setSelectedPosition(activity, position);
		view.showContextMenu();
	}
}
