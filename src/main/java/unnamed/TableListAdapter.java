package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.List;

/**
 * Adapter for showing a list of tables. Provides simple per-row text view referencing.
 * 
 */
public class TableListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Null until setItems, and getCount and getView throw before that.
	 */
	private List items;

	public TableListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Removes the given item from the list.
	 */
	public void removeItem(TableInfo item) {
		// Removes only the first equal item and leaves the list unchanged if none matches.
		items.remove(item);
		notifyDataSetChanged();
	}

	/**
	 * Sets the list of items in the adapter.
	 * 
	 * @param itemList
	 *            - a list of tables
	 */
	public void setItems(List itemList) {
		// Keeps the caller's list itself, not a copy.
		this.items = itemList;
		notifyDataSetChanged();
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// There is no null or range check here, so a bad position throws.
		return (items.get(position));
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		TableRowHolder holder;
		// Reused rows carry their holder in the tag, so findViewById runs only when a row is
		// inflated.
		if (convertView == null) {
			row = inflater.inflate(R.layout.tablerow, null);
			holder = new TableRowHolder(this);
			holder.nameView = (TextView) row.findViewById(R.id.tableName);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (TableRowHolder) row.getTag();
		}

		TableInfo fi = (TableInfo) items.get(position);

		// A null item leaves whatever text the reused view already showed.
		if (fi != null) {
			holder.nameView.setText(fi.getTableName());
		}

		return (row);
	}

}
