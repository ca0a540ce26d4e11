/*
 * Bridges an AdapterView's selection events to MSRecordActivity's stored position through a static
 * setter. Later actions on the activity then act on the highlighted row.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.sms.MSRecordActivity;

/**
 * Keeps the activity's selected position in step with the list's selection.
 */
public class MSRecordItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final MSRecordActivity activity;
	public MSRecordItemSelectedListener(MSRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// The raw adapter position is stored, and the row id is ignored.
		MSRecordActivity.setSelectedPosition(activity, position);
	}

	/**
	 * When the list's selection is cleared, the position falls back to 0.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		MSRecordActivity.setSelectedPosition(activity,  0);
	}


}
