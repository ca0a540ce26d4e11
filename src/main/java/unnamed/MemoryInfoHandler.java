/*
 * Message handler for MemoryInfoActivity. What 1 dismisses the progress dialog when one exists;
 * what 2 refreshes the screen and then sends what 1 to the activity's refresh handler. Other codes
 * are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.memory.MemoryInfoActivity;

public class MemoryInfoHandler extends Handler {
    final MemoryInfoActivity activity;

    public MemoryInfoHandler(MemoryInfoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (MemoryInfoActivity.getProgressDialog(activity) != null) {
                    MemoryInfoActivity.getProgressDialog(activity).dismiss();
                }
                break;
            case 2:
                MemoryInfoActivity.refreshFromHandler(activity);
                // Sent after the refresh, so the dialog is closed only once the new data is shown.
                HandlerMessages.sendEmptyMessage(MemoryInfoActivity.getRefreshHandler(activity), 1);
                break;
        }
    }
}
