/*
 * Dialog button handler for the file system activity whose click method is empty, so it adds no
 * action.
 */
package unnamed;

import android.content.DialogInterface;

import com.raltador.box.manager.FileSystemActivity;

public class FileSystemCancelListener implements DialogInterface.OnClickListener{
	final FileSystemActivity activity;
	public FileSystemCancelListener(FileSystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
