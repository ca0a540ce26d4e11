/*
 * Exercises the call blacklist and the SMS filter against the app's database. The list screens
 * reached from the main tiles must add numbers, refuse duplicates and empty input, and delete rows
 * through the menu. The app's receivers must stop filtered messages and end blacklisted calls as
 * the preference switches say. The record screens must list, show and delete logged entries. setUp
 * empties all four tables, so each test starts with no rows.
 */
package com.raltador.box.manager;

import static com.raltador.box.Screens.choose;
import static com.raltador.box.Screens.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.call.BlockCallListActivity;
import com.raltador.box.gui.call.CallRecordActivity;
import com.raltador.box.gui.sms.FilterMSListActivity;
import com.raltador.box.gui.sms.MSRecordActivity;
import com.raltador.box.host.RecordingTelecomManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import unnamed.AndFireDatabase;
import unnamed.BlockedNumber;
import unnamed.CallRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTelecomManager.class)
public class CallBlockAndSmsFilterTest {
    /**
     * The application context, so the preferences and broadcasts set here are the ones the app
     * sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AndFireDatabase database;

    @Before
    public void setUp() {
        // open() returns the database itself, so the clears below chain off the same object.
        database = new AndFireDatabase(context).open();
        database.deleteAllCallBlocks();
        database.deleteAllMsFilters();
        database.deleteAllCallRecords();
        database.deleteAllMsRecords();
        // The counter is static, so without this reset a count from an earlier test would carry
        // into the call assertions.
        RecordingTelecomManager.endedCalls = 0;
    }

    /**
     * Reads the count and closes the cursor in one step, so a query can be asserted inline without
     * leaving it open.
     */
    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** Opens a tile's screen and, from it, the screen behind one of its rows. */
    private static <T extends Activity> T open(int tile, Class<? extends Activity> screen, int row, Class<T> next) {
        Intent intent = Screens.tapTile(Screens.startMainScreen(), tile);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        activity.findViewById(row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(next.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(next, started).setup().get();
    }

    private static void add(Activity list, String number) {
        // Menu item 15 brings up the dialog read back below; its view must itself be the EditText,
        // or the cast fails.
        list.onOptionsItemSelected(new RoboMenuItem(15));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Shared by both list screens. One add shows one row; repeating the number and adding an empty
     * one each show their toast and add nothing. Context item 16 on row 0 then empties the list,
     * so it ends as it began.
     */
    private void checkListRules(Activity list, int listId) {
        ListView view = list.findViewById(listId);
        add(list, "5551");
        assertEquals(1, view.getAdapter().getCount());
        add(list, "5551");
        assertEquals(context.getString(R.string.this_telephone_number_already_exists), ShadowToast.getTextOfLatestToast());
        add(list, "");
        assertEquals(context.getString(R.string.Phone_number_is_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.getAdapter().getCount());
        choose(list, listId, 0, 16);
        assertEquals(0, view.getAdapter().getCount());
    }

    @Test
    public void blacklistAndFilterListAddRefuseAndDelete() {
        // Both list screens sit behind the same row id, filter_blacklist, on their own parent
        // screens.
        BlockCallListActivity blacklist = open(R.string.block_calls, CallBlockActivity.class, R.id.filter_blacklist, BlockCallListActivity.class);
        checkListRules(blacklist, R.id.blockcallList);
        // The delete must reach the table as well as the adapter.
        assertEquals(0, count(database.open().queryCallBlocks()));
        add(blacklist, "5552");
        add(blacklist, "5553");
        ListView numbers = blacklist.findViewById(R.id.blockcallList);
        // Remembers the number at row 1, so the check after the long press can tell that this row,
        // not the other, was removed.
        String pressed = ((BlockedNumber) numbers.getAdapter().getItem(1)).getNumber();
        longPress(blacklist, R.id.blockcallList, 1, 16);
        assertEquals(1, numbers.getAdapter().getCount());
        assertNotEquals(pressed, ((BlockedNumber) numbers.getAdapter().getItem(0)).getNumber());

        FilterMSListActivity filters = open(R.string.filter_sms, SMSFilterActivity.class, R.id.filter_blacklist, FilterMSListActivity.class);
        checkListRules(filters, R.id.filterList);
        // The filter list follows the same rules and must likewise leave its table empty.
        assertEquals(0, count(database.open().queryMsFilters()));
    }

    /** An SMS-DELIVER PDU from the given digits with a GSM 7-bit body. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The number of digits, not the number of address bytes that follow.
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int low = from.charAt(i) - '0';
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | low);
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[] {0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // Also a character count: an 8-character body packs into 7 bytes.
        out.write(body.length());
        int bits = 0;
        int carry = 0;
        for (char c : body.toCharArray()) {
            // carry holds bits not yet written. bits is below 8 before this line, so it never
            // exceeds 14 after it.
            carry |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(carry & 0xFF);
                carry >>= 8;
                bits -= 8;
            }
        }
        // Writes the leftover 1 to 7 bits as a last byte, zero above them.
        if (bits > 0) {
            out.write(carry & 0xFF);
        }
        return out.toByteArray();
    }

    /** Sends an ordered SMS broadcast and tells whether it got past the app's receiver. */
    private boolean deliverSms(String from, String body) {
        // A one-element array so the anonymous receiver can set the flag the method returns.
        boolean[] passed = new boolean[1];
        // This receiver sees the broadcast only if ordered delivery reaches it, so a false result
        // means delivery stopped before it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                passed[0] = true;
            }
        }, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(from, body)}).putExtra("format", "3gpp");
        context.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
        return passed[0];
    }

    private void ring(String number) {
        // Ringing state plus the incoming number, the pair of extras a phone-state broadcast
        // carries for an incoming call.
        context.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverFiltersMessagesAndEndsCallsAsTheSwitchesSay() {
        // 5553 is filtered and 5554 blacklisted, with both message filtering and blacklist
        // blocking switched on.
        database.insertMsFilter("5553");
        database.insertCallBlock("5554");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("msSwitch", true)
                .putBoolean("blockBlacklist", true).commit();

        // The filtered message must be stopped and saved. Its summary row holds the number in
        // column 1 and, in column 0, the key that selects the detail rows, whose column 3 holds
        // the body.
        assertFalse(deliverSms("5553", "Win a prize"));
        Cursor record = database.open().queryMsRecordSummaries();
        assertTrue(record.moveToFirst());
        assertEquals("5553", record.getString(1));
        Cursor body = database.queryMsRecords(record.getString(0));
        record.close();
        assertTrue(body.moveToFirst());
        assertEquals("Win a prize", body.getString(3));
        body.close();
        // An unlisted sender passes. With msSwitch off, even the filtered number passes and no
        // record is added, so the count stays at 1.
        assertTrue(deliverSms("5559", "Hello"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("msSwitch", false).commit();
        assertTrue(deliverSms("5553", "Again"));
        assertEquals(1, count(database.open().queryMsRecordSummaries()));

        // The unlisted number rings through; the blacklisted one is ended once and logged with its
        // number in column 1.
        ring("5559");
        assertEquals(0, RecordingTelecomManager.endedCalls);
        ring("5554");
        assertEquals(1, RecordingTelecomManager.endedCalls);
        Cursor calls = database.open().queryCallRecords();
        assertTrue(calls.moveToFirst());
        assertEquals("5554", calls.getString(1));
        calls.close();
        // With blockAllCall on, even 5559 is ended. After firewallSwitch is set to false, nothing
        // more is ended, leaving two ends and one record for each.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("blockAllCall", true).commit();
        ring("5559");
        assertEquals(2, RecordingTelecomManager.endedCalls);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firewallSwitch", false).commit();
        ring("5559");
        assertEquals(2, RecordingTelecomManager.endedCalls);
        assertEquals(2, count(database.open().queryCallRecords()));
    }

    @Test
    public void recordsAreListedShownAndDeletedByTheirId() {
        // Calls are entered as 5554 then 5556, and messages as 5553 then 5555; the assertions
        // below depend on that order.
        database.insertCallRecord("5554", "2026-12-15 10:00:00");
        database.insertCallRecord("5556", "2026-12-15 10:03:00");
        database.insertMsRecord("5553", "2026-12-15 10:01:00", "First body");
        database.insertMsRecord("5555", "2026-12-15 10:02:00", "Second body");

        // On both parent screens, the record list sits behind the row id msrecord.
        CallRecordActivity calls = open(R.string.block_calls, CallBlockActivity.class, R.id.msrecord, CallRecordActivity.class);
        ListView callList = calls.findViewById(R.id.recordList);
        assertEquals(2, callList.getAdapter().getCount());
        // populateItems lays out child views, so getChildAt(0) returns a row instead of null.
        shadowOf(callList).populateItems();
        assertEquals("5554", ((TextView) callList.getChildAt(0).findViewById(R.id.recordNum)).getText().toString());
        // Item 16 on row 1 removes 5556, leaving 5554 as the only item.
        longPress(calls, R.id.recordList, 1, 16);
        assertEquals(1, callList.getAdapter().getCount());
        assertEquals("5554", ((CallRecord) callList.getAdapter().getItem(0)).getNumber());

        MSRecordActivity messages = open(R.string.filter_sms, SMSFilterActivity.class, R.id.msrecord, MSRecordActivity.class);
        // Item 7 on row 1 shows a dialog whose view is a TextView holding the second body. Item 16
        // on row 0 then deletes the first message, leaving only 5555 in the table.
        choose(messages, R.id.recordList, 1, 7);
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Second body", ((TextView) shadowOf(detail).getView()).getText().toString());
        choose(messages, R.id.recordList, 0, 16);
        Cursor left = database.open().queryMsRecordSummaries();
        assertTrue(left.moveToFirst());
        assertEquals(1, left.getCount());
        assertEquals("5555", left.getString(1));
        left.close();
    }
}
