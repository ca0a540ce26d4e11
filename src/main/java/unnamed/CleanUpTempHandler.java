/*
 * Turns numbered messages into updates on a CleanUpTempActivity, on the thread that owns this
 * handler's Looper. The updates show scan results, set the scanned directory, report progress,
 * dismiss the progress dialog, or reset both size texts to "0".
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.cleanup.CleanUpTempActivity;

public class CleanUpTempHandler extends Handler {
	final CleanUpTempActivity activity;
	public CleanUpTempHandler(CleanUpTempActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Codes 1 and 3 expect a String in obj, and code 1 also passes arg1 as the progress value.
		// Unknown codes are ignored.
		switch (msg.what) {
		case 2:
			CleanUpTempActivity.invokeShowScanResult(activity);
			break;
		case 3:
			String dir = (String) msg.obj;
			CleanUpTempActivity.invokeSetScanDir(activity, dir);
			break;
		case 1:
			String name = (String) msg.obj;
			CleanUpTempActivity.invokeUpdateProgress(activity, msg.arg1, name);
			break;
		case 4:
			if (CleanUpTempActivity.getProgressDialog(activity) != null)
				CleanUpTempActivity.getProgressDialog(activity).dismiss();
			break;
		case 5:
			CleanUpTempActivity.getFolderSizeText(activity).setText("0");
			CleanUpTempActivity.getFileSizeText(activity).setText("0");
			break;
		}
	}
}
