/*
 * Keeps the name, icon, checkbox and summary views of one file-list row, along with the
 * FileBrowserAdapter that built it.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder {
	TextView name;
	ImageView icon;
	CheckBox checkBox;
	TextView summary;

	final FileBrowserAdapter owner;

	FileViewHolder(FileBrowserAdapter owner) {
		this.owner = owner;
	}
}
