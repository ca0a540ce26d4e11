/*
 * On a list item click, stores the position in RunningAppProcessActivity through
 * setSelectedPosition and then opens that row's context menu, so the position is set before the
 * menu appears.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.task.RunningAppProcessActivity;

public class RunningAppProcessItemClickListener implements AdapterView.OnItemClickListener {
	final RunningAppProcessActivity activity;
	
	public RunningAppProcessItemClickListener(RunningAppProcessActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RunningAppProcessActivity.setSelectedPosition(this.activity, position);
		view.showContextMenu();
	}
}
