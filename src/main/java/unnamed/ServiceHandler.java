package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.task.ServiceActivity;

public class ServiceHandler extends Handler {
	final ServiceActivity activity;
	public ServiceHandler(ServiceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Codes as ServiceActivity sends them: 0 update list, 1 launch, 2 kill selected, 3 kill
		// all, 5 refresh; any other code is ignored.
		switch (msg.what) {
		case 0:
			ServiceActivity.updateListFrom(activity);
			break;
		case 1:
			ServiceActivity.launchFrom(activity);
			break;
		case 2:
			ServiceActivity.killSelectedFrom(activity);
			break;
		case 3:
			ServiceActivity.killAllFrom(activity);
			break;
		case 5:
			ServiceActivity.refreshFrom(activity);
			break;
		}
	}
}
