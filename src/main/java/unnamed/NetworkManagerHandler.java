/*
 * Handles numbered messages for a NetworkManagerActivity. Depending on the code, it writes su or
 * an iptables flush to the app's shell, loads the app list into the rule manager and shows it in
 * the list view, dismisses the progress dialog, or shows a reminder toast a limited number of
 * times. Unknown codes are ignored.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.manager.NetworkManagerActivity;

public class NetworkManagerHandler extends Handler {
	final NetworkManagerActivity activity;
	public NetworkManagerHandler(NetworkManagerActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			NetworkManagerActivity.getApp(activity).getShell().sendCommand("su\r");
			break;
		case 4:
			NetworkManagerActivity.getApp(activity).getShell().sendCommand("iptables -F\r");
			break;
		case 5:
			// The rule manager gets its apps before it becomes the adapter, so the list view binds
			// to filled data.
			NetworkManagerActivity.getRuleManager(activity).setApps(NetworkManagerActivity.getAppList(activity));
			NetworkManagerActivity.getListView(activity).setAdapter(NetworkManagerActivity.getRuleManager(activity));
			break;
		case 1:
			if (NetworkManagerActivity.getProgressDialog(activity) != null)
				NetworkManagerActivity.getProgressDialog(activity).dismiss();
			break;
		case 6:
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity.getBaseContext());
			// The counter defaults to 1 when unset. The toast shows while the stored value is 1, 2
			// or 3, and each showing stores one more. That gives three reminders, after which 4 is
			// stored and they stop.
			AppSettings.networkTime = prefs.getInt(AppSettings.networkTimeKey, 1);
			if (AppSettings.networkTime <= 3) {
				Toast.makeText(activity.getBaseContext(),
						R.string.the_network_rules_need_to_be_reset,
						Toast.LENGTH_LONG).show();
				AppSettings.networkTime++;
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(
								activity.getBaseContext()).edit();
				editor.putInt(AppSettings.networkTimeKey, AppSettings.networkTime);
				// commit writes the preference synchronously on this handler's thread.
				editor.commit();
			}
			break;
		}
	}
}
