/*
 * Null-safe helpers that post a message to a Handler: with a null handler nothing is sent and no
 * error is raised. The message comes from obtainMessage with the given what code, then gets either
 * arg1 and obj or a data bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerMessages {

    public static void sendEmptyMessage(Handler handler, int what) {

        if (handler != null) {
            handler.sendEmptyMessage(what);
        }

    }

    public static void sendMessageWithArg(Handler handler, int what, int arg, Object obj) {
        if (handler != null) {
            Message m = handler.obtainMessage(what);
            m.arg1 = arg;
            m.obj = obj;
            handler.sendMessage(m);
        }
    }

    public static void sendMessageWithData(Handler handler, int what, Bundle bundle) {
        if (handler != null) {
            Message m = handler.obtainMessage(what);
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }
}
