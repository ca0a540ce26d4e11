/*
 * Deletes every path from the activity's temporary file list, then every path from its temporary
 * directory list, checking the cancel flag before each deletion. Cancelling returns at once, so no
 * message is sent. If both lists finish, two empty messages go to the activity's scan handler,
 * what 4 and then what 5.
 */
package unnamed;

import com.raltador.box.gui.cleanup.CleanUpTempActivity;

import java.io.File;
import java.util.List;

/**
 * Deletes the temporary files and directories unless the clean up is cancelled.
 */
public class CleanUpTempTask implements Runnable
{
	final CleanUpTempActivity activity;

	public CleanUpTempTask(CleanUpTempActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void run()
	{
		List<String> tmpFiles = CleanUpTempActivity.getTmpFiles(activity);
		for (String path : tmpFiles)
		{
			if (CleanUpTempActivity.isCancelled(activity))
			{
				return;
			}
			File f = new File(path);
			FileUtils.deleteRecursively(f);
		}
		List<String> tmpDir = CleanUpTempActivity.getTmpDirs(activity);
		for (String path : tmpDir)
		{
			if (!CleanUpTempActivity.isCancelled(activity))
			{
				File f = new File(path);
				FileUtils.deleteRecursively(f);
			}
			else
			{
				return;
			}
		}
		HandlerMessages.sendEmptyMessage(CleanUpTempActivity.getScanHandler(activity), 4);
		HandlerMessages.sendEmptyMessage(CleanUpTempActivity.getScanHandler(activity), 5);
	}
}
