/*
 * Click handler that launches the first activity listed in a package's info as a launcher main
 * activity through the host activity's startApp.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Toast;

import com.raltador.box.AndBoxActivity;
import com.raltador.box.R;

public class LaunchAppListener implements View.OnClickListener {

    final AndBoxActivity activity;
    final PackageInfo info;

    public LaunchAppListener(AndBoxActivity activity, PackageInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when the info or its activity array is null.
        if (info != null && info.activities != null) {
            ActivityInfo ai = info.activities[0];
            if (ai != null) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The component uses the first activity's package and class name, so the launch
                // targets that exact activity.
                intent.setComponent(new ComponentName(
                        ai.packageName, ai.name));
                activity.startApp(intent);
            } else {
                // A null first entry shows an unable-to-open toast instead.
                Toast.makeText(activity.getBaseContext(),
                        R.string.unabletoopensoftware,
                        Toast.LENGTH_SHORT).show();
            }
        }// end if
    }
}
