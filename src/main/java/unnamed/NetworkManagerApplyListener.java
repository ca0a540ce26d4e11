/*
 * Click listener that passes each click to NetworkManagerActivity.applyRulesOf for the activity it
 * was built with.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerApplyListener implements View.OnClickListener {
	final NetworkManagerActivity activity;
	public NetworkManagerApplyListener(NetworkManagerActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		NetworkManagerActivity.applyRulesOf(activity);
	}
}
