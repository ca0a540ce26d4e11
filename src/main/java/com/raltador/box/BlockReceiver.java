/*
 * Handles two kinds of broadcast, using one database connection that is opened on entry and closed
 * at the end. Nothing at all is done while "firewallSwitch" is false, and that setting defaults to
 * true. An SMS broadcast is checked against the message filter list. Any other broadcast counts as
 * a call only when its state extra is ringing, and is then checked against the block settings.
 * isListed scans a cursor of numbers and closes it.
 */
package com.raltador.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsMessage;

import unnamed.AndFireDatabase;
import unnamed.FileTimeEntry;
import unnamed.SmsProvider;

/**
 * Acts on incoming messages and calls as the firewall settings say: a message from a number of
 * the filter list is recorded and not passed on; a ringing call from the blacklist, or any call
 * when all calls are blocked, is ended and recorded.
 */
public class BlockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("firewallSwitch", true)) {
            return;
        }
        AndFireDatabase database = new AndFireDatabase(context).open();
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            SmsMessage[] messages = SmsProvider.getMessagesFromIntent(intent);
            // Only the sender of the first part is checked and recorded. When "msSwitch" is false,
            // the filter table is never queried.
            if (messages != null && prefs.getBoolean("msSwitch", false)
                    && isListed(database.queryMsFilters(), messages[0].getOriginatingAddress())) {
                // A long message arrives as several parts, so their bodies are joined in order
                // into one text before it is stored.
                StringBuilder body = new StringBuilder();
                for (SmsMessage message : messages) {
                    body.append(message.getMessageBody());
                }
                database.insertMsRecord(messages[0].getOriginatingAddress(),
                        FileTimeEntry.formatTimestamp(messages[0].getTimestampMillis()), body.toString());
                // Stops the ordered broadcast, so receivers of lower priority do not get this
                // message.
                abortBroadcast();
            }
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // With "blockAllCall" set, the blacklist is not queried. Otherwise "blockBlacklist"
            // must be on and the number must be on the list.
            if (prefs.getBoolean("blockAllCall", false)
                    || (prefs.getBoolean("blockBlacklist", false) && isListed(database.queryCallBlocks(), number))) {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                database.insertCallRecord(number, FileTimeEntry.formatTimestamp(System.currentTimeMillis()));
            }
        }
        database.close();
    }

    /** Whether the number is in column 1 of the listed numbers; closes the cursor. */
    private static boolean isListed(Cursor numbers, String number) {
        boolean listed = false;
        // Every row is read even after a match, so the cursor is always at its end before it is
        // closed. A null number matches no row.
        while (numbers.moveToNext()) {
            listed |= numbers.getString(1).equals(number);
        }
        numbers.close();
        return listed;
    }
}
