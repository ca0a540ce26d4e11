/*
 * Binds CallRecord objects to rows of the recordrom layout, filling an ItemHolder with each
 * record's number and time. setItems stores the given list by reference, so clear and removeItem
 * change the caller's list before notifying the view.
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

/**
 * Shows CallRecord rows with number and time. records is null until setItems, so getCount, clear
 * and getView need setItems to be called first.
 */
public class RecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List records;

	public RecordAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Helper method to re-initialize the state without having to create another
	 * adapter.
	 */
	public void clear() {
		records.clear();
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// Index-based removal; a bad position throws from the List.
		records.remove(position);
		notifyDataSetChanged();
	}

	public void setItems(List records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		// Null or empty lists yield null; other out-of-range positions still throw.
		return (records == null ? null : (records.size() == 0 ? null : (records
				.get(position))));
	}

	@Override
	public long getItemId(int position) {
		// Because ids equal positions, they change whenever an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		ItemHolder holder;
		// Fresh rows get a holder saved as the tag; recycled rows take it back, avoiding further
		// findViewById calls.
		if (convertView == null) {
			row = inflater.inflate(R.layout.recordrom, null);
			holder = new ItemHolder(this);
			holder.label = (TextView) row.findViewById(R.id.recordNum);
			holder.time = (TextView) row.findViewById(R.id.recordTime);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (ItemHolder) row.getTag();
		}

		CallRecord record = (CallRecord) records.get(position);

		// On a null entry nothing is set, so a recycled row keeps its previous text.
		if (record != null) {
			holder.label.setText(record.getNumber());
			holder.time.setText(record.getTime());
		}

		return (row);
	}

}
