/*
 * Dialog click listener tied to the file-system activity; its onClick body is empty, so a click
 * runs nothing here.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.FileSystemActivity;

public class FileSystemClickListener implements DialogInterface.OnClickListener {
    final FileSystemActivity activity;

    public FileSystemClickListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
