/*
 * Handler that maps message codes to RunningAppProcessActivity actions: 0 refreshes, 1 launches
 * the selected process, 2 kills it, 5 reloads, 12 sets the all-processes filter and 13 sets the
 * third-party filter. Other codes are ignored. Each action runs on the thread whose Looper this
 * Handler is bound to.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.task.RunningAppProcessActivity;

public class RunningAppProcessHandler extends Handler {
	final RunningAppProcessActivity activity;
	
	public RunningAppProcessHandler(RunningAppProcessActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
			case 0:
				RunningAppProcessActivity.callRefreshList(activity);
				break;
			case 1:
				RunningAppProcessActivity.callLaunchSelected(activity);
				break;
			case 2:
				RunningAppProcessActivity.callKillSelected(activity);
				break;
			case 5:
				RunningAppProcessActivity.callReload(activity);
				break;
			case 12:
				RunningAppProcessActivity.callSetAllProcessesFilter(activity);
				break;
			case 13:
				RunningAppProcessActivity.callSetThirdPartyFilter(activity);
				break;
			default:
				break;
		}
	}
}
