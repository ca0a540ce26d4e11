/*
 * One Robolectric test runs AndFireDatabase's four tables, SMS filters, call blocks, call records
 * and SMS records, through inserts, queries and deletes. All tables are emptied first so the
 * counts don't depend on earlier runs, and the database is closed at the end. count closes every
 * cursor it measures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndFireDatabaseTest {

    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void insertsQueriesAndDeletesOnTheFourTables() {
        AndFireDatabase db = new AndFireDatabase(RuntimeEnvironment.getApplication()).open();
        db.deleteAllMsFilters();
        db.deleteAllCallBlocks();
        db.deleteAllCallRecords();
        db.deleteAllMsRecords();

        long filter = db.insertMsFilter("5551");
        db.insertMsFilter("5552");
        long block = db.insertCallBlock("5553");
        long call = db.insertCallRecord("5553", "2026-12-15 10:00:00");
        long message = db.insertMsRecord("5551", "2026-12-15 10:01:00", "hello");

        assertEquals(2, count(db.queryMsFilters()));
        assertEquals(1, count(db.queryCallBlocks()));
        Cursor records = db.queryCallRecords();
        assertTrue(records.moveToFirst());
        // Column 2 of a call record holds the time passed to insertCallRecord.
        assertEquals("2026-12-15 10:00:00", records.getString(2));
        records.close();
        Cursor summary = db.queryMsRecordSummaries();
        assertTrue(summary.moveToFirst());
        // Column 1 of a summary row holds the number. In the per-message query below, column 3
        // holds the body.
        assertEquals("5551", summary.getString(1));
        summary.close();
        // SMS records are queried and deleted by their row id passed as a string, while filters
        // and blocks take the long id.
        Cursor body = db.queryMsRecords(String.valueOf(message));
        assertTrue(body.moveToFirst());
        assertEquals("hello", body.getString(3));
        body.close();

        assertTrue(db.deleteMsFilter(filter));
        assertEquals(1, count(db.queryMsFilters()));
        assertTrue(db.deleteCallBlock(block));
        assertTrue(db.deleteCallRecord(String.valueOf(call)));
        assertTrue(db.deleteMsRecord(String.valueOf(message)));
        assertEquals(0, count(db.queryMsRecordSummaries()));
        assertTrue(db.deleteAllMsFilters());
        assertFalse(db.deleteAllCallBlocks());
        db.close();
    }
}
