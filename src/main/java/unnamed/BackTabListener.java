/*
 * Click listener for the file browser's back tab that calls two static FileSystemActivity actions
 * in a fixed order.
 */
package unnamed;

import android.view.View;

import com.raltador.box.manager.FileSystemActivity;

/**
 * Hides the footers and goes back with a step count of -1 when clicked.
 * 
 */
public class BackTabListener implements View.OnClickListener {
    final FileSystemActivity activity;

    public BackTabListener(FileSystemActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        FileSystemActivity.hideFooters(activity);
        // Footers are hidden first, and then goBackSteps receives -1 as its step count.
        FileSystemActivity.goBackSteps(activity, -1);
    }
}
