/*
 * Dialog button handler that only dismisses its dialog; the stored SpeedUpResultActivity is not
 * used in onClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.speedup.SpeedUpResultActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    final SpeedUpResultActivity activity;

    public DialogDismissListener(SpeedUpResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
