/*
 * Builds the file browser's long-press menu each time it opens: a header title and one Properties
 * item with id 25.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import com.raltador.box.R;
import com.raltador.box.manager.FileSystemActivity;

/**
 * Event that's responsible for returning the long press menu
 * 
 */
public class ContextMenuListener implements View.OnCreateContextMenuListener {
    final FileSystemActivity activity;

    public ContextMenuListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The title is given as a string resource id, so the text shown follows the device
        // language.
        menu.setHeaderTitle(R.string.contentMenu);
        // Group 0, item id 25, order 6. The menu selection code sees id 25 when Properties is
        // chosen.
        menu.add(0, 25, 6, R.string.properties);
    }
}
