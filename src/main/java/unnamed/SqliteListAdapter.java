/*
 * List adapter that shows PathInfo rows with an icon, file name and path, reusing recycled row
 * views through a holder kept in each view's tag. Rows under an app data path show that package's
 * installed icon, falling back to the SQLite drawable when the package is not found; other rows
 * show the drawable named icon.
 */
package unnamed;

import android.content.Context;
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

public class SqliteListAdapter extends BaseAdapter {
	private List items;
	private Context context;

	private LayoutInflater inflater;

	public SqliteListAdapter(Context context) {
		this.context = context;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void removeItem(PathInfo item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * Unlike a plain setter, this notifies observers, so the list redraws with the new items at
	 * once.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}


	public int getCount() {
		// setItems must be called first, because the list field starts out null.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		IconTextRowHolder holder = null;
		View view = null;

		if (convertView == null) {
			view = inflater.inflate(R.layout.sqliterow, null);

			holder = new IconTextRowHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.appIconImage);
			holder.title = (TextView) view.findViewById(R.id.appDatabaseName);
			holder.subtitle = (TextView) view
					.findViewById(R.id.appDatabaseInfo);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (IconTextRowHolder) view.getTag();

		}
		PathInfo info = (PathInfo) items.get(position);
		if (info != null) {
			if (info.isAppDataPath()) {
				Drawable icon = null;
				try {
					icon = context.getPackageManager().getApplicationIcon(
							info.getPackageName());
					holder.icon.setImageDrawable(icon);
				} catch (PackageManager.NameNotFoundException nnfe) {
					icon = context.getApplicationContext().getResources()
							.getDrawable(R.drawable.sqlite_icon);
					holder.icon.setImageDrawable(icon);
				}
			} else {
				holder.icon.setImageDrawable(context.getApplicationContext()
						.getResources().getDrawable(R.drawable.icon));
			}
			holder.title.setText(info.getFileName());
			holder.subtitle.setText(info.getPath());
		}
		return view;
	}

}
