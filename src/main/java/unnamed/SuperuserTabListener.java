/*
 * Tab click handler that branches on the root state of the app's shared shell. The check runs
 * again on every click, so once the shell reports superuser, the same tab goes straight to making
 * the file system writable without showing the dialog.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.FileSystemActivity;

/**
 * Shows the superuser dialog when the shell has no root, otherwise makes the
 * file system writable.
 * 
 */
public class SuperuserTabListener implements View.OnClickListener {
    final FileSystemActivity activity;

    public SuperuserTabListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        FileSystemActivity.hideFooters(activity);
        // Footers are hidden in both cases. Without a root shell only the superuser dialog
        // appears, and nothing is made writable.
        if (!FileSystemActivity.getApp(activity).getShell().isSuperUser()) {
            FileSystemActivity.showSuperuserDialog(activity);
        } else {
        	FileSystemActivity.makeWritable(activity);
        }
    }
}
