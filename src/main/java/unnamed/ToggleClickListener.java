/*
 * Each click on its view flips the given AppSelection, setting the opposite of its current
 * selected state.
 */
package unnamed;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final SelectableAppAdapter owner;
    final AppSelection selection;

    ToggleClickListener(SelectableAppAdapter owner, AppSelection selection) {
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public void onClick(View v) {
        this.selection.setSelected(!selection.isSelected());
    }
}
