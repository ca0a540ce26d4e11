/*
 * Backs a list view of ProcessEntry items, putting each entry's path in the number field and its
 * name in the description field. setItems installs the list and getItems hands back that same
 * list; clear, remove and set each change it and then notify the view. Rows reuse a MsgInfoHolder
 * kept in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.List;

public class MsgInfoAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;

	public MsgInfoAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to the entry; nothing changes if it is absent, but the view
	 * is still notified.
	 */
	public void removeItem(ProcessEntry entry) {
		items.remove(entry);
		this.notifyDataSetChanged();
	}

	public void setItems(List items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public List getItems() {
		return items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MsgInfoHolder holder;
		View row;

		if (convertView == null) {
			row = inflater.inflate(R.layout.msg_info_item, null);
			holder = new MsgInfoHolder(this);
			holder.number = (TextView) row.findViewById(R.id.msg_num);
			holder.description = (TextView) row.findViewById(R.id.msg_description);
			row.setTag(holder);
		} else {
			holder = (MsgInfoHolder) convertView.getTag();
			row = convertView;
		}
		// A null entry leaves a recycled row showing its previous text.
		ProcessEntry entry = (ProcessEntry) items.get(position);
		if (entry != null) {
			holder.number.setText(entry.getPath());
			holder.description.setText(entry.getName());
		}
		return row;
	}
}
