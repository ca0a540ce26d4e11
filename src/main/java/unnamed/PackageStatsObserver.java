/*
 * Binder callback that turns an asynchronous package-size result into a handler message for
 * InstalledAppsActivity. A caller sets the package name before handing the observer to a size
 * request. Later the activity's handler receives what 8 with a Bundle holding the keys "p" and
 * "passed", plus "PackageStats" on success. The name is one shared field, so an observer reused
 * for overlapping requests labels each result with the last name set.
 */
package unnamed;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.util.Log;

import com.raltador.box.gui.cleanup.InstalledAppsActivity;

/**
 * A callback for the getPackageSizeInfo call to fill out the package sizing details
 * 
 */
public class PackageStatsObserver extends IPackageStatsObserver.Stub {
    final InstalledAppsActivity activity;
    /**
     * This stays null until setPackageName runs; in that case "p" is put into the Bundle as null.
     */
    private String packageName;

    public PackageStatsObserver(InstalledAppsActivity activity) {
        this.activity = activity;
    }

    /**
     * This must be set before each stats request, because the callback reports whatever name is
     * current when it fires.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Packs the result into a Bundle and sends message 8 to the activity handler. Stats are added
     * only on success with non-null stats, while "passed" is always set.
     */
    public void onGetStatsCompleted(PackageStats stats, boolean success) {
        // The result travels as a message, so the activity's handler processes it on its own
        // looper rather than on the binder thread that delivers this callback.
        Bundle data = new Bundle();
        data.putString("p", packageName);
        data.putBoolean("passed", success);
        if (success && stats != null) {
            data.putParcelable("PackageStats", stats);
        } else {
            Log.w(InstalledAppsActivity.getLogTag(), "Invalid package stats from PackageManager");
        }
        HandlerMessages.sendMessageWithData(InstalledAppsActivity.getHandler(activity), 8, data);
    }
}
