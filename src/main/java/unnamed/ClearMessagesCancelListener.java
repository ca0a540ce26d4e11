/*
 * Dialog button handler for ClearMessagesActivity whose click does nothing beyond the dialog's own
 * handling.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.cleanup.ClearMessagesActivity;

public class ClearMessagesCancelListener implements DialogInterface.OnClickListener {
	final ClearMessagesActivity activity;
	
	public ClearMessagesCancelListener(ClearMessagesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
