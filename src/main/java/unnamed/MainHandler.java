package unnamed;

import android.os.Handler;
import android.os.Message;

import com.raltador.box.AndBoxActivity;

/**
 * Handler for the AndBoxActivity's messages.
 * 
 */
public class MainHandler extends Handler {
	final AndBoxActivity activity;
	
	/**
	 * The constructor
	 * 
	 * @param activity
	 *            - the associated activity
	 */
	public MainHandler(AndBoxActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Handles the messages sent to this handler.
	 * 
	 * @param message - the message from the sender
	 */
	public void handleMessage(Message message) {
		// Only code 1 is handled, by calling onMessageReceived. Every other code is dropped
		// without any effect.
		switch (message.what) {
			case 1:
				AndBoxActivity.onMessageReceived(activity);
				break;
		}
	}
}
