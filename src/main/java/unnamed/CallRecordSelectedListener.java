/*
 * Keeps the call record activity's stored position in step with the list selection; when nothing
 * is selected the position falls back to 0, the first row, instead of keeping the old index.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.call.CallRecordActivity;

public class CallRecordSelectedListener implements AdapterView.OnItemSelectedListener {
	final CallRecordActivity activity;

	public CallRecordSelectedListener(CallRecordActivity activity) {
		super();
		this.activity = activity;
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		CallRecordActivity.setPosition(activity, position);
	}

	public void onNothingSelected(AdapterView parent) {
		CallRecordActivity.setPosition(activity, 0);		
	}
}
