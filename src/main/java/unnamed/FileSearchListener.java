/*
 * Receives the search scope and text, builds a find command for the app's shell, then shows the
 * activity's progress display.
 */
package unnamed;

import com.raltador.box.manager.FileSystemActivity;

public class FileSearchListener implements StatusCallback {
	final FileSystemActivity activity;
	public FileSearchListener(FileSystemActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStatus(boolean currentAsRoot, String inputted) {
		String pathWillBeSearched;
		if (currentAsRoot) {
			pathWillBeSearched = "/";
		} else {
			pathWillBeSearched = FileSystemActivity
					.getCurrentPath(activity);
		}

		if (!StringUtils.isNullOrEmpty(inputted)) {
			// Text containing * or ? is used as the name pattern as typed; other text becomes
			// *text*, so abc matches any name containing abc.
			if (inputted.indexOf("*") >= 0
					|| inputted.indexOf("?") >= 0) {
				FileSystemActivity
						.getApp(activity)
						.getShell()
						.sendCommand("find "
								+ shellQuote(pathWillBeSearched) + " -name " + shellQuote(inputted)
								+ "\r");							
			} else {
				FileSystemActivity
						.getApp(activity)
						.getShell()
						.sendCommand("find "
								+ shellQuote(pathWillBeSearched) + " -name " + shellQuote("*" + inputted + "*")
								+ "\r");
			}
		}

		// Progress is shown even when the text is empty and no command is sent.
		FileSystemActivity.showProgress(activity);
	}

	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

}
