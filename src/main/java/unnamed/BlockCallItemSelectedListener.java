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
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		BlockCallListActivity.setPosition(this.activity, arg2);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		BlockCallListActivity.setPosition(this.activity, 0);
	}
}
