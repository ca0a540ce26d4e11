/*
 * Item click listener that stores the tapped row's position on the process activity, then opens
 * that row's context menu.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.task.SystemProcessActivity;

public class SystemProcessItemClickListener implements AdapterView.OnItemClickListener {
    final SystemProcessActivity activity;

    public SystemProcessItemClickListener(SystemProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
        // Stored first, so the position is already set when the menu is shown.
        SystemProcessActivity.setSelectedPosition(activity, position);
        rowView.showContextMenu();
    }

}
