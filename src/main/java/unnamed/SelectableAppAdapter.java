/*
 * Backs a list or grid of apps the user can tick, where each AppSelection holds an ApplicationInfo
 * and a selected flag. getView shows the app's label and icon plus a checkbox that mirrors the
 * flag, and the checkbox changes the flag through ToggleClickListener. getSelectedItems and
 * clearSelection read and reset those flags across the list given to setItems.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectableAppAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List items;
	private PackageManager packageManager;

	public SelectableAppAdapter(Context context, PackageManager manager) {
		this.context = context;
		this.packageManager = manager;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Builds a new list of the selected entries in their original order. Null entries are skipped,
	 * and a null backing list yields an empty list.
	 */
	public List getSelectedItems() {
		List items = new ArrayList();
		if (this.items != null) {
			for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
				AppSelection selection = (AppSelection) iterator.next();
				if (selection != null && selection.isSelected()) {
					items.add(selection);
				}
			}
		}
		return items;
	}

	/**
	 * Keeps the list by reference without notifying observers.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * When no list is set, nothing changes and no redraw is requested.
	 */
	public void clearSelection() {
		if (items != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				AppSelection item = (AppSelection) iterator.next();
				if (item != null)
					item.setSelected(false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike getSelectedItems and clearSelection, this has no null guard, so it throws before
	 * setItems is called.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView supplies its AppViewHolder from the tag, so the four child lookups
	 * run only for newly inflated rows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AppViewHolder holder;
		if (convertView == null) {
			row = inflater
					.inflate(com.raltador.box.R.layout.fastgriditemlayout, null);
			holder = new AppViewHolder(this);
			holder.nameText = (TextView) row
					.findViewById(com.raltador.box.R.id.app_name);
			holder.iconView = (ImageView) row
					.findViewById(com.raltador.box.R.id.app_icon);
			holder.infoText = (TextView) row
					.findViewById(com.raltador.box.R.id.app_info);
			holder.checkBox = (CheckBox) row
					.findViewById(com.raltador.box.R.id.app_checkbox);
			row.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		AppSelection curItem = (AppSelection) items.get(position);
		if (curItem != null) {
			// The label and icon are loaded from the PackageManager on every bind; nothing is
			// cached between calls.
			String label = curItem.getAppInfo().loadLabel(packageManager)
					.toString();
			if (label != null) {
				holder.nameText.setText(label);
			}
			Drawable icon = curItem.getAppInfo().loadIcon(packageManager);
			if (icon != null) {
				holder.iconView.setImageDrawable(icon);
			}
			holder.checkBox.setChecked(curItem.isSelected());
			// A new listener on each bind ties a recycled checkbox to the AppSelection it now
			// shows.
			holder.checkBox.setOnClickListener(new ToggleClickListener(this,curItem));
		}
		return row;
	}

}
