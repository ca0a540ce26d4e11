/*
 * Dialog button handler that does no work itself. It defers to FileSystemActivity's handler, so
 * the response runs later on that handler's looper instead of inside the dialog callback.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.FileSystemActivity;

public class SuperuserOkListener implements DialogInterface.OnClickListener {
    final FileSystemActivity activity;

    public SuperuserOkListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Every button posts message 11, and which is ignored.
        HandlerMessages.sendEmptyMessage(FileSystemActivity.getHandler(activity), 11);
    }
}
