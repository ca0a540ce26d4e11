/*
 * Click handler that takes the file browser back to its starting listing. It hides the activity's
 * footers, empties the stored path and asks the app's shared shell for a long-format directory
 * listing.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.FileSystemActivity;

public class HomeTabListener implements View.OnClickListener {
    final FileSystemActivity activity;

    public HomeTabListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        FileSystemActivity.hideFooters(activity);
        // The path is cleared before "ls -l" is sent. The trailing carriage return ends the shell
        // command line.
        FileSystemActivity.setCurrentPath(activity, "");
        FileSystemActivity.getApp(activity).getShell().sendCommand("ls -l\r");
    }
}
