/*
 * Tab click handler that works entirely through static FileSystemActivity helpers, passing the
 * activity it was built with. Hiding the footers before navigating matches what the other
 * file-browser tab listeners do.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.FileSystemActivity;

/**
 * Hides the footers and goes to the parent directory when clicked.
 * 
 */
public class UpTabListener implements View.OnClickListener {
    final FileSystemActivity activity;

    public UpTabListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    /**
     * Footers are hidden first, and then the activity moves to the parent directory.
     */
    public void onClick(View view) {
        FileSystemActivity.hideFooters(activity);
        FileSystemActivity.goToParent(activity);
    }
}
