/*
 * Backs a list whose items are ApplicationInfo objects, each shown as a label, an icon and a size
 * line. Sizes arrive separately through setSizes as a map from package name to PackageStats. Only
 * getView reads them, so the caller must refresh the list after setting them. Rows are recycled
 * through an IconRowHolder kept in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.List;
import java.util.Map;

/**
 * Adapter listing installed applications with their label, icon and total size.
 */
public class AppSizeAdapter extends BaseAdapter {

	/**
	 * Must hold ApplicationInfo objects, because getView casts each one.
	 */
	private List items;
	private Context context;
	private Map sizes;
	private PackageManager pm;
	private LayoutInflater inflater;

	public AppSizeAdapter(Context context, List installedPackages, PackageManager pm) {
		this.context = context;
		this.items = installedPackages;
		this.pm = pm;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Adds code, cache and data sizes, for example 1000+200+300=1500. Returns -1 when there are no
	 * stats.
	 */
	private long computeTotalSize(PackageStats stats) {
		long totalSize = -1L;
		if (stats != null) {
			totalSize = stats.codeSize + stats.cacheSize + stats.dataSize;
		}
		return totalSize;
	}

	/**
	 * -1 is shown as the literal "-1"; any other value is formatted as a file size.
	 */
	private CharSequence formatSize(long size) {
		return size == -1L ? "-1" : Formatter.formatFileSize(context, size);
	}

	/**
	 * This does not call notifyDataSetChanged.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	public void removeItem(int position) {
		// Removing by index shifts the later rows down. An index outside the list throws from
		// List.remove.
		items.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Sizes map package names to PackageStats. Setting them does not refresh the list.
	 */
	public void setSizes(Map sizes) {
		this.sizes = sizes;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IconRowHolder holder = null;
		View view = null;

		// A new row is inflated only when no view is offered for reuse. The holder stored as its
		// tag saves repeated findViewById calls.
		if (convertView == null) {
			// Passing null as the parent means the row is inflated without the list's layout
			// parameters.
			view = inflater.inflate(R.layout.app_info_item, null);

			holder = new IconRowHolder(this);
			holder.title = (TextView) view.findViewById(R.id.app_name);
			holder.icon = (ImageView) view.findViewById(R.id.app_icon);
			holder.subtitle = (TextView) view.findViewById(R.id.app_size);

			view.setTag(holder);

		} else {
			view = convertView;
			// A recycled view must have been made here, because its tag is cast to IconRowHolder.
			holder = (IconRowHolder) view.getTag();

		}

		ApplicationInfo info = (ApplicationInfo) items.get(position);
		if (info != null) {
			String name = info.loadLabel(pm).toString();
			if (name != null) {
				holder.title.setText(name);
			}

			Drawable icon = info.loadIcon(pm);
			if (icon != null) {
				holder.icon.setImageDrawable(icon);
			}
			
			// With no sizes map, the subtitle is left as it was. A package missing from the map
			// shows -1.
			if (sizes != null) {
				PackageStats stats = (PackageStats) sizes.get(info.packageName);
				long size = computeTotalSize(stats);
				holder.subtitle.setText(formatSize(size));
			}
		}
		return view;
	}

}
