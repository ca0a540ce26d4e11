/*
 * Shows BlockedNumber entries as one-line rows of their number. Add, remove, clear and a
 * case-insensitive lookup by number all act on the list passed to setItems, and the changing ones
 * redraw afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.Iterator;
import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List items;

	public ItemListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Throws if setItems has not supplied a list. getItem, by contrast, answers null for a null or
	 * empty list.
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * A non-empty list still needs a valid position; only the null and empty cases are guarded.
	 */
	public Object getItem(int position) {
		if (items == null)
			return null;
		else if (items.size() == 0) {
			return null;
		} else
			return items.get(position);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes by position, because an int argument selects List.remove(int) rather than
	 * remove(Object).
	 */
	public void removeItem(int index) {
		items.remove(index);
		notifyDataSetChanged();
	}

	public void addItem(BlockedNumber newItem) {
		items.add(newItem);
		notifyDataSetChanged();
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Stops at the first match and ignores case, so "Abc" and "abc" count as the same number.
	 */
	public boolean hasItemNamed(String name) {
		boolean result = false;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			BlockedNumber item = (BlockedNumber) iterator.next();
			if (item.getNumber().equalsIgnoreCase(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the TextRowHolder in a recycled row's tag, so the number view is looked up once per
	 * inflated row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TextRowHolder holder;
		if (convertView == null) {
			row = inflater.inflate(R.layout.filtemsrow, null);
			holder = new TextRowHolder(this);
			holder.label = (TextView) row.findViewById(R.id.blockNum);
			row.setTag(holder);
		} else {
			holder = (TextRowHolder) convertView.getTag();
		}

		BlockedNumber curItem = (BlockedNumber) items.get(position);
		if (curItem != null) {
			holder.label.setText(curItem.getNumber());
		}

		return row;
	}
}
