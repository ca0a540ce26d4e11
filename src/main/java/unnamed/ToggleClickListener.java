package unnamed;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final SelectableAppAdapter owner;
    final AppSelection setting;

    ToggleClickListener(SelectableAppAdapter owner, AppSelection setting) {
        this.owner = owner;
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        // Each click inverts the stored flag. No view is updated in this method.
        this.setting.setSelected(!setting.isSelected());
    }
}
