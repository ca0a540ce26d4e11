/*
 * Passes the message filter list's selection changes to FilterMSListActivity, so the activity's
 * stored position follows the latest selection callback.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.sms.FilterMSListActivity;

/**
 * Keeps the filter activity's selected position in step with the list's selection.
 */
public class FilterItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final FilterMSListActivity activity;
	public FilterItemSelectedListener(FilterMSListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The list's position is passed on as it is; id is ignored.
		FilterMSListActivity.setSelectedPosition(activity, position);

	}

	/**
	 * When the list's selection is cleared, the position falls back to 0.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		FilterMSListActivity.setSelectedPosition(activity, 0);
	}

}
