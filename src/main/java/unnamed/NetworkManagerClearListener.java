/*
 * Click listener that hands each click to NetworkManagerActivity.resetRulesOf for the activity
 * given at construction.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerClearListener implements View.OnClickListener {
	final NetworkManagerActivity activity;
	public NetworkManagerClearListener(NetworkManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		NetworkManagerActivity.resetRulesOf(activity);
	}
}
