/*
 * Backs a list view of BlockedNumber entries, showing each number in a one-text row. setItems
 * installs the list, and add, remove-by-position and clear change that list in place and then
 * notify the view. containsNumber lets a caller check for a number before adding it.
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

public class BlockNumberAdapter extends BaseAdapter {
	private List items;

	private Context context;
	private LayoutInflater inflater;

	public BlockNumberAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	public void removeItem(int position) {
		items.remove(position);
		this.notifyDataSetChanged();
	}

	public void addItem(BlockedNumber block) {
		items.add(block);
		this.notifyDataSetChanged();
	}

	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Linear scan using equalsIgnoreCase that stops at the first match; an empty list returns
	 * false.
	 */
	public boolean containsNumber(String number) {
		boolean contains = false;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			BlockedNumber entry = (BlockedNumber) iterator.next();
			if (entry.getNumber().equalsIgnoreCase(number)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null instead of throwing when no list is set or it is empty; a position past the end
	 * of a non-empty list still throws from List.get.
	 */
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		if (items.size() == 0) {
			return null;
		}
		Object object = items.get(position);
		return object;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the TextHolder stored in a recycled row's tag, so findViewById runs only when a row
	 * is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		TextHolder holder;
		View row;

		if (convertView == null) {
			row = inflater.inflate(R.layout.blockcallrow, null);
			holder = new TextHolder(this);
			holder.text = (TextView) row.findViewById(R.id.blockNum);
			row.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
			row = convertView;
		}

		BlockedNumber blockNumber = (BlockedNumber) items.get(position);
		if (blockNumber != null) {
			holder.text.setText(blockNumber.getNumber());
		}

		return row;
	}
}
