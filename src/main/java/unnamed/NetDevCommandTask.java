/*
 * Sends "cat /proc/self/net/dev" plus a carriage return to the application's shell; no output is
 * read here.
 */
package unnamed;

import com.raltador.box.gui.monitor.NetMonitorActivity;

public class NetDevCommandTask implements Runnable {
    final NetMonitorActivity activity;

    public NetDevCommandTask(NetMonitorActivity activity) {
        this.activity = activity;
    }

    public void run() {
        NetMonitorActivity.getBoxApplication(this.activity).getShell().sendCommand("cat /proc/self/net/dev" + '\r');
    }
}
