/*
 * Click listener that calls NetworkManagerActivity.runCheck for its stored activity whenever the
 * view is clicked.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerButtonListener implements View.OnClickListener {
	final NetworkManagerActivity activity;
	public NetworkManagerButtonListener(NetworkManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(View view) {
		NetworkManagerActivity.runCheck(activity);
	}

}
