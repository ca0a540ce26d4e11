/*
 * Stores the tapped list position in the call record activity before opening the tapped row's
 * context menu, so the position is already set when the menu appears.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.call.CallRecordActivity;

public class CallRecordItemClickListener implements AdapterView.OnItemClickListener {
	final CallRecordActivity activity;

	public CallRecordItemClickListener(CallRecordActivity activity) {
	   super();
	   this.activity = activity;
	}

    public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	  CallRecordActivity.setPosition(activity, position);
	  view.showContextMenu();
	}
}
