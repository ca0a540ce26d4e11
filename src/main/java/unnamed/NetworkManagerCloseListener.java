/*
 * Click listener that finishes its NetworkManagerActivity, closing the screen, on any click.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerCloseListener implements View.OnClickListener {
	final NetworkManagerActivity activity;
	public NetworkManagerCloseListener(NetworkManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.finish();
	}
}
