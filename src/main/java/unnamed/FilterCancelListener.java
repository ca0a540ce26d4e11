/*
 * Dialog button handler for the filter list activity whose click method is empty, so it adds no
 * action.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sms.FilterMSListActivity;

public class FilterCancelListener implements DialogInterface.OnClickListener{
	final FilterMSListActivity activity;
	public FilterCancelListener(FilterMSListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
