/*
 * Exercises the SQLite manager screens against a real database file built in a temporary folder.
 * The manager screen finds databases through the application's shell, and the tests feed that
 * shell terminal text, such as the reply to a find command. The database screen lists tables with
 * their details and drops them. The table screen shows rows and adds, edits, deletes and clears
 * them through a context menu opened by touching a row. Results are checked by reopening the file
 * read-only and counting rows, and the shell is stopped after each test.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.ShellTestSupport.settle;
import static com.raltador.box.Screens.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.gui.sqlite.DatabaseActivity;
import com.raltador.box.gui.sqlite.TableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import unnamed.PathInfo;
import unnamed.SuShell;
import unnamed.TableInfo;
import unnamed.TableRowData;

@RunWith(RobolectricTestRunner.class)
public class SQLiteManagerActivityTest {
    /**
     * A new temporary folder per test holds the database file and is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SuShell shell;
    private File dbFile;

    @Before
    public void setUp() throws Exception {
        shell = ((AndBoxApplication) RuntimeEnvironment.getApplication()).getShell();
        // The file is placed in a folder named databases.
        dbFile = new File(folder.newFolder("databases"), "notes.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // title is not null, and the add-row test relies on that to be refused an empty title. The
        // two inserts below get _id 1 and 2.
        db.execSQL("create table notes (_id integer primary key autoincrement, title text not null, body text)");
        db.execSQL("create table extra (_id integer primary key, x text)");
        // The android_metadata table is the one the drop test expects the screen to refuse.
        db.execSQL("create table if not exists android_metadata (locale text)");
        db.execSQL("insert into notes (title, body) values ('first', 'one')");
        db.execSQL("insert into notes (title, body) values ('second', 'two')");
        db.close();
    }

    @After
    public void tearDown() {
        // Stops the shared shell even when a test has already stopped it once to start a new
        // session.
        shell.stop();
    }

    /** Hands the screen's shell the bytes the terminal delivers. */
    private void terminal(String bytes) {
        byte[] data = bytes.getBytes();
        shell.writeBytes(data, 0, data.length);
        // Idling delivers whatever the shell's output handling posted to the main thread before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SQLiteManagerActivity openSqlite() {
        // Each call starts a new main screen and a new manager screen, so the failure case gets
        // its own instance.
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.sqlite_manager);
        return Robolectric.buildActivity(SQLiteManagerActivity.class, intent).setup().get();
    }

    private static void ok() {
        // Confirms whichever dialog was shown last, then lets the main thread run the handler's
        // effects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String sql) {
        // Opened read-only and closed at once, so it does not hold the file open while screens use
        // it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, null);
        // Returns the first column of the first row, so it suits only single-value queries such as
        // count(*).
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        db.close();
        return n;
    }

    @Test
    public void openWithRootListsFoundDatabasesAndAFailedSearchShowsTheDialog() {
        // Stops the shell the application had started so the next writes begin a new session, with
        // the echoed su line and "# " prompt fed before the screen opens.
        shell.stop();
        terminal("su\r\n# ");
        SQLiteManagerActivity sqlite = openSqlite();
        // The find reply lists two paths, and the screen must show one row for each, in order.
        terminal("find / -name *.db\r\n/data/data/com.example.notes/databases/notes.db\r\n" + dbFile + "\r\n# ");
        ListView list = sqlite.findViewById(R.id.sqliteList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(dbFile.getPath(), ((PathInfo) list.getAdapter().getItem(1)).getPath());

        SQLiteManagerActivity empty = openSqlite();
        // A find reply with no paths before the prompt makes the screen show the search-failure
        // dialog. Choosing its negative button finishes the screen.
        terminal("find / -name *.db\r\n# ");
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(empty.getString(R.string.search_database_failure_content), shadowOf(failure).getMessage().toString());
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void openingADatabaseMakesItReadableThroughTheShellAndALongPressedOneIsDeleted() throws Exception {
        File other = new File(dbFile.getParentFile(), "other.db");
        SQLiteDatabase.openOrCreateDatabase(other, null).close();
        // Tight owner-only permissions on the folder and file, so the later rwxrwxrwx check shows
        // that opening the database changed both.
        Files.setPosixFilePermissions(dbFile.getParentFile().toPath(), PosixFilePermissions.fromString("rwx------"));
        Files.setPosixFilePermissions(dbFile.toPath(), PosixFilePermissions.fromString("rw-------"));
        SQLiteManagerActivity sqlite = openSqlite();
        // Confirms the dialog that opening the manager screen shows, which this test expects
        // before the list fills.
        ok();
        ListView list = sqlite.findViewById(R.id.sqliteList);
        // Holds the indices of the two files in the list, or -1 until each is found. An array is
        // used so the lambda can assign to it.
        int[] row = {-1, -1};
        // The list fills asynchronously and may show other databases, so this waits until both
        // paths appear and records their positions.
        await(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                String path = ((PathInfo) list.getAdapter().getItem(i)).getPath();
                row[0] = dbFile.getPath().equals(path) ? i : row[0];
                row[1] = other.getPath().equals(path) ? i : row[1];
            }
            return row[0] >= 0 && row[1] >= 0;
        });
        settle();
        // Choosing item 23 on the first file's row starts DatabaseActivity, and the file's path is
        // passed in the PathInfo extra.
        choose(sqlite, R.id.sqliteList, row[0], 23);
        await(() -> shadowOf(sqlite).peekNextStartedActivity() != null);
        Intent database = shadowOf(sqlite).getNextStartedActivity();
        assertEquals(DatabaseActivity.class.getName(), database.getComponent().getClassName());
        assertEquals(dbFile.getPath(), database.getStringExtra("PathInfo"));
        // After the open, both the folder and the file read as rwxrwxrwx.
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(dbFile.getParentFile().toPath())));
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(dbFile.toPath())));

        settle();
        // Item 16 is chosen from the long-press menu on the other file's row and then confirmed.
        // Only that file is removed and the opened one remains.
        Screens.longPress(sqlite, R.id.sqliteList, row[1], 16);
        ok();
        await(() -> sqlite.getString(R.string.successfully_delete_the_database).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dbFile.exists());
        assertFalse(other.exists());
    }

    @Test
    public void databaseScreenListsDetailsAndDropsTablesButNotTheManagingOnes() {
        // Opened directly with the path extra, without going through the manager screen or the
        // shell.
        DatabaseActivity tables = Robolectric.buildActivity(DatabaseActivity.class,
                new Intent().putExtra("PathInfo", dbFile.getPath())).setup().get();
        ListView list = tables.findViewById(R.id.tablesList);
        // Positions of the two tables of interest, or -1 when absent. The screen's order is not
        // assumed.
        int metadata = -1;
        int extra = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((TableInfo) list.getAdapter().getItem(i)).getTableName();
            metadata = name.equals("android_metadata") ? i : metadata;
            extra = name.equals("extra") ? i : extra;
        }
        assertTrue(metadata >= 0 && extra >= 0);

        // Item 7 shows a details dialog whose message contains the table-name caption followed by
        // the name, plus the table's create statement.
        choose(tables, R.id.tablesList, extra, 7);
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(detail.contains(tables.getString(R.string.table_name) + "extra"));
        assertTrue(detail.contains("create table extra"));

        // The same item, 16, is refused for android_metadata with a toast but drops extra once
        // confirmed, as the sqlite_master counts show.
        choose(tables, R.id.tablesList, metadata, 16);
        ok();
        assertEquals(tables.getString(R.string.this_table_can_not_be_deleted), ShadowToast.getTextOfLatestToast());
        choose(tables, R.id.tablesList, extra, 16);
        ok();
        assertEquals(0, count("select count(*) from sqlite_master where name = 'extra'"));
        assertEquals(1, count("select count(*) from sqlite_master where name = 'android_metadata'"));
    }

    /** Taps the table view on the given row, which opens the row menu, and chooses the item. */
    private static void tapRow(TableActivity activity, int row, int menuItem) {
        // The table view keeps its rows in a records field, and each row reports its top edge.
        android.view.View table = TableActivity.getTableView(activity);
        List<?> records = ReflectionHelpers.getField(table, "records");
        // Two pixels below a row's top falls inside that row, so the touch selects it and not the
        // one above.
        float y = ((TableRowData) records.get(row)).getTop() + 2;
        table.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        table.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        // The touch only opens the menu, so the chosen item is delivered directly through
        // onContextItemSelected.
        activity.onContextItemSelected(new RoboMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(String... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The record dialog's edit fields carry ids 1, 2 and so on, so values[i] goes into the
        // field with id i + 1 before the dialog is confirmed.
        LinearLayout fields = shadowOf(dialog).getView().findViewById(R.id.id_recordlayout);
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.findViewById(i + 1)).setText(values[i]);
        }
        ok();
    }

    private TableActivity openTable(String name, String sql) {
        return Robolectric.buildActivity(TableActivity.class, new Intent()
                .putExtra("TableName", name).putExtra("TableSQL", sql)
                .putExtra("PathInfo", dbFile.getPath())).setup().get();
    }

    /**
     * Presses at the first x, moves through the others at a fixed y of 100, and returns the view's
     * scrollX field. No ACTION_UP is sent.
     */
    private static float drag(android.view.View view, float... xs) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        }
        return ReflectionHelpers.<Float>getField(view, "scrollX");
    }

    @Test
    public void tableViewReadsBlobColumnsAndScrollsByTheFingersTravel() {
        // Two blob columns are placed on either side of a text column so the test can check both
        // get the same placeholder text.
        String sql = "create table pics (_id integer primary key, Photo blob, Caption text, thumb blob)";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql);
        // A caption of 200 repetitions of "wide " makes the table much wider than the view so it
        // can scroll sideways.
        db.execSQL("insert into pics (Photo, Caption, thumb) values (x'0102', '" + "wide ".repeat(200) + "', x'03')");
        db.close();
        TableActivity pics = openTable("pics", sql);
        android.view.View view = TableActivity.getTableView(pics);
        List<?> records = ReflectionHelpers.getField(view, "records");
        assertEquals(1, records.size());
        // Columns 1 and 3 hold blobs and show the binary_array string instead of their bytes.
        assertEquals(pics.getString(R.string.binary_array), ((TableRowData) records.get(0)).getValueAt(1));
        assertEquals(pics.getString(R.string.binary_array), ((TableRowData) records.get(0)).getValueAt(3));
        // Dragging from 300 to 290 to 280 moves the finger 20 pixels to the left, and the view
        // scrolls by that same 20.
        assertEquals(20f, drag(view, 300, 290, 280), 0.01f);

        // The narrow extra table stays at scrollX 0 after a 10-pixel drag.
        assertEquals(0f, drag(TableActivity.getTableView(openTable("extra", "create table extra (_id integer primary key, x text)")), 100, 90), 0.01f);
    }

    @Test
    public void tableScreenAddsEditsDeletesAndClearsRows() {
        TableActivity table = Robolectric.buildActivity(TableActivity.class, new Intent()
                .putExtra("TableName", "notes")
                .putExtra("TableSQL", "create table notes (_id integer primary key autoincrement, title text not null, body text)")
                .putExtra("PathInfo", dbFile.getPath())).setup().get();
        // The records list starts with the two rows inserted in setUp.
        List<?> records = ReflectionHelpers.getField(TableActivity.getTableView(table), "records");
        assertEquals(2, records.size());

        // Item 15 opens the add dialog. An empty title is refused with the "title" plus is_null
        // toast, and the count stays 2.
        tapRow(table, 0, 15);
        fill("", "no title");
        assertEquals("title " + table.getString(R.string.is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("select count(*) from notes"));
        tapRow(table, 0, 15);
        // A valid title and body add a row, so the table now holds three rows.
        fill("third", "three");
        assertEquals(1, count("select count(*) from notes where title = 'third'"));

        // Item 24 on row 0 edits the row with _id 1 and renames its title.
        tapRow(table, 0, 24);
        fill("renamed", "one");
        assertEquals(1, count("select count(*) from notes where _id = 1 and title = 'renamed'"));

        // Item 16 on row 1 deletes only _id 2 once confirmed, leaving _id 1 and the new row.
        tapRow(table, 1, 16);
        ok();
        assertEquals(0, count("select count(*) from notes where _id = 2"));
        assertEquals(2, count("select count(*) from notes"));

        // Item 18 followed by confirmation empties the table, and the view's records list is
        // emptied too.
        tapRow(table, 0, 18);
        ok();
        assertEquals(0, count("select count(*) from notes"));
        assertTrue(ReflectionHelpers.<List<?>>getField(TableActivity.getTableView(table), "records").isEmpty());
    }
}
