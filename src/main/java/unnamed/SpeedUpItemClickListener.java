/*
 * On a tap, stores the tapped position in SpeedUpResultActivity before opening its toggle dialog,
 * so the new selection is in place when the dialog opens.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.gui.speedup.SpeedUpResultActivity;

public class SpeedUpItemClickListener implements AdapterView.OnItemClickListener {
    final SpeedUpResultActivity activity;

    public SpeedUpItemClickListener(SpeedUpResultActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SpeedUpResultActivity.setSelectedPosition(this.activity, position);
        SpeedUpResultActivity.openToggleDialog(this.activity);
    }
}
