/*
 * Dialog button handler that sends "su" plus a carriage return to the application's shell.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.gui.speedup.SpeedUpResultActivity;

public class RootShellListener implements DialogInterface.OnClickListener {
    final SpeedUpResultActivity activity;

    public RootShellListener(SpeedUpResultActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SpeedUpResultActivity.getApp(this.activity).getShell().sendCommand("su" + '\r');
    }
}
