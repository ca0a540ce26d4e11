package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.FileSystemActivity;

public class FileSystemDialogListener implements DialogInterface.OnClickListener {
    final FileSystemActivity activity;

    public FileSystemDialogListener(FileSystemActivity activty) {
        this.activity = activty;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Every button posts message 11, and which is ignored.
        HandlerMessages.sendEmptyMessage(FileSystemActivity.getHandler(activity), 11);
    }
}
