/*
 * Refreshes MemoryInfoActivity, then reposts itself on the activity's handler 5000 ms later, so it
 * repeats every five seconds.
 */
package unnamed;

import com.raltador.box.gui.memory.MemoryInfoActivity;

public class MemoryRefreshTask implements Runnable {
    final MemoryInfoActivity activity;

    public MemoryRefreshTask(MemoryInfoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MemoryInfoActivity.refreshFromHandler(this.activity);
        MemoryInfoActivity.getHandler(this.activity).postDelayed(this, 5000);
    }
}
