/*
 * Handles a tap on a file browser row, but only while the activity reports its footer hidden, and
 * then hides the footers. A directory row is pushed to history, made the current path and listed
 * with ls -l through the app's shell. A file row is opened with a view intent typed from its
 * extension. A row without a file goes to the parent folder.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.manager.FileSystemActivity;

public class FileSystemItemClickListener implements AdapterView.OnItemClickListener {
	final FileSystemActivity activity;

	public FileSystemItemClickListener(FileSystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (FileSystemActivity.isFooterHidden(activity)) {
			FileSystemActivity.hideFooters(activity);

			FileItem selected = (FileItem) FileSystemActivity
					.getFileAdapter(activity).getItem(position);

			if (selected != null
					&& selected.getFile() != null) {
				if (selected.getFile().isDirectory()) {
					// directory
					FileSystemActivity.pushHistory(activity);
					
					// History is pushed before the path changes, so the saved entry is the folder
					// being left.
					FileSystemActivity.setCurrentPath(
							activity, selected.getFile().getPath());
					
					FileSystemActivity.setInfoPrefix(activity, selected.getName());
					
					// reload a new file list
					String command = "ls -l "
							+ shellQuote(FileSystemActivity.getCurrentPath(activity))
							+ "\r";
					
					FileSystemActivity.getApp(activity).getShell().sendCommand(command);
				} else {
					// open this file with the default app
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("file://"
							+ selected.getFile().getPath());

					// The MIME type comes from the extension of the canonical path; for photo.jpg
					// the extension jpg is looked up in the platform type map.
					String type = null;
					try {
						MimeTypeMap map = MimeTypeMap.getSingleton();

						String ext = MimeTypeMap
								.getFileExtensionFromUrl(selected
										.getFile().getCanonicalPath());
						type = map.getMimeTypeFromExtension(ext);

						// When no type is known for the extension, no activity starts and no
						// message is shown.
						if (type != null) {
							intent.setDataAndType(uri, type);
							activity.startActivityForResult(intent, 1);
						}

					} catch (Exception e) {
						Toast.makeText(activity.getBaseContext(),
								R.string.unabletoopensoftware,
								Toast.LENGTH_SHORT).show();
					}
				}// end if not directory
			} else {
				// go to parent
				FileSystemActivity.goToParent(activity);
			}
		}// end if

	}

	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}
}
