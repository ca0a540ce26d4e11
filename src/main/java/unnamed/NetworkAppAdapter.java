/*
 * List adapter for NetworkAppInfo rows, each showing a uid, the package names joined by
 * semicolons, and mobile and wifi checkboxes. setApps must supply the list first, because getCount
 * and the bulk methods dereference it directly. The bulk methods change flags on the shared
 * NetworkAppInfo objects, then call notifyDataSetChanged so that visible rows redraw. getView
 * reuses row views through a NetworkAppViewHolder tag and attaches toggle listeners that receive
 * the adapter, the item and the holder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltador.box.R;

import java.util.Iterator;
import java.util.List;

public class NetworkAppAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Raw list expected to hold only NetworkAppInfo objects, since every method casts its elements
	 * to that type.
	 */
	private List apps;

	public NetworkAppAdapter(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void selectAll3g() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			nai.setMobileEnabled(true);
		}
		this.notifyDataSetChanged();
	}

	public void setApps(List apps) {
		this.apps = apps;
	}

	public void selectAllWifi() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			nai.setWifiEnabled(true);
		}
		this.notifyDataSetChanged();
	}

	public void deselectAllWifi() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			nai.setWifiEnabled(false);
		}
		this.notifyDataSetChanged();
	}

	public void deselectAll3g() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			nai.setMobileEnabled(false);
		}
		this.notifyDataSetChanged();
	}

	public void clearAllSelections() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			nai.setMobileEnabled(false);
			nai.setWifiEnabled(false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Clears the mobile flag on the first entry with uid -20000 and then stops. If no entry
	 * matches, nothing changes, but the list still refreshes.
	 */
	public void clearSystemUid3g() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			if (nai.getUid() == -20000)
			{
				nai.setMobileEnabled(false);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	public void clearSystemUidWifi() {
		Iterator itr = apps.iterator();
		
		while (itr.hasNext())
		{
			NetworkAppInfo nai = (NetworkAppInfo) itr.next();
			if (nai.getUid() == -20000)
			{
				nai.setWifiEnabled(false);
				break;
			}
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a missing or empty list instead of throwing. An out-of-range position
		// in a non-empty list still goes to List.get.
		if (apps == null)
			return null;
		if (apps.size() == 0)
			return null;
		return apps.get(position);		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retview;
		
		NetworkAppViewHolder netappViewHolder;
		
		// A null convertView means there is no reused row, so a new one is inflated and its child
		// views are looked up once and cached in the holder tag.
		if (convertView == null)
		{
			retview = this.inflater.inflate(R.layout.networkapprowlayout, null);
			netappViewHolder = new NetworkAppViewHolder(this);
			netappViewHolder.uid = (TextView)retview.findViewById(R.id.networkuid);
			netappViewHolder.appName = (TextView)retview.findViewById(R.id.networkapp);
			netappViewHolder.mobileCheck = (CheckBox)retview.findViewById(R.id.checkbox3g);
			netappViewHolder.wifiCheck = (CheckBox)retview.findViewById(R.id.checkboxwifi);
			retview.setTag(netappViewHolder);
		}
		else
		{
			retview = convertView;
			netappViewHolder = (NetworkAppViewHolder)retview.getTag();
		}
		
		// The item is read through getApps instead of getItem, so getItem's null and empty checks
		// do not apply here.
		NetworkAppInfo nai = (NetworkAppInfo) getApps().get(position);
		if (nai != null)
		{
			netappViewHolder.uid.setText(String.valueOf(nai.getUid()));
	        StringBuffer sb = new StringBuffer();
	         // Joins the names with ';' between them: {"a","b"} gives "a;b", and a single name is
	         // shown unchanged.
	         for (int i = 0; i< nai.getPackageNames().length; i++)
	         {
	        	sb.append(nai.getPackageNames()[i]);
	        	 if (i != nai.getPackageNames().length-1)
	        		 sb.append(";");
	         }

	         netappViewHolder.appName.setText(sb.toString());
	         netappViewHolder.mobileCheck.setChecked(nai.isMobileEnabled());
	         // New listeners are attached on every bind so that a reused row's checkbox acts on
	         // the item it now shows, not the one it showed before.
	         netappViewHolder.mobileCheck.setOnClickListener(new NetworkAppMobileToggleListener(this, nai, netappViewHolder));
	         netappViewHolder.wifiCheck.setChecked(nai.isWifiEnabled());
	         netappViewHolder.wifiCheck.setOnClickListener(new NetworkAppWifiToggleListener(this, nai, netappViewHolder));
		}
		
		return retview;
	}

	public List getApps() {
		return apps;
	}
}
