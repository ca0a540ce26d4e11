/*
 * Reacts only to message code 1: it dismisses the activity's progress dialog if there is one,
 * clears any earlier worker and stores a new CleanUpThread built for the activity. Other codes are
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.cleanup.CleanUpCommonActivity;

public class CleanUpHandler extends Handler {
	
	final CleanUpCommonActivity activity;
	
	public CleanUpHandler(CleanUpCommonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if(CleanUpCommonActivity.getProgressDialog(this.activity) != null)
			{
				CleanUpCommonActivity.getProgressDialog(this.activity).dismiss();
			}
			if(CleanUpCommonActivity.getWorker(this.activity) != null)
			{
				CleanUpCommonActivity.setWorker(activity, null);
			}
			CleanUpCommonActivity.setWorker(activity, new CleanUpThread(activity));
			break;
		}
	}
}
