/*
 * Handler bound to a TerminalSession whose handleMessage is empty, so every message it receives is
 * dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class NullHandler extends Handler {
    final TerminalSession owner;

    NullHandler(TerminalSession owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
