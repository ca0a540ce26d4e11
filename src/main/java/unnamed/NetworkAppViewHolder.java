/*
 * Caches one row's uid, name and two checkbox views so that NetworkAppAdapter.getView avoids
 * repeated findViewById lookups.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

class NetworkAppViewHolder {
    final NetworkAppAdapter adapter;

    TextView uid;
     TextView appName;
     CheckBox mobileCheck;
     CheckBox wifiCheck;

     NetworkAppViewHolder(NetworkAppAdapter adapter) {
             this.adapter = adapter;
     }
}
