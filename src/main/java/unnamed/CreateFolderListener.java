/*
 * Dialog button handler that turns the typed name into a mkdir command for the app's shell,
 * placing the folder under the activity's current path; blank input shows a toast instead.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.manager.FileSystemActivity;

public class CreateFolderListener implements DialogInterface.OnClickListener {
	final FileSystemActivity activity;
	final EditText input;
	public CreateFolderListener(FileSystemActivity activity, EditText input){
		this.activity = activity;
		this.input = input;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String file = input.getText().toString();
		// Empty input, or only spaces, shows a toast and no command is sent.
		if (file != null && !"".equals(file.trim())) {
			// Surrounding spaces are dropped, so "  docs " becomes a folder named docs.
			file = file.trim();			
			String fullpath = FileSystemActivity
					.getCurrentPath(activity)
					+ "/" + file;
			FileSystemActivity.getApp(activity).getShell().sendCommand("mkdir " + shellQuote(fullpath) + "\r");
		} else {
			Toast.makeText(activity.getBaseContext(),
					R.string.folder_name_is_null, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Wraps s in single quotes and rewrites each inner quote as '\'', so it's becomes 'it'\''s',
	 * one literal shell word.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

}
