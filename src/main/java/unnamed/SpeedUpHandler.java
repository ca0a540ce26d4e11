/*
 * Forwards what-1 messages to SpeedUpActivity.forwardProgress with arg1 and obj cast to String, so
 * obj must be a String or null. Other codes are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.manager.SpeedUpActivity;

public class SpeedUpHandler extends Handler {
    final SpeedUpActivity activity;

    public SpeedUpHandler(SpeedUpActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                SpeedUpActivity.forwardProgress(this.activity, msg.arg1, (String) msg.obj);
                break;
        }
    }
}
