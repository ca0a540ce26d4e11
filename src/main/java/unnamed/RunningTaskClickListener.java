package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.task.RunningTaskActivity;

/**
 * Events for when an item in the main list of the Running Tasks activity is clicked.
 * 
 */
public class RunningTaskClickListener implements AdapterView.OnItemClickListener {
    final RunningTaskActivity activity;

    public RunningTaskClickListener(RunningTaskActivity activty) {
        this.activity = activty;
    }

    /**
     * The position is stored before the context menu opens, so the menu's action can read which
     * row was clicked.
     */
    public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
    	RunningTaskActivity.setSelectedPosition(this.activity, position);
    	view.showContextMenu();
    }
}
