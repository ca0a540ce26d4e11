/*
 * Converts the "pdus" extra of an SMS broadcast intent into SmsMessage objects, one per PDU and in
 * order. It also holds content URIs for the SMS and MMS stores and their inboxes.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.telephony.gsm.SmsMessage;

public class SmsProvider {
	public final static SmsMessage[] getMessagesFromIntent(Intent intent) {
		SmsMessage retMsgs[] = null;
		Object pdus[] = (Object[]) intent.getSerializableExtra("pdus");
		// Returns null, not an empty array, when the extra is absent or empty.
		if (pdus == null || pdus.length == 0) {
			return null;
		}
		byte[][] pduObjs = new byte[pdus.length][];

		for (int i = 0; i < pdus.length; i++) {
			// Each PDU must be a byte array, or the cast throws.
			pduObjs[i] = (byte[]) pdus[i];
		}
		// convert to byte[][]
		byte[][] pdu = new byte[pduObjs.length][];

		int pduCount = pdu.length;
		retMsgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pdu[i] = pduObjs[i];
			retMsgs[i] = SmsMessage.createFromPdu(pdu[i]);
		}
		return retMsgs;
	}

	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final Uri SMS_INBOX_URI = Uri.withAppendedPath(SMS_URI,
			"inbox");

	public static final Uri MMS_URI = Uri.parse("content://mms");
	public static final Uri MMS_INBOX_URI = Uri
			.withAppendedPath(MMS_URI, "inbox");
}
