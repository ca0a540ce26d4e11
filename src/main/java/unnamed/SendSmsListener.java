/*
 * Dialog button handler that opens an SMS compose screen for the stored number through a sendto
 * intent with an smsto URI; with a null number it does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.raltador.box.gui.sms.MSRecordActivity;

public class SendSmsListener implements DialogInterface.OnClickListener {
	final String number;
	final MSRecordActivity activity;
	public SendSmsListener(MSRecordActivity activity, String number){
		this.activity = activity;
		this.number = number;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (number != null) {
			Uri smsUri = Uri.parse("smsto://" + number);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
			activity.startActivityForResult(intent, 1);
		}
	}
	
}
