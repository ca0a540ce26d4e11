/*
 * Dialog button listener whose click takes no action, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerNoOpListener implements DialogInterface.OnClickListener {
	final NetworkManagerActivity activity;
	public NetworkManagerNoOpListener(NetworkManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {

	}

}
