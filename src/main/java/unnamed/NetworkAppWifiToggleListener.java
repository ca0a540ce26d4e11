/*
 * Per-row click handler for the Wi-Fi checkbox of a NetworkAppAdapter row. It keeps the adapter's
 * bulk state and the row's NetworkAppInfo in line with the checkbox. The adapter, item and holder
 * are bound at construction, so each row needs its own listener instance.
 */
package unnamed;

import android.view.View;

/**
 * Event related to when wifi is checked/unchecked by a user
 * 
 */
class NetworkAppWifiToggleListener implements View.OnClickListener {

    final NetworkAppAdapter adapter;
    final NetworkAppInfo info;
    final NetworkAppViewHolder holder;

    NetworkAppWifiToggleListener(NetworkAppAdapter adapter, NetworkAppInfo info, NetworkAppViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    public void onClick(View view) {
        // The row with uid -20000 selects or deselects Wi-Fi for every entry. Any other row first
        // calls clearSystemUidWifi.
        if (info.getUid() == -20000) {
            // CompoundButton toggles its state before the click listener runs, so checked here
            // means the user has just turned Wi-Fi on for every entry.
            if (holder.wifiCheck.isChecked()) {
                adapter.selectAllWifi();
            } else {
                adapter.deselectAllWifi();
            }
        } else {
            adapter.clearSystemUidWifi();
        }
        // In both cases the item takes the checkbox state as it is after the click.
        info.setWifiEnabled(holder.wifiCheck.isChecked());
    }
}
