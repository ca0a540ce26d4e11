/*
 * Tab click handler that does no work itself; it posts an empty message with what value 1 to
 * FileSystemActivity's handler, and the handler decides the reaction.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.FileSystemActivity;

/**
 * Sends message 1 to the activity's handler when clicked.
 * 
 */
public class MoreTabListener implements View.OnClickListener {
    final FileSystemActivity activity;

    public MoreTabListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    /**
     * The clicked view is not used.
     */
    public void onClick(View view) {
    	// Posts message 1 instead of acting directly, so the work runs later on the handler's
    	// looper.
    	HandlerMessages.sendEmptyMessage(FileSystemActivity.getHandler(activity), 1);
    }
}
