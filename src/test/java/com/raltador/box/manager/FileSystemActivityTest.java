/*
 * Drives the file manager against a temporary folder whose listings arrive through the
 * application's shell. setUp builds home with a.txt, c.txt and sub/inner.txt, opens the screen
 * from its tile and waits for the root listing that shows etc. Tests switch folders the way a
 * search result does, tick rows through the tools button, and become superuser before writing.
 * Every shell step is followed by await or settle. tearDown resets the static sort order and stops
 * the shell so neither carries into the next test.
 */
package com.raltador.box.manager;

import static com.raltador.box.ShellTestSupport.await;
import static com.raltador.box.ShellTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.Screens;
import com.raltador.box.filesystem.SearchFilesResultActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.FileItem;
import unnamed.SearchDialog;

@RunWith(RobolectricTestRunner.class)
public class FileSystemActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileSystemActivity files;
    private File home;

    @Before
    public void setUp() throws Exception {
        home = folder.newFolder("home");
        // Each of the three contents is five bytes, the size the properties and copy checks
        // expect.
        write(new File(home, "a.txt"), "alpha");
        write(new File(home, "c.txt"), "gamma");
        new File(home, "sub").mkdir();
        write(new File(home, "sub/inner.txt"), "inner");
        Intent intent = Screens.tapTile(Screens.startMainScreen(), R.string.file_manager);
        files = Robolectric.buildActivity(FileSystemActivity.class, intent).setup().get();
        await(() -> rows().contains("etc"));
        // The title is the current path, " - ", then the screen name.
        assertEquals("/ - " + files.getString(R.string.file_manager), files.getTitle().toString());
    }

    @After
    public void tearDown() {
        AppSettings.sortOrder = 0;
        ((AndBoxApplication) RuntimeEnvironment.getApplication()).getShell().stop();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private ListView list() {
        return files.findViewById(R.id.fileList);
    }

    /**
     * An item without a file is the parent row and is shown as "..". Before the adapter is set,
     * the list is empty, so await can poll from the start.
     */
    private List<String> rows() {
        List<String> names = new ArrayList<String>();
        if (list().getAdapter() != null) {
            for (int i = 0; i < list().getAdapter().getCount(); i++) {
                File file = ((FileItem) list().getAdapter().getItem(i)).getFile();
                names.add(file == null ? ".." : file.getName());
            }
        }
        return names;
    }

    /** Opens a folder as a search result does when the user taps it. */
    private void show(File dir, String expectedRow) {
        // Request and result code 2 with a PATH extra, the same shape the search result screen
        // sends back.
        files.onActivityResult(2, 2, new Intent().putExtra("PATH", dir.getPath()));
        await(() -> rows().contains(expectedRow));
    }

    private void tap(String name) {
        // A missing name gives index -1, which is passed on as is.
        shadowOf(list()).performItemClick(rows().indexOf(name));
    }

    /**
     * Clicks the tools button once per call, then ticks each named row through the check box of a
     * view built by getView, so the row need not be on screen.
     */
    private void tick(String... names) {
        files.findViewById(R.id.toolsButton).performClick();
        for (String name : names) {
            View row = list().getAdapter().getView(rows().indexOf(name), null, list());
            ((CheckBox) row.findViewById(R.id.fileCheckBox)).performClick();
        }
    }

    private void becomeSuperuser() {
        files.findViewById(R.id.superuserButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The folder button becoming enabled marks the switch as done.
        await(() -> files.findViewById(R.id.folderButton).isEnabled());
        settle();
    }

    /**
     * The dialog's view must itself be the EditText.
     */
    private void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsAFolderEntersASubfolderAndGoesUp() throws Exception {
        // "my notes.txt" must show as one row, and the parent row stays first.
        write(new File(home, "my notes.txt"), "");
        show(home, "a.txt");
        assertEquals(List.of("..", "a.txt", "c.txt", "my notes.txt", "sub"), rows());
        tap("sub");
        await(() -> rows().contains("inner.txt"));
        assertEquals(home.getPath() + "/sub - " + files.getString(R.string.file_manager), files.getTitle().toString());
        tap("..");
        await(() -> rows().contains("sub"));
    }

    /**
     * Tabs are children of the RadioGroup, chosen by position.
     */
    private void tab(int index) {
        ((RadioGroup) files.findViewById(R.id.bottomMenu)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeBackAndMoreTabsNavigateAndOpenHelpAndSettings() {
        show(home, "a.txt");
        tap("sub");
        await(() -> rows().contains("inner.txt"));
        // Tab 0 goes to the root and tab 2 returns to the previous folder. Tab 4 shows the footer
        // whose help and settings buttons start their screens.
        tab(0);
        await(() -> rows().contains("etc"));
        tab(2);
        await(() -> rows().contains("a.txt"));

        tab(4);
        assertEquals(View.VISIBLE, files.findViewById(R.id.menu_footer).getVisibility());
        files.findViewById(R.id.helpButton).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        files.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsManagerActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void superuserCreatesRenamesDeletesCopiesAndMoves() throws Exception {
        File other = folder.newFolder("other");
        write(new File(other, "marker"), "");
        show(home, "a.txt");
        becomeSuperuser();
        // Narrows home to rwx------ so that tab 3 has something to change; afterwards it must be
        // rwxrwxrwx with the success toast.
        Files.setPosixFilePermissions(home.toPath(), PosixFilePermissions.fromString("rwx------"));
        tab(3);
        await(() -> files.getString(R.string.successfully_modify_the_folder_permissions).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(home.toPath())));

        files.findViewById(R.id.folderButton).performClick();
        answer("made");
        await(() -> new File(home, "made").isDirectory());
        settle();

        files.findViewById(R.id.refreshButton).performClick();
        await(() -> rows().contains("made"));
        tick("a.txt");
        files.findViewById(R.id.btn_rename).performClick();
        // Renaming into a folder that does not exist must fail with the failure toast. idleFor
        // then runs delayed main-looper work before the row is ticked again.
        answer("missing/b.txt");
        await(() -> files.getString(R.string.rename_failture).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tick("a.txt");
        files.findViewById(R.id.btn_rename).performClick();
        answer("b.txt");
        await(() -> new File(home, "b.txt").exists());
        assertFalse(new File(home, "a.txt").exists());
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rows().contains("b.txt"));

        // The test expects the folder gone after a single idle.
        tick("made");
        files.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(home, "made").exists());

        tick("c.txt");
        files.findViewById(R.id.btn_copy).performClick();
        show(other, "marker");
        files.findViewById(R.id.pasteButton).performClick();
        // A length of 5 means all of "gamma" arrived; the source must keep its content too.
        await(() -> new File(other, "c.txt").length() == 5);
        settle();
        assertEquals("gamma", read(new File(other, "c.txt")));
        assertEquals("gamma", read(new File(home, "c.txt")));

        show(home, "b.txt");
        // Moves a file and a folder together; both must leave home, and the folder keeps its
        // content.
        tick("b.txt", "sub");
        files.findViewById(R.id.btn_move).performClick();
        show(other, "c.txt");
        files.findViewById(R.id.pasteButton).performClick();
        await(() -> !new File(home, "b.txt").exists() && !new File(home, "sub").exists());
        assertEquals("alpha", read(new File(other, "b.txt")));
        assertEquals("inner", read(new File(other, "sub/inner.txt")));
    }

    @Test
    public void searchFindsAFileAndTheResultOpensItsFolder() throws Exception {
        show(home, "a.txt");
        becomeSuperuser();
        files.findViewById(R.id.searchButton).performClick();
        SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchInput)).setText("inner");
        dialog.dirRadio.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // searchThread stays null until the search starts, so it is awaited before joining.
        await(() -> ReflectionHelpers.getField(files, "searchThread") != null);
        ((Thread) ReflectionHelpers.getField(files, "searchThread")).join();
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(files).getNextStartedActivityForResult().intent;
        // Exactly one result: the full path of inner.txt.
        assertEquals(List.of(home.getPath() + "/sub/inner.txt"), search.getStringArrayListExtra("SEARCHLIST"));
        SearchFilesResultActivity results = Robolectric.buildActivity(SearchFilesResultActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView resultList = results.findViewById(R.id.appList);
        // Tapping the result finishes the screen; receiveResult hands its result back, which opens
        // sub.
        shadowOf(resultList).performItemClick(0);
        assertTrue(results.isFinishing());
        shadowOf(files).receiveResult(search, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        await(() -> rows().contains("inner.txt"));
    }

    @Test
    public void propertiesShowTheSizeAndSortingOrdersRowsDescending() {
        show(home, "a.txt");
        int row = rows().indexOf("a.txt");
        // A long press on a.txt, then context item 25, shows a properties message that must carry
        // the size label followed by 5 and the full path.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, row, row);
        files.onContextItemSelected(new RoboMenuItem(25));
        String properties = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(properties.contains(files.getString(R.string.size) + "5"));
        assertTrue(properties.contains(files.getString(R.string.path) + home.getPath() + "/a.txt"));

        // Sort order 2 must put sub, c.txt and a.txt next to each other, in that order.
        AppSettings.sortOrder = 2;
        files.findViewById(R.id.refreshButton).performClick();
        await(() -> rows().indexOf("sub") < rows().indexOf("a.txt"));
        assertEquals(List.of("sub", "c.txt", "a.txt"), rows().subList(rows().indexOf("sub"), rows().indexOf("sub") + 3));
    }
}
