/*
 * Item click listener that records the clicked position on the ServiceActivity and then opens the
 * row's context menu, so the position is stored before the menu shows.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.task.ServiceActivity;

public class ServiceItemClickListener implements AdapterView.OnItemClickListener {
	final ServiceActivity activity;
	public ServiceItemClickListener(ServiceActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ServiceActivity.setSelectedPosition(activity, position);
		view.showContextMenu();
	}
}
