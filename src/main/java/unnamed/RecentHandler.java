/*
 * Routes messages to RecentActivity by what code: 0 calls callReload, 1 callLaunchSelected, 2
 * callKillSelected and 5 callRefreshList. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.task.RecentActivity;

public class RecentHandler extends Handler {
	final RecentActivity activity;

	public RecentHandler(RecentActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			RecentActivity.callReload(activity);
			break;
		case 1:
			RecentActivity.callLaunchSelected(activity);
			break;
		case 2:
			RecentActivity.callKillSelected(activity);
			break;
		case 5:
			RecentActivity.callRefreshList(activity);
			break;
		}
	}
}
