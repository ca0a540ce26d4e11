/*
 * On a list item click, records the tapped position in BlockCallListActivity through setPosition
 * and then opens that row's context menu, so the position is set before the menu appears.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.call.BlockCallListActivity;

public class BlockCallItemClickListener implements AdapterView.OnItemClickListener {
	final BlockCallListActivity activity;
	
	public BlockCallItemClickListener(BlockCallListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		BlockCallListActivity.setPosition(this.activity, position);
		view.showContextMenu();
	}
}
