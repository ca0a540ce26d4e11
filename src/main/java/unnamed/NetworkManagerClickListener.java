/*
 * Each click on the view it is set on calls NetworkManagerActivity.showSuDialog for the held
 * activity.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerClickListener implements View.OnClickListener
{
    final NetworkManagerActivity activity;
    public NetworkManagerClickListener(NetworkManagerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        NetworkManagerActivity.showSuDialog(activity);
    }
}
