/*
 * List adapter that shows FileTimeEntry objects as rows of a name and a formatted time. It
 * inflates the row layout only for a new view and caches the two text views in a holder stored as
 * the view's tag. The list must be supplied through setItems before the adapter is asked for its
 * count or rows.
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

public class CallLogAdapter extends BaseAdapter {
	private List items;

	private LayoutInflater inflater;

	public CallLogAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void removeItem(FileTimeEntry item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	public void setItems(List items) {
		// This does not notify observers, so the caller must trigger a refresh after replacing the
		// list.
		this.items = items;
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
		// The row id is simply the position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.calllog_info_item, null);

			holder = new TextViewHolder(this);
			holder.title = (TextView) view.findViewById(R.id.call_num);
			holder.subtitle = (TextView) view
					.findViewById(R.id.call_description);

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (TextViewHolder) view.getTag();
		}

		FileTimeEntry info = (FileTimeEntry) items.get(position);
		if (info != null) {
			holder.title.setText(info.getName());
			holder.subtitle.setText(info.getFormattedTime());
		}
		return view;
	}

	
	
}
