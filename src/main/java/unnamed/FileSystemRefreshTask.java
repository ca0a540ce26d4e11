/*
 * Runnable that dismisses the activity's progress dialog if one exists, then lists the current
 * path again by sending ls -l to the app's shell.
 */
package unnamed;

import com.raltador.box.manager.FileSystemActivity;

public class FileSystemRefreshTask implements Runnable {
	final FileSystemActivity activity;
	public FileSystemRefreshTask(FileSystemActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if (FileSystemActivity.getProgressDialog(activity) != null) {
			FileSystemActivity.getProgressDialog(activity).dismiss();
		}
		// Quoting keeps a path with spaces as a single argument to ls.
		String command = "ls -l " + shellQuote(FileSystemActivity.getCurrentPath(activity))
		+ "\r";
		
		FileSystemActivity.getApp(activity).getShell().sendCommand(command);
		
	}

	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

}
