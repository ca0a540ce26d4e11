/*
 * Item click listener that records the tapped row's position on the database activity and then
 * opens that row's context menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.sqlite.DatabaseActivity;

public class DatabaseItemClickListener implements AdapterView.OnItemClickListener {
    final DatabaseActivity activity;

    public DatabaseItemClickListener(DatabaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
        // The position is set before showContextMenu, so it is already stored when the menu
        // appears.
        DatabaseActivity.setSelectedPosition(activity, position);
        rowView.showContextMenu();
    }

}
