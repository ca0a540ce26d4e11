package unnamed;

import android.view.View;

import com.raltador.box.manager.FileSystemActivity;

/**
 * Shows the superuser dialog when the shell has no root, otherwise makes the
 * file system writable.
 * 
 */
public class FileSystemToggleListener implements View.OnClickListener {
    final FileSystemActivity activity;

    public FileSystemToggleListener(FileSystemActivity activty) {
        this.activity = activty;
    }

    public void onClick(View view) {
        FileSystemActivity.hideFooters(activity);
        // Footers are hidden in both cases. Without a root shell only the superuser dialog
        // appears, and nothing is made writable.
        if (!FileSystemActivity.getApp(activity).getShell().isRoot()) {
            FileSystemActivity.showSuperuserDialog(activity);
        } else {
        	FileSystemActivity.makeWritable(activity);
        }
    }
}
