package unnamed;

import com.raltador.box.manager.FileSystemActivity;

/**
 * Runs showSearchResults on this worker thread once started. Calling run() directly would block
 * the caller.
 */
public class FileSystemTaskThread extends Thread {
	private String path;
	final FileSystemActivity activity;
	
	public FileSystemTaskThread(FileSystemActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	public void run()
	{
		FileSystemActivity.showSearchResults(this.activity, path);
	}
}
