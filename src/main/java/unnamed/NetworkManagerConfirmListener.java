/*
 * Dialog button listener that sends empty message code 3 through HandlerMessages to the activity's
 * handler. In NetworkManagerHandler, code 3 writes su to the app's shell.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerConfirmListener implements DialogInterface.OnClickListener {
	final NetworkManagerActivity activity;
	public NetworkManagerConfirmListener(NetworkManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
		HandlerMessages.sendEmptyMessage(NetworkManagerActivity.getHandler(activity), 3);

	}

}
