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

    public RunningTaskHandler(RunningTaskActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        // Codes as RunningTaskActivity sends them: 0 refresh, 1 launch, 2 kill selected, 3 kill
        // all and 5 update the list. Code 4 and any other code are ignored.
        switch (message.what) {
            case 0:
            	RunningTaskActivity.refreshFrom(activity);
                break;
            case 1:
            	RunningTaskActivity.launchFrom(activity);
                break;
            case 2:
                RunningTaskActivity.killSelectedFrom(activity);
                break;
            case 3:
            	RunningTaskActivity.killAllFrom(activity);
                break;
            case 5:
            	RunningTaskActivity.updateListFrom(activity);
                break;
        }
    }
}
