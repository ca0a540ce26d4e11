/*
 * Handler that calls readInput on its session for what code 1, the code StreamReader sends after
 * queueing bytes; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final TerminalSession session;

    RefreshHandler(TerminalSession session) {
        this.session = session;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.session.readInput();
        }
    }
}
