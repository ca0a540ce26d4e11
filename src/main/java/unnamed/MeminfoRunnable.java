/*
 * Writes a command to the app's shell that prints /proc/meminfo; it does not read the reply
 * itself.
 */
package unnamed;

import com.raltador.box.gui.memory.MemoryMonitorActivity;

public class MeminfoRunnable implements Runnable {
	final MemoryMonitorActivity activity;
	
	public MeminfoRunnable(MemoryMonitorActivity activity) {
	 	this.activity = activity;
	}

	public void run() {
		MemoryMonitorActivity.getApp(activity).getShell().sendCommand("cat /proc/meminfo\r");
	}

}
