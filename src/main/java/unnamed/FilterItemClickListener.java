/*
 * Item click handler that stores the tapped row's position in the filter list activity before
 * opening that row's context menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.sms.FilterMSListActivity;

public class FilterItemClickListener implements AdapterView.OnItemClickListener{
	final FilterMSListActivity activity;
	public FilterItemClickListener(FilterMSListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FilterMSListActivity.setSelectedPosition(activity, position);
		view.showContextMenu();
	}

}
