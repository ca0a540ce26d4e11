/*
 * Item click handler that stores the tapped row's position in the call log activity before opening
 * that row's context menu, so the menu can act on the chosen row.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.cleanup.ClearCallLogActivity;

public class CallLogItemClickListener implements AdapterView.OnItemClickListener{
	final ClearCallLogActivity activity;
	public CallLogItemClickListener(ClearCallLogActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClearCallLogActivity.setSelectedPosition(activity, position);
		view.showContextMenu();
			
	}
	
}
