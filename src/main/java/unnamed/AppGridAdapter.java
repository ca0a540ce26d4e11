/*
 * Supplies a grid with one cell per GridItem in the list given to setItems, showing the item's
 * icon and label and attaching an IntentClickListener built with the item. Cells are recycled: a
 * newly inflated cell keeps an ImageTextHolder in its tag, so reused cells skip the findViewById
 * lookups. setItems must run before the grid asks for a count, because getCount reads the list
 * directly.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {
	private List items;
    private LayoutInflater inflater;
    Context context;
    
    public AppGridAdapter(Context context) {
    	this.context = context;
        inflater = (LayoutInflater) 
        	this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setItems(List items) {
        this.items = items;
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

    	View row = convertView;
        ImageTextHolder holder;
    	if (convertView == null) {
            row = inflater.inflate(R.layout.appgriditem, null);
            holder = new ImageTextHolder(this);
            holder.icon = (ImageView) row.findViewById(R.id.gridIcon);
            holder.text = (TextView) row.findViewById(R.id.gridText);
            
            row.setTag(holder);
        }
        else {
          holder = (ImageTextHolder) convertView.getTag();
        }
        // Every element is cast to GridItem; a null element leaves the cell's icon, label and
        // click listener as they were.
        GridItem item = (GridItem) items.get(position);
        if (item != null) {
            holder.icon.setImageResource(item.getIconResId());
            
            if (row != null) {
            	row.setOnClickListener(new IntentClickListener(this, item));
            }
            holder.text.setText(item.getLabel());
        }
        return row;
    }

}
