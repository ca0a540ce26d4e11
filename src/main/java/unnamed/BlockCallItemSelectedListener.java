/*
 * Keeps the position stored in BlockCallListActivity in step with changes to the list selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.call.BlockCallListActivity;

public class BlockCallItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final BlockCallListActivity activity;
	
	public BlockCallItemSelectedListener(BlockCallListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		BlockCallListActivity.setPosition(this.activity, position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// When the selection is cleared, the position falls back to 0, the first row, instead of
		// staying at the old index.
		BlockCallListActivity.setPosition(this.activity, 0);
	}
}
