/*
 * Item click handler that stores the tapped row's position in the message record activity before
 * opening that row's context menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.sms.MSRecordActivity;

public class MSRecordItemClickListener implements AdapterView.OnItemClickListener{
	final MSRecordActivity activity;
	public MSRecordItemClickListener(MSRecordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MSRecordActivity.setSelectedPosition(activity, position);
		view.showContextMenu();
	}	
}
