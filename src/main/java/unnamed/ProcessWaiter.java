/*
 * Runnable that blocks its thread in Exec.waitFor until the given pid exits, logs before and
 * after, then sends the returned result to the handler as an empty message's what code.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.raltador.box.Exec;

class ProcessWaiter implements Runnable {
    final TerminalSession owner;
    final int pid;
    final Handler handler;

    ProcessWaiter(TerminalSession owner, int pid, Handler handler) {
        this.owner = owner;
        this.pid = pid;
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.i("RootManager", "waiting for: " + this.pid);
        int result = Exec.waitFor(this.pid);
        Log.i("RootManager", "Subprocess exited: " + result);
        this.handler.sendEmptyMessage(result);
    }
}
