/*
 * Backs a file list view with FileItem entries, showing a name, icon, summary and checkbox for
 * each. A FileItem whose File is null stands for the parent-directory row: it is shown as "..",
 * its checkbox is hidden, and select-all and deselect-all pass it over. setFiles must supply a
 * list before any other method runs, since all of them iterate or index it. Multi-select mode
 * decides whether file checkboxes are visible, and switching it on first clears every selection.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.Iterator;
import java.util.List;

public class FileBrowserAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List files;
	private boolean multiSelect = false;

	public FileBrowserAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The value -1 is shown as the literal "-1"; any other length becomes a human-readable size
	 * through Formatter.
	 */
	private String formatSize(long length) {
		return length == -1L ? "-1" : Formatter.formatFileSize(context, length);
	}

	/**
	 * Null entries and the parent row are skipped. The redraw afterwards makes the checked state
	 * visible.
	 */
	public void selectAll() {
		for (Iterator iterator = files.iterator(); iterator.hasNext();) {
			FileItem curItem = (FileItem) iterator.next();
			if (curItem != null && curItem.getFile() != null)
				curItem.setSelected(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps the list by reference and does not notify observers, so the caller decides when the
	 * view refreshes.
	 */
	public void setFiles(List files) {
		this.files = files;
	}

	/**
	 * Turning the mode on clears earlier selections before the redraw. Turning it off keeps the
	 * selections but hides the checkboxes.
	 */
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		if (this.multiSelect)
			deselectAll();
		notifyDataSetChanged();
	}

	public void deselectAll() {
		for (Iterator iterator = files.iterator(); iterator.hasNext();) {
			FileItem curItem = (FileItem) iterator.next();
			if (curItem != null && curItem.getFile() != null)
				curItem.setSelected(false);
		}
		notifyDataSetChanged();
	}

	public List<FileItem> getFiles() {
		return files;
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView brings its FileViewHolder in its tag, so findViewById runs only for
	 * newly inflated rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		FileViewHolder holder;
		if (convertView == null) {
			row = inflater.inflate(R.layout.filerowlayout,
					null);
			holder = new FileViewHolder(this);
			holder.name = (TextView) row.findViewById(R.id.textFileName);
			holder.icon = (ImageView) row.findViewById(R.id.imageIcon);
			holder.summary = (TextView) row.findViewById(R.id.textFileInfo);
			holder.checkBox = (CheckBox) row.findViewById(R.id.fileCheckBox);
			row.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		FileItem curItem = (FileItem) files.get(position);
		if (curItem != null) {

			if (curItem.getFile() != null) {
				holder.name.setText(curItem.getFile().getName());
				if(multiSelect)
					holder.checkBox.setVisibility(View.VISIBLE);
				else
					holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				holder.name.setText("..");
				holder.checkBox.setVisibility(View.INVISIBLE);
			}
			// getIconResId must return a valid drawable resource for every item, the parent row
			// included, or getDrawable fails.
			Drawable iconDrawable = this.context.getResources().getDrawable(
					curItem.getIconResId());
			holder.icon.setImageDrawable(iconDrawable);

			// A directory shows only the item's name. A file shows name, space, size label and
			// formatted length; a 0-byte file shows its formatted zero size.
			if (curItem.getFile() != null) {
				if (curItem.getFile().isDirectory()) {
					holder.summary.setText(curItem.getName());
				} else {
					StringBuilder sb = new StringBuilder(curItem.getName());
					sb.append(" ").append(this.context.getString(R.string.size))
							.append(formatSize(curItem.getFile().length()));
					holder.summary.setText(sb.toString());
				}
			} else {
				holder.summary.setText(R.string.back_to_parent_directory);
			}

			// A fresh listener on every bind makes a recycled checkbox act on the item now shown,
			// not on the one it showed before.
			holder.checkBox.setChecked(curItem.isSelected());
			holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, curItem, holder));
			
		}

		return row;
	}
}
