package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.task.RunningTaskActivity;

/**
 * Handler for the RunningTaskActivity
 * 
 */
public class RunningTaskHandler extends Handler {
    final RunningTaskActivity activity;

    public RunningTaskHandler(RunningTaskActivity activty) {
        this.activity = activty;
    }

    public void handleMessage(android.os.Message message) {
        // Codes 0, 1, 2, 3 and 5 trigger refresh, launch, list update, kill selected and kill all.
        // Code 4 and any other code are ignored.
        switch (message.what) {
            case 0:
            	RunningTaskActivity.refreshFrom(activity);
                break;
            case 1:
            	RunningTaskActivity.launchFrom(activity);
                break;
            case 2:
            	RunningTaskActivity.updateListFrom(activity);
                break;
            case 3:
                RunningTaskActivity.killSelectedFrom(activity);
                break;
            case 5:
            	RunningTaskActivity.killAllFrom(activity);
                break;
        }
    }
}
