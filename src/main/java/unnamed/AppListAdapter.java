/*
 * Feeds a list view with one row per ProcessInfo, showing the package's icon, its package name and
 * a short summary of user, PID and PPID. The caller hands over the backing list through setItems,
 * and removeItem edits that same list and then refreshes the view. Rows are recycled: a new row is
 * inflated once with a ProcessRowHolder kept in its tag, and later calls reuse those cached child
 * views.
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

public class AppListAdapter extends BaseAdapter {
    /**
     * Raw list shared with the caller by reference, since setItems only stores it, so outside
     * changes appear on the next refresh.
     */
    private List items;
    private Context context;
    private LayoutInflater inflater;
    private PackageManager packageManager;

    public AppListAdapter(Context context, PackageManager pm) {
        this.context = context;
        this.packageManager = pm;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes the first element equal to the item and calls notifyDataSetChanged so the list
     * redraws.
     */
    public void removeItem(ProcessInfo item) {
        this.items.remove(item);
        this.notifyDataSetChanged();
    }

    public void setItems(List items) {
        // Unlike removeItem, this does not call notifyDataSetChanged, so the view only picks up
        // the new list on its next refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProcessRowHolder holder;
        View row;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            row = this.inflater.inflate(R.layout.rowlayout, null);
            holder = new ProcessRowHolder(this);
            holder.name = (TextView) row.findViewById(R.id.appName);
            holder.icon = (ImageView) row.findViewById(R.id.appIcon);
            holder.summary = (TextView) row.findViewById(R.id.appInfo);
            row.setTag(holder);
        } else {
            holder = (ProcessRowHolder) convertView.getTag();
            row = convertView;
        }
        ProcessInfo item = (ProcessInfo) this.items.get(position);
        if (item != null) {
            try {
                Drawable icon = this.packageManager.getApplicationIcon(item.getPackageName());
                if (icon != null) {
                    holder.icon.setImageDrawable(icon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package the PackageManager cannot find gets the app_android icon instead.
                holder.icon.setImageResource(R.drawable.app_android);
            }
            holder.name.setText(item.getPackageName());

            // Each part is added only when present and ends with a space; e.g. user "root", pid
            // "12" and no ppid give the user label, "root ", then "PID", the colon string and "12
            // ".
            StringBuilder summaryBuilder = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(item.getUser())) {
                summaryBuilder.append(this.context.getString(R.string.user));
                summaryBuilder.append(item.getUser());
                summaryBuilder.append(" ");
            }
            if (!StringUtils.isNullOrEmpty(item.getPid())) {
                summaryBuilder.append("PID");
                summaryBuilder.append(this.context.getString(R.string.colon));
                summaryBuilder.append(item.getPid());
                summaryBuilder.append(" ");
            }
            if (!StringUtils.isNullOrEmpty(item.getPpid())) {
                summaryBuilder.append("PPID");
                summaryBuilder.append(this.context.getString(R.string.colon));
                summaryBuilder.append(item.getPpid());
                summaryBuilder.append(" ");
            }
            holder.summary.setText(summaryBuilder.toString());
        }
        return row;
    }
}
