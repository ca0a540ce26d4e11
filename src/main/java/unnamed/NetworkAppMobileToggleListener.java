/*
 * Per-row click handler for the mobile-data checkbox of a NetworkAppAdapter row. It keeps the
 * adapter's bulk state and the row's NetworkAppInfo in line with the checkbox. The adapter, item
 * and holder are bound at construction, so each row needs its own listener instance.
 */
package unnamed;

import android.view.View;

/**
 * Event that's responsible for handling when 3G is checked/unchecked by a user
 * 
 */
class NetworkAppMobileToggleListener implements View.OnClickListener {

    final NetworkAppAdapter adapter;
    final NetworkAppInfo info;
    final NetworkAppViewHolder holder;

    NetworkAppMobileToggleListener(NetworkAppAdapter adapter, NetworkAppInfo info, NetworkAppViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    public void onClick(View view) {
        // The row with uid -20000 selects or deselects 3G for every entry. Any other row first
        // calls clearSystemUid3g.
        if (info.getUid() == -20000) {
            // CompoundButton toggles its state before the click listener runs, so checked here
            // means the user has just turned 3G on for every entry.
            if (holder.mobileCheck.isChecked()) {
                adapter.selectAll3g();
            } else {
                adapter.deselectAll3g();
            }
        } else {
            adapter.clearSystemUid3g();
        }
        // In both cases the item takes the checkbox state as it is after the click.
        info.setMobileEnabled(holder.mobileCheck.isChecked());
    }
}
