/*
 * Holds three final values set once. The Intent is kept and returned as the same object, not a
 * copy, so changing it changes what the tile starts.
 */
package unnamed;

import android.content.Intent;

/**
 * One tile of the main screen's grid: its icon, its label and the intent it starts.
 */
public class GridItem {
    private final int iconResId;
    private final CharSequence label;
    private final Intent intent;

    public GridItem(int iconResId, CharSequence label, Intent intent) {
        this.iconResId = iconResId;
        this.label = label;
        this.intent = intent;
    }

    public int getIconResId() {
        return iconResId;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Intent getIntent() {
        return intent;
    }
}
