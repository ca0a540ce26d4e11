/*
 * Dialog button handler for the block-call screen whose click does nothing beyond the dialog's own
 * handling.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.call.BlockCallListActivity;

public class BlockCallCancelListener implements DialogInterface.OnClickListener {
	final BlockCallListActivity activity;
	
	public BlockCallCancelListener(BlockCallListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
