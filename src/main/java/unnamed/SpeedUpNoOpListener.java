/*
 * Dialog button handler whose click does nothing; it only keeps a reference to its
 * SpeedUpResultActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.speedup.SpeedUpResultActivity;

public class SpeedUpNoOpListener implements DialogInterface.OnClickListener {
    final SpeedUpResultActivity activity;

    public SpeedUpNoOpListener(SpeedUpResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
