/*
 * On a list item click, stores the position in ClearMessagesActivity through setSelectedPosition
 * before showing the row's context menu, so the position is set before the menu appears.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.cleanup.ClearMessagesActivity;

public class ClearMessagesItemClickListener implements AdapterView.OnItemClickListener {
	final ClearMessagesActivity activity;
	
	public ClearMessagesItemClickListener(ClearMessagesActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClearMessagesActivity.setSelectedPosition(this.activity, position);
		view.showContextMenu();
	}
	
}
