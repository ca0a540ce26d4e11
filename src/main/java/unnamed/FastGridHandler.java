/*
 * Handler that asks its FastGridListActivity to reload on message code 1 and ignores every other
 * code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.grid.FastGridListActivity;

public class FastGridHandler extends Handler {
	final FastGridListActivity activity;
	public FastGridHandler(FastGridListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case 1:
			FastGridListActivity.onReloadRequested(activity);
			break;
		}
	}
}
