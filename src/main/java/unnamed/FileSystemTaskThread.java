/*
 * Thread whose run passes its output string to FileSystemActivity.showSearchResults for the given
 * activity, on whichever thread calls run.
 */
package unnamed;

import com.raltador.box.manager.FileSystemActivity;

public class FileSystemTaskThread extends Thread {
	private String output;
	final FileSystemActivity activity;
	
	public FileSystemTaskThread(FileSystemActivity activity, String output) {
		this.activity = activity;
		this.output = output;
	}

	public void run()
	{
		FileSystemActivity.showSearchResults(this.activity, output);
	}
}
