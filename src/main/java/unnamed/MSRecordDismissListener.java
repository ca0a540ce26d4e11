/*
 * Dialog button handler for the message record activity whose click method is empty, so it adds no
 * action.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.sms.MSRecordActivity;

public class MSRecordDismissListener implements DialogInterface.OnClickListener {
    final MSRecordActivity activity;

    public MSRecordDismissListener(MSRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel
    }
}
