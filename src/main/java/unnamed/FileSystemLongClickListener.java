/*
 * Long-press handler that stores the pressed position in the file system activity and opens the
 * file list's context menu; returning true marks the long press as consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.manager.FileSystemActivity;

public class FileSystemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileSystemActivity activity;
	public FileSystemLongClickListener(FileSystemActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileSystemActivity.setSelectedPosition(activity, position);
		FileSystemActivity.getFileList(activity).showContextMenu();
		return true;
	}

}
