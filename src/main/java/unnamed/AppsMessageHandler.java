/*
 * Maps message codes to static actions of InstalledAppsActivity, so work started elsewhere ends up
 * in the activity on this handler's thread. Codes 200 and 201 control the activity's progress
 * dialog. The other codes trigger a refresh, a launch, details, the list filters and the delivery
 * of package stats.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.gui.cleanup.InstalledAppsActivity;

/**
 * Handler for the InstalledAppsActvity
 * 
 */
public class AppsMessageHandler extends Handler {
    final InstalledAppsActivity activity;

    public AppsMessageHandler(InstalledAppsActivity activity) {
        this.activity = activity;
    }

    /**
     * Unknown codes are ignored. Codes 200 and 201 act only when a progress dialog exists. Code 5
     * rebuilds the list and then posts 200 to dismiss the dialog. Code 8 carries the Bundle sent
     * by PackageStatsObserver.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            InstalledAppsActivity.requestRefresh(activity);
            break;
        case 1:
            InstalledAppsActivity.onLaunchRequested(activity);
            break;
        case 200:
            if (InstalledAppsActivity.getProgressDialog(activity) != null){
            	InstalledAppsActivity.getProgressDialog(activity).dismiss();
            }
            break;
        case 201:
            if (InstalledAppsActivity.getProgressDialog(activity) != null){
            	InstalledAppsActivity.getProgressDialog(activity).show();
            }
            break;
        case 5:
            InstalledAppsActivity.rebuildList(activity);
            // The dismiss is requested as code 200 only after rebuildList returns, so it always
            // follows the rebuild.
            HandlerMessages.sendEmptyMessage(InstalledAppsActivity.getHandler(activity), 200);
            break;
        case 7:
        	InstalledAppsActivity.onDetailsRequested(activity);
            break;
        case 8:
        	InstalledAppsActivity.deliverStats(activity, message.getData());
            break;
        case 10:
        	InstalledAppsActivity.onAllAppsRequested(activity);
            break;
        case 11:
        	InstalledAppsActivity.onThirdPartyRequested(activity);
            break;
        }
    }
}
