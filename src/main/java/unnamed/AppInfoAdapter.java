/*
 * Feeds a list view from a caller-supplied list of ApplicationInfo objects. Each row shows the
 * app's label, its icon, a fixed description and an enabled or disabled status. getView loads the
 * label and icon through the PackageManager given to the constructor. replaceApp writes into that
 * same stored list and asks attached views to redraw.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.List;

public class AppInfoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List apps;
	private PackageManager packageManager;
	
	public AppInfoAdapter(Context context,List list,
			PackageManager manager)
	{
		this.context=context;
		apps = list;
		this.packageManager = manager;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * pos must be a valid index. set replaces the entry rather than inserting one, so getCount
	 * stays the same.
	 */
	public void replaceApp(int pos,ApplicationInfo appInfo) {
		apps.set(pos, appInfo);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return apps.size();
	}

	public Object getItem(int position) {
		return apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView brings its DetailRowHolder in its tag, so the four child views are
	 * looked up only when a row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DetailRowHolder holder;
		if (convertView==null) {
			row = inflater.inflate(R.layout.app_info_item, null);
			holder = new DetailRowHolder(this);
			holder.title = (TextView)row.findViewById(R.id.app_name);
			holder.icon = (ImageView)row.findViewById(R.id.app_icon);
			holder.subtitle = (TextView)row.findViewById(R.id.app_size);
			holder.detail = (TextView)row.findViewById(R.id.app_description);
			row.setTag(holder);
		} else {
			holder = (DetailRowHolder)convertView.getTag();
		}
		
		// A null entry skips all binding, so a recycled row keeps showing the app it held before.
		ApplicationInfo curItem = (ApplicationInfo)apps.get(position);
		if (curItem!=null) {
			String label = curItem.loadLabel(packageManager).toString();
			if (label!=null) {
				holder.title.setText(label);
			}
			Drawable icon = curItem.loadIcon(packageManager);
			if (icon!=null) {
				holder.icon.setImageDrawable(icon);
			}
			holder.detail.setText(R.string.auto_star_app);
			// Follows ApplicationInfo.enabled; for example, a disabled app shows the disable
			// string.
			holder.subtitle.setText(curItem.enabled ? R.string.enable : R.string.disable);
		}
		return row;
	}
}
