/*
 * Item-click handler for RunningTaskActivity's list that turns a plain tap into a context-menu
 * request. It records the tapped row in the activity, then opens the context menu on the tapped
 * row's view.
 */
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

    public RunningTaskClickListener(RunningTaskActivity activity) {
        this.activity = activity;
    }

    /**
     * The position is stored before the context menu opens, so the menu's action can read which
     * row was clicked.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    	RunningTaskActivity.setSelectedPosition(this.activity, position);
    	view.showContextMenu();
    }
}
