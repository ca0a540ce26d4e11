/*
 * BaseAdapter that shows each ResolveInfo as an app_info_item row, with the label and icon the
 * PackageManager loads for it. The caller's List is read directly on every getCount, getItem and
 * getView call. Changes to it, including clearItems, reach the screen only when the list next asks
 * the adapter, because no change notification is sent here. Rows are inflated once and then reused
 * through a view holder stored in each row's tag.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.List;

/**
 * Lists ResolveInfo entries as label and icon rows. The list is kept by reference and must not be
 * null for getCount.
 */
public class ResolveInfoAdapter extends BaseAdapter {

    private List items;

    /**
     * Every label and icon lookup in getView goes through this manager, so loading repeats on
     * every bind instead of being cached.
     */
    private PackageManager packageManager;
    private LayoutInflater inflater;


    public ResolveInfoAdapter(Context context, List list, PackageManager packageManager) {
        this.items = list;
        this.packageManager = packageManager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Empties the caller's own list, because the adapter keeps no copy of it.
     */
    public void clearItems() {
        if (items != null) items.clear();

    }

    @Override
    public int getCount() {
        // A list that was null at construction makes this throw NullPointerException, while
        // clearItems checks for null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        View item;
        // A recycled row keeps its holder in the tag, which avoids findViewById on every bind.
        if (convertView == null) {
            // Inflating with a null root attaches nothing; the ListView adds the returned row
            // itself.
            item = inflater.inflate(R.layout.app_info_item, null);
            holder = new IconViewHolder();
            holder.textView = (TextView) item.findViewById(R.id.app_name);
            holder.iconView = (ImageView) item.findViewById(R.id.app_icon);
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (IconViewHolder) item.getTag();
        }
        // The cast expects every entry to be a ResolveInfo; any other type throws
        // ClassCastException.
        ResolveInfo resolveInfo = (ResolveInfo) items.get(position);
        // A null entry binds nothing, so a recycled row keeps the text and icon it showed before.
        if (resolveInfo != null) {
            // loadLabel and loadIcon query the PackageManager again even when a recycled row is
            // rebound to the same entry.
            String text = resolveInfo.loadLabel(packageManager).toString();
            if (text != null) {
                holder.textView.setText(text);
            }

            Drawable drawable = resolveInfo.loadIcon(packageManager);
            if (drawable != null) {
                holder.iconView.setImageDrawable(drawable);
            }

        }

        return item;
    }


    /**
     * This is a non-static inner class, so each holder also keeps a reference to its adapter. It
     * only caches the two views found in getView.
     */
    class IconViewHolder {
        TextView textView;
        ImageView iconView;

    }

}
