/*
 * Browses directories through a shell held by the application object. It sends "ls -l" commands
 * and rebuilds the list when the shell hands the command and its output back to onNamePair.
 * Navigation (parent, history back, search results, returning from other screens) only sets
 * currentPath and sends another listing. The reply then sets the title, the storage labels and the
 * list. Rename, copy, move and delete gather the selected items into selectedItems, open a
 * progress dialog and post numbered messages to the handler. The handler and the helper listeners
 * reach back into this screen through the static accessors. Superuser state, reported by
 * onSuResult and checked again in onResume, turns the write buttons on or off. Footers are shown
 * by widening the list's bottom margin and re-adding the list.
 */
package com.raltador.box.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.filesystem.SearchFilesResultActivity;
import com.raltador.box.ui.TabBarButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppSettings;
import unnamed.ChmodListener;
import unnamed.SuResultListener;
import unnamed.FileBrowserAdapter;
import unnamed.FileComparator;
import unnamed.FileItem;
import unnamed.FileTimeEntry;
import unnamed.UpTabListener;
import unnamed.BackTabListener;
import unnamed.ContextMenuListener;
import unnamed.HomeTabListener;
import unnamed.RenameOkListener;
import unnamed.RenameCancelListener;
import unnamed.SuperuserTabListener;
import unnamed.MoreTabListener;
import unnamed.SuperuserOkListener;
import unnamed.SearchDialog;
import unnamed.StringUtils;
import unnamed.NamePairListener;
import unnamed.CreateFolderListener;
import unnamed.FileSystemDismissListener;
import unnamed.FileSystemLongClickListener;
import unnamed.FileSystemItemClickListener;
import unnamed.FileSystemCancelListener;
import unnamed.FileSearchListener;
import unnamed.FileSystemRefreshTask;
import unnamed.FileSystemHandler;
import unnamed.FileSystemClickListener;
import unnamed.HandlerMessages;
import unnamed.FileSystemTaskThread;

/**
 * The shell calls back through the three interfaces besides View.OnClickListener: onChmod for
 * chmod replies, onSuResult for superuser changes and onNamePair for every other command with its
 * output. onClick serves the top and footer buttons.
 */
public class FileSystemActivity extends Activity implements ChmodListener,
        View.OnClickListener, SuResultListener, NamePairListener {

    // The time column of an "ls -l" line; the entry's name follows it
    private static final Pattern TIME_COLUMN = Pattern.compile(" \\d{1,2}:\\d{2} ");

    // The current directory path
    private String currentPath = "";

    // 顶bar按钮，和状态显示
    private ImageButton helpButton;
    private ImageButton settingsButton;
    private ImageButton folderButton;
    private ImageButton searchButton;
    private ImageButton toolsButton;
    private ImageButton refreshButton;

    // The super user view
    private ImageButton superuserButton;

    // 文件列表
    private ListView fileList;

    /**
     * Text shown in rwInfoText for every directory except the root; listeners set it through
     * setInfoPrefix, and a root listing clears it.
     */
    private String infoPrefix = "";

    // Suppress the next chmod result toast
    private boolean chmodSuppressed = false;

    // 底bar的superuser按钮
    private TabBarButton modeTab;

    // 底bar
    private RadioGroup bottomMenu;

    // 总内存显示View
    private TextView totalMemoryText;

    // 已使用内存显示View
    private TextView usedMemoryText;

    // 读取权限显示View
    private TextView rwInfoText;

    // 底菜单浏览
    private View menuFooter;

    /**
     * Footer with rename, copy, delete, move and select buttons, shown by the tools button
     * together with multi-select.
     */
    private View managerFooter;

    /**
     * Footer with paste and cancel, shown by beginPaste once at least one item is selected.
     */
    private View pasteFooter;

    // 菜单是否隐藏
    private boolean footerHidden = true;
    // 粘贴模式
    private int pasteMode = 0;

    // async handler for this view
    private Handler handler = new FileSystemHandler(this);

    /**
     * Owner of the shell that runs every command sent from this screen; assigned in onCreate
     * before anything uses it.
     */
    private AndBoxApplication app;

    // 底bar的子按钮布局参数
    private RadioGroup.LayoutParams tabLayoutParams;

    // 文件 combo
    private FileBrowserAdapter fileAdapter;

    // 当前选中表的位置
    private int selectedPosition;

    // 用于存储选择的文件/文件夹列表
    private List selectedItems;

    // 进度对话框
    private ProgressDialog progressDialog;

    /**
     * Recreated on each search; onNamePair dismisses it when a find returns nothing usable.
     */
    private SearchDialog searchDialog;

    /**
     * Backing list handed to the adapter; showDirectory clears and refills the same list on every
     * listing.
     */
    private List items;

    // 路径的history历史
    private String[] pathHistory;
    // 路径history的正常大小
    private int historyCount;

    /**
     * Next free slot in pathHistory; pushHistory writes there and advances it, goBackSteps moves
     * it down.
     */
    private int historyIndex;

    /**
     * Parent of fileList; footers make room by removing the list and re-adding it with a changed
     * bottom margin.
     */
    private LinearLayout listLayout;

    // Layout参数用来改变margins约束什么时候底bar显示和隐藏
    private LinearLayout.LayoutParams listLayoutParams;

    /**
     * Handed to the listeners and handler through getPendingRunnable; this class never runs it
     * itself.
     */
    private Runnable pendingRunnable = new FileSystemRefreshTask(this);

    // 文件复制/删除Buttons
    private Button renameButton;

    private Button copyButton;

    private Button deleteButton;

    private Button moveButton;

    private Button selectAllButton;

    private Button deselectAllButton;

    private Button cancelButton;

    private Button pasteCancelButton;

    private Button pasteButton;

    /**
     * Started by onNamePair when a find command returns output to process.
     */
    private FileSystemTaskThread searchThread = null;

    /**
     * Set by any key press and cleared in onResume; showSearchResults checks it before each line
     * and stops reading once it is set.
     */
    private boolean searchStopped = false;

    /* Accessors used by the listeners and tasks of this screen */

    public static String setCurrentPath(FileSystemActivity activity, String path) {
        // Assigns only and returns the path; the list changes only when a later listing command's
        // reply arrives.
        activity.currentPath = path;
        return path;
    }

    public static void hideFooters(FileSystemActivity activity) {
        activity.hideFooters();
    }

    public static void goBackSteps(FileSystemActivity activity, int steps) {
        activity.goBackSteps(steps);
    }

    public static void copyDirectoryTree(FileSystemActivity activity, File dir, String target) {
        activity.copyDirectoryTree(dir, target);
    }

    /**
     * When set, onChmod skips the next success toast and then resets the flag itself.
     */
    public static boolean setChmodSuppressed(FileSystemActivity activity, boolean suppressed) {
        activity.chmodSuppressed = suppressed;
        return suppressed;
    }

    /**
     * Mode 1 makes the paste button copy, 2 makes it move, and any other value makes it do
     * nothing.
     */
    public static int setPasteMode(FileSystemActivity activity, int mode) {
        activity.pasteMode = mode;
        return mode;
    }

    public static AndBoxApplication getApp(FileSystemActivity activity) {
        return activity.app;
    }

    public static void renameFile(FileSystemActivity activity, String newName) {
        activity.renameFile(newName);
    }

    /**
     * Must be set before a context item is chosen, because showProperties reads the adapter at
     * this position.
     */
    public static int setSelectedPosition(FileSystemActivity activity, int position) {
        activity.selectedPosition = position;
        return position;
    }

    public static void goToParent(FileSystemActivity activity) {
        activity.goToParent();
    }

    public static void showSearchResults(FileSystemActivity activity, String output) {
        activity.showSearchResults(output);
    }

    public static String setInfoPrefix(FileSystemActivity activity, String prefix) {
        activity.infoPrefix = prefix;
        return prefix;
    }

    public static void showSuperuserDialog(FileSystemActivity activity) {
        activity.showSuperuserDialog();
    }

    public static void makeWritable(FileSystemActivity activity) {
        activity.makeWritable();
    }

    public static Handler getHandler(FileSystemActivity activity) {
        return activity.handler;
    }

    public static void toggleMenuFooter(FileSystemActivity activity) {
        activity.toggleMenuFooter();
    }

    public static ProgressDialog getProgressDialog(FileSystemActivity activity) {
        return activity.progressDialog;
    }

    public static FileBrowserAdapter getFileAdapter(FileSystemActivity activity) {
        return activity.fileAdapter;
    }

    public static Runnable getPendingRunnable(FileSystemActivity activity) {
        return activity.pendingRunnable;
    }

    public static void hidePasteFooter(FileSystemActivity activity) {
        activity.hidePasteFooter();
    }

    public static List<FileItem> getSelectedItems(FileSystemActivity activity) {
        return activity.selectedItems;
    }

    public static String getCurrentPath(FileSystemActivity activity) {
        return activity.currentPath;
    }

    public static void showProgress(FileSystemActivity activity) {
        activity.showProgress();
    }

    public static ListView getFileList(FileSystemActivity activity) {
        return activity.fileList;
    }

    public static boolean isFooterHidden(FileSystemActivity activity) {
        return activity.footerHidden;
    }

    public static void pushHistory(FileSystemActivity activity) {
        activity.pushHistory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.file_manager);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.filesystemlayout); // 加载layout

        // 获取app用于shell命令执行
        app = (AndBoxApplication) getApplication();

        // 历史记录浏览
        pathHistory = new String[20];

        // 选择文件数组
        selectedItems = new ArrayList();

        // 获取bottom view
        this.bottomMenu = (RadioGroup) this.findViewById(R.id.bottomMenu);

        // 获取父布局
        listLayout = (LinearLayout) this.findViewById(R.id.listLayout);

        // 布局参数列表参数
        listLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // 获取加载到布局的列表参数
        fileList = (ListView) this.findViewById(R.id.fileList);

        // Fast scroll helps with long listings such as /system.
        fileList.setFastScrollEnabled(true);
        // 调用长点击后列出选项
        fileList
                .setOnCreateContextMenuListener(new ContextMenuListener(this));

        // 显示文件页适配器
        fileAdapter = new FileBrowserAdapter(this);

        // 获取存储控件
        totalMemoryText = (TextView) this.findViewById(R.id.textmemory);
        usedMemoryText = (TextView) this.findViewById(R.id.usedmemory);
        rwInfoText = (TextView) this.findViewById(R.id.rwinfo);

        // 底菜单
        menuFooter = findViewById(R.id.menu_footer);

        // 底工具菜单
        managerFooter = findViewById(R.id.manager_footer);

        // 粘贴底菜单
        pasteFooter = findViewById(R.id.paste_footer);

        // 所有文件列表
        items = new ArrayList();

        // 绑定底bar
        bindTabBar();

        // bindTabBar creates modeTab and bindButtons creates the footer buttons. Both must run
        // here because onResume, which follows onCreate, sets their state.
        bindTopButtons();

        // Bind buttons evetns
        bindButtons();

        // 设置nameChange监听器
        app.getShell().setFileListListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh visit allows a search to run to the end again after a key press stopped the last
        // one.
        searchStopped = false;
        // 重新设置监听器
        app.getShell().setSuResultListener(this);

        // 运行路径
        if (!StringUtils.isNullOrEmpty(currentPath)) {
            // The path is quoted so names with spaces reach ls as one argument; onNamePair later
            // unquotes it for the title.
            app.getShell().sendCommand("ls -l " + shellQuote(currentPath) + "\r");
        } else {
            // With no path yet, a bare "ls -l" lists the shell's working directory, and onNamePair
            // labels that reply as "/".
            app.getShell().sendCommand("ls -l\r");
        }

        // Update mount button
        if (app.getShell().isSuperUser()) {
            // These states mirror onSuResult, so the buttons match the shell after
            // returning to this screen.
            modeTab.setState(getString(R.string.rw), R.drawable.mount_image);
            // Asks the tab bar to refresh the tab after its label and icon changed.
            bottomMenu.recomputeViewAttributes(modeTab);
            searchButton.setEnabled(true);
            folderButton.setEnabled(true);
            copyButton.setEnabled(true);
            deleteButton.setEnabled(true);
            moveButton.setEnabled(true);
            renameButton.setEnabled(true);
        } else {
            modeTab.setState(getString(R.string.superuser),
                    R.drawable.super_image);
            bottomMenu.recomputeViewAttributes(modeTab);
            folderButton.setEnabled(false);
            copyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            moveButton.setEnabled(false);
            renameButton.setEnabled(false);
            searchButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The listeners are cleared only after super.onDestroy, so shell replies arriving later
        // find no listener for this screen.
        super.onDestroy();
        // The shell outlives this screen, so it lets go of the screen's listeners.
        app.getShell().setFileListListener(null);
        app.getShell().setSuResultListener(null);
        app.getShell().setChmodListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, including back, stops a search result loop that is still reading lines.
        searchStopped = true;
        return super.onKeyDown(keyCode, event);
    }

    public void bindTopButtons() {

        // 获取按钮引导点击事件
        helpButton = (ImageButton) this.findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);

        settingsButton = (ImageButton) this.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(this);

        folderButton = (ImageButton) this.findViewById(R.id.folderButton);
        // Folder and search stay disabled until onResume or onSuResult finds a writable
        // shell.
        folderButton.setEnabled(false);
        // The listener is still attached while disabled, so the button works as soon as onResume
        // or onSuResult enables it.
        folderButton.setOnClickListener(this);

        searchButton = (ImageButton) this.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        searchButton.setEnabled(false);

        toolsButton = (ImageButton) this.findViewById(R.id.toolsButton);
        toolsButton.setOnClickListener(this);

        refreshButton = (ImageButton) this.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);

        superuserButton = (ImageButton) this.findViewById(R.id.superuserButton);
        superuserButton.setOnClickListener(this);
    }

    /**
     * Rename, copy, delete and move start disabled; only the superuser state in onResume or
     * onSuResult turns them on. Select, deselect, cancel and paste start enabled.
     */
    private void bindButtons() {

        renameButton = (Button) findViewById(R.id.btn_rename);
        renameButton.setEnabled(false);
        renameButton.setOnClickListener(this);

        copyButton = (Button) findViewById(R.id.btn_copy);
        copyButton.setEnabled(false);
        copyButton.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(this);

        moveButton = (Button) findViewById(R.id.btn_move);
        moveButton.setEnabled(false);
        moveButton.setOnClickListener(this);

        selectAllButton = (Button) findViewById(R.id.btn_sel_all);
        selectAllButton.setOnClickListener(this);

        deselectAllButton = (Button) findViewById(R.id.btn_desel_all);
        deselectAllButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        pasteCancelButton = (Button) findViewById(R.id.pasteCancel);
        pasteCancelButton.setOnClickListener(this);

        pasteButton = (Button) findViewById(R.id.pasteButton);
        pasteButton.setOnClickListener(this);

    }

    /**
     * Handle button clicks
     *
     */
    @Override
    public void onClick(View view) {

        // Branches are tried top to bottom and the first id that matches wins, so only the
        // earliest branch for an id runs.
        if (view.getId() == R.id.superuserButton) {
            hideFooters();
            this.showSuperuserDialog();

        } else if (view.getId() == R.id.folderButton) {
            // If the shell is not writable, prompt the user for SU
            hideFooters();
            // Without superuser the folder button asks for it instead; creating a folder needs a
            // writable shell.
            if (!app.getShell().isSuperUser()) {
                this.showSuperuserDialog();
            } else {
                this.showNewFolderDialog();
            }
        } else if (view.getId() == R.id.searchButton) {
            hideFooters();
            this.showSearchDialog();
        } else if (view.getId() == R.id.toolsButton) {
            hideFooters();
            this.toggleManagerFooter();
            // Multi-select is turned on after hideFooters, because hideFooters has just turned it
            // off.
            fileAdapter.setMultiSelect(true);

        } else if (view.getId() == R.id.refreshButton) {
            hideFooters();
            // Refresh
            app.getShell().sendCommand("ls -l " + shellQuote(currentPath) + "\r");

        } else if (view.getId() == R.id.toolsButton) {
            hideFooters();
            this.toggleManagerFooter();
            fileAdapter.setMultiSelect(true);

        } else if (view.getId() == R.id.btn_cancel) {
            hideFooters();

        }
        // 打开帮助
        else if (view.getId() == R.id.helpButton) {
            hideFooters();
            startActivity(new Intent(this, HelpActivity.class));

        } else if (view.getId() == R.id.settingsButton) {
            hideFooters();
            startActivity(new Intent(this, SettingsManagerActivity.class));

        } else if (view.getId() == R.id.btn_rename) {

            // renameSelected builds the selection itself and asks for a name only when exactly one
            // item is selected.
            this.renameSelected();

        } else if (view.getId() == R.id.btn_sel_all) {

            this.fileAdapter.selectAll();

        } else if (view.getId() == R.id.btn_desel_all) {

            this.fileAdapter.deselectAll();

        } else if (view.getId() == R.id.btn_copy) {

            // Mode 1 is stored for the paste button, which then calls pasteCopy.
            this.beginPaste(1);

        } else if (view.getId() == R.id.btn_move) {

            // Mode 2 makes the later paste call pasteMove.
            this.beginPaste(2);

        } else if (view.getId() == R.id.btn_delete) {
            hideFooters();
            // Hiding the footers first also turns multi-select off before the handler acts on the
            // selection.
            this.deleteSelected();

        } else if (view.getId() == R.id.folderButton) {
            // If the shell is not writable, prompt the user for SU
            hideFooters();
            if (!app.getShell().isSuperUser()) {
                this.showSuperuserDialog();
            } else {
                this.showNewFolderDialog();
            }

        } else if (view.getId() == R.id.btn_cancel) {

            hideFooters();

        } else if (view.getId() == R.id.pasteCancel) {

            hideFooters();
            // hideFooters leaves the paste footer alone, so this branch hides it and drops the
            // stored selection itself.
            if (pasteFooter.getVisibility() == View.VISIBLE) {
                pasteFooter.setVisibility(View.GONE);
                if (listLayoutParams.bottomMargin != 0) {
                    listLayout.removeAllViews();
                    listLayoutParams.bottomMargin = 0;
                    listLayout.addView(fileList, listLayoutParams);
                }

                selectedItems.clear();
            }
            // Resetting to 0 makes a later paste click do nothing until beginPaste runs again.
            pasteMode = 0;

        } else if (view.getId() == R.id.pasteButton) {

            // A mode other than 1 or 2 leaves the click with no effect.
            if (pasteMode == 1) {
                this.pasteCopy();
            } else if (pasteMode == 2) {
                this.pasteMove();
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {

        // Id 25 is the properties entry; showProperties uses the position stored by
        // setSelectedPosition.
        case 25:
            showProperties();
            break;

        default:
            break;

        }
        // Returning true marks every context item as handled, including ids that do nothing here.
        return true;
    }

    /**
     * Orientation changes need no extra handling
     *
     * @param newConfig
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Format byte to size
     *
     * @param size
     * @return size text
     */
    private String formatSize(long size) {
        // Formats a byte count as a short human-readable size with units, following the device's
        // locale.
        return Formatter.formatFileSize(this, size);
    }

    /**
     * Quote a path for use as a single shell argument
     *
     * @param arg
     * @return quoted argument
     */
    private static String shellQuote(String arg) {
        // Arguments made only of the listed characters pass unchanged, so "/sdcard" stays
        // "/sdcard" and ls commands for plain paths read as written. An empty string also passes,
        // and null is returned as null. Anything else is wrapped in single quotes: "my files"
        // becomes "'my files'".
        if (arg == null || arg.matches("[A-Za-z0-9_./+,:@=%-]*")) {
            return arg;
        }
        // Each embedded quote closes the quoted run, adds an escaped quote and reopens it, so it's
        // becomes 'it'\''s'.
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Reverse the quoting applied by shellQuote
     *
     * @param arg
     * @return plain argument
     */
    private static String shellUnquote(String arg) {
        // Undoes shellQuote: "'my files'" gives "my files", and 'it'\''s' gives it's. A lone quote
        // is too short to match and is returned as is.
        if (arg.length() >= 2 && arg.startsWith("'") && arg.endsWith("'")) {
            return arg.substring(1, arg.length() - 1).replace("'\\''", "'");
        }
        return arg;
    }

    /**
     * Go back the given number of steps in the path history
     * 
     * @param steps
     */
    private void goBackSteps(int steps) {

        // Only negative steps move back; zero or positive steps do nothing. Example: historyIndex
        // 3 and steps -2 read slot 1, then the loop moves historyIndex to 2 and then to 1, nulling
        // both slots and lowering historyCount by 2.
        if (steps < 0) {
            if ((historyIndex + steps) >= 0) {
                // The target path is read before the loop, because the loop nulls that same slot.
                String path = this.pathHistory[historyIndex + steps];
                for (int i = 0; i > steps; i--) {
                    historyIndex--;
                    // Slots that are already null do not lower historyCount.
                    if (this.pathHistory[historyIndex] != null) {
                        if (pathHistory[historyIndex] != null) {
                            historyCount--;
                        }
                        this.pathHistory[historyIndex] = null;
                    }
                }
                // The listing command is sent only when the step fits inside the history;
                // otherwise path and list stay as they are.
                currentPath = path;
                app.getShell().sendCommand("ls -l " + shellQuote(currentPath) + "\r"); // 刷新
            }
        }

    }

    /**
     * Copy the contents of a directory through the shell
     *
     * @param dir
     * @param target
     */
    private void copyDirectoryTree(File dir, String target) {

        // 当前文件/文件夹
        File file = dir;
        // 文件列表
        File[] files;
        // With an empty target no slash is added, so the names are relative to the shell's working
        // directory; "/data" becomes "/data/".
        String targetDir = target;

        if (!"".equals(target)) {
            targetDir += "/";
        }
        // 文件列表
        if (file != null) {

            // The listing comes from Java's view of the directory, not from the shell; it is null
            // for an unreadable directory, which is skipped.
            files = file.listFiles();

            if (files != null) {
                // Entries go depth-first. A directory gets mkdir and then a recursive copy into
                // it. A file is copied by redirecting cat into the target name.
                for (int i = 0; i < files.length; i++) {
                    // 是否为文件夹
                    if (files[i].isDirectory()) {

                        // mkdir is sent before the recursive call, so the shell creates the
                        // directory before the commands that write into it.
                        app.getShell().sendCommand(
                                "mkdir " + shellQuote(targetDir + files[i].getName())
                                        + "\r");

                        this.copyDirectoryTree(files[i], targetDir + files[i].getName());
                    } else {
                        // 复制到一个命令
                        app.getShell().sendCommand(
                                "cat " + shellQuote(files[i].getPath()) + " > "
                                        + shellQuote(targetDir + files[i].getName()) + "\r");
                    }
                }
            }

        }
    }

    /**
     * Update labels which display partition space (total and used (both in
     * bytes))
     *
     * @param folder
     */
    private void updateStorageInfo(String folder) {

        // A null or empty folder leaves all three labels as they were.
        if (folder != null && !"".equals(folder)) {

            // root 目录
            if ("/".equals(folder)) {

                // For the root the total is the sum of three filesystems: external storage, data
                // and system.
                File f = Environment.getExternalStorageDirectory();

                // External storage
                StatFs statFs = new StatFs(f.getPath());

                // The block values are held as longs so the products below do not overflow int.
                // Example: 1000 blocks of 4096 bytes with 250 free give 4096000 total and 3072000
                // used.
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getBlockCount();
                long availableSpace = statFs.getAvailableBlocks();

                // Data directory
                f = Environment.getDataDirectory();

                statFs = new StatFs(f.getPath());

                long dataBlockSize = statFs.getBlockSize();
                long dataBlocks = statFs.getBlockCount();
                long dataAvailableSpace = statFs.getAvailableBlocks();

                // Root (system) directory
                f = Environment.getRootDirectory();

                statFs = new StatFs(f.getPath());

                long systemBlockSize = statFs.getBlockSize();
                long systemBlocks = statFs.getBlockCount();
                long systemAvailableSpace = statFs.getAvailableBlocks();

                // Display in UI
                totalMemoryText.setText(formatSize(blocks * blockSize
                        + dataBlocks * dataBlockSize + systemBlocks * systemBlockSize));
                usedMemoryText
                        .setText(formatSize((blocks - availableSpace)
                                * blockSize + (dataBlocks - dataAvailableSpace)
                                * dataBlockSize + (systemBlocks - systemAvailableSpace)
                                * systemBlockSize));

            } else {
                // get folder storage info
                File f = new File(folder);

                // Compile the current folder
                StatFs statFs = new StatFs(f.getPath());

                // StatFs describes the filesystem that holds the folder, so the labels show that
                // filesystem's size, not the folder's contents.
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getBlockCount();

                long availableSpace = statFs.getAvailableBlocks();

                // Display in UI
                totalMemoryText.setText(formatSize(blocks * blockSize));
                usedMemoryText
                        .setText(formatSize((blocks - availableSpace)
                                * blockSize));

             }

            // Clear the info prefix for the root directory
            if ("/".equals(folder)) {
                // The prefix is also cleared here, so later folders show empty text until a
                // listener sets a new prefix.
                infoPrefix = "";
                this.rwInfoText.setText(infoPrefix);
            } else {
                // Display the info prefix
                this.rwInfoText.setText(infoPrefix + " ");
            }
        }
    }

    /**
     * Load a directory in the list
     *
     * @param directory
     * @param showUpLink
     */
    private void showDirectory(String directory, boolean showUpLink) {
       
        // Clear items
        if (items != null) {
            // The same list is reused, so it must be emptied before the entries of the new listing
            // are added.
            items.clear(); 
        }

        // Empty output leaves only the up entry and does not register the click listeners, so
        // listeners from an earlier listing stay attached.
        if (directory == null || "".equals(directory)) {

            FileItem upDirectory = new FileItem(null,
                    getString(R.string.back_to_parent_directory),
                    R.drawable.up);
            items.add(upDirectory);

            fileAdapter.setFiles(items);

            fileList.setAdapter(fileAdapter);

        } else {

            if (showUpLink) {
                FileItem upDirectory = new FileItem(null,
                        getString(R.string.back_to_parent_directory),
                        R.drawable.up);
                items.add(upDirectory);
            }

            // Each output line of ls -l is handled on its own.
            StringTokenizer st = new StringTokenizer(directory, "\n");

            while (st.hasMoreTokens()) {

                String line = st.nextToken();

                // Runs of spaces produce empty strings in the array, and those count toward the
                // length test below.
                String[] columns = line.split(" ");

                // Lines with four or fewer space-separated columns, such as the "total" header of
                // ls -l, are skipped. The name is all that follows the time column ("12:00"), so
                // it may hold spaces; a line without a time keeps its last column as the name.
                // Column 0, the permission string, is passed to the item.
                if (columns.length > 4) {

                    Matcher time = TIME_COLUMN.matcher(line);
                    // Example: for a line ending "12:00 my docs" the name is "my docs". Without a
                    // match the last column is used, so a name with spaces keeps only its last
                    // word.
                    String name = time.find() ? line.substring(time.end()).trim()
                            : columns[columns.length - 1].trim();
                    int link = name.indexOf(" -> ");

                    String linkTo = null;
                    // For a symbolic link the name reads "name -> target", so the item points at
                    // the target path. Otherwise the name is joined to currentPath. An empty
                    // currentPath stands for the root, so "system" becomes "/system".
                    if (link >= 0) {
                        // Adding 4 skips " -> ". For example "sdcard -> /mnt/sdcard" gives
                        // "/mnt/sdcard" as the item's file.
                        linkTo = name.substring(link + 4).trim();
                    } else {
                        linkTo = currentPath + "/" + name;
                    }

                    linkTo = linkTo.trim();

                    // The icon and the existence check below use Java's File view of the path, not
                    // the shell's.
                    File tmp = new File(linkTo);  

                    // Show the file
                    FileItem f = new FileItem(tmp, columns[0],
                            (tmp.isDirectory() ? R.drawable.folder
                                    : R.drawable.file));

                    // Entries whose path Java cannot see are dropped, so a listing may show fewer
                    // items than ls printed.
                    if (tmp.exists()) {
                        items.add(f);
                    }

                }
            }

            // 排序文件添加到列表
            if (AppSettings.sortOrder != 0) {
                // A nonzero AppSettings.sortOrder selects the comparator's order; zero keeps the
                // order ls printed. The up entry is sorted along with the rest.
                FileComparator comparator = new FileComparator(
                        AppSettings.sortOrder);
                Collections.sort(items, comparator);
            }

            fileAdapter.setFiles(items);

            // The adapter is set again after each listing so the list shows the refilled items.
            fileList.setAdapter(fileAdapter);

            // 在ListView中注册长按和点击事件
            fileList.setOnItemLongClickListener(new FileSystemLongClickListener(
                    this));

            // Register a listener for touches
            fileList.setOnItemClickListener(new FileSystemItemClickListener(
                    this));
        }
    }

    /**
     * Check to make sure that move/copy operations are feasible
     *
     * @param actionMode
     */

    private void beginPaste(int actionMode) {

        // The selection is rebuilt from the adapter each time. Entries without a file, such as the
        // up link, are never taken.
        selectedItems.clear();

        List items = fileAdapter.getFiles();

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {

            FileItem fileItem = (FileItem) iterator.next();
            if (fileItem != null && fileItem.getFile() != null
                    && fileItem.isSelected()) {
                selectedItems.add(fileItem);

            }
        }
        // 判断是否有选择的文件
        if (selectedItems.size() == 0) {
            // 如果没有展示错误
            Toast.makeText(this, R.string.no_items_selected, Toast.LENGTH_SHORT)
                    .show();

        } else {

            // When the paste footer is already showing, only the mode changes, so pressing copy
            // and then move switches the pending action.
            if (pasteFooter.getVisibility() != View.VISIBLE) {
                this.hideFooters();
                pasteFooter.setVisibility(View.VISIBLE); // 显示粘贴底菜单
                // 正在显示菜单
                if (listLayoutParams.bottomMargin == 0) {
                    listLayout.removeAllViews();
                    // 55 leaves room for the paste footer below the list.
                    listLayoutParams.bottomMargin = 55;
                    listLayout.addView(fileList, listLayoutParams);
                }
            }

            // The mode is stored only when something was selected, so an empty selection keeps any
            // earlier mode.
            pasteMode = actionMode;
        }
    }

    /**
     * Rename a file 重命名文件
     *
     * @param newName
     */
    private void renameFile(String newName) {

        // The dialog is kept in a field so the handler can dismiss it through getProgressDialog
        // when the work ends.
        progressDialog = new ProgressDialog(this); 
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.show();

        Bundle b = new Bundle();
        b.putString("RENAME", newName);

        // Message 6 carries the new name under "RENAME"; the handler does the rename and must read
        // that same key.
        HandlerMessages.sendMessageWithData(handler, 6, b); 
    }

    /**
     * Collect the search output and show the results
     *
     * @param output
     */
    private void showSearchResults(String output) {

        // Collects the paths that the result screen receives.
        List searchList = new ArrayList();

        String line = null;

        StringTokenizer st = new StringTokenizer(output, "\n");

        while (st.hasMoreTokens()) {

            line = st.nextToken();

            if (line == null) {
                continue;
            }

            // Checked before each line, so a key press ends the loop early and only the lines read
            // so far are shown.
            if (searchStopped) {
                break;
            }
            try {
                // Pauses 2 ms per line between updates sent to the handler.
                Thread.sleep(2);
            } catch (Exception e) {

            }
            // Lines starting with "find:" are find's own error messages and are left out. Each
            // other line is trimmed, sent to the handler as message 2 and kept for the result
            // list.
            if (!line.startsWith("find:")) {
                HandlerMessages.sendMessageWithArg(handler, 2, 0, line.trim());
                searchList.add(line.trim());
            }

        }

        // Message 10 is sent once after the loop, before the result screen starts.
        HandlerMessages.sendEmptyMessage(handler, 10);

        Intent searchResult = new Intent();
        // The cast holds because searchList was created as an ArrayList, which this extra
        // requires.
        searchResult.putStringArrayListExtra("SEARCHLIST", (ArrayList) searchList);
        searchResult.setClass(getBaseContext(), SearchFilesResultActivity.class);

        // Request code 2; the result screen can return resultCode 2 with a "PATH" extra, which
        // onActivityResult lists.
        this.startActivityForResult(searchResult, 2);

    }

    /**
     * Make writable option
     */
    private void makeWritable() {

        // The listener is set again for each call because onChmod clears it after every chmod
        // reply.
        if ("/".equals(this.currentPath) || "".equals(this.currentPath)) {
            // The listener is set before the command runs so the result reaches onChmod.
            // An empty path is treated as the root.
            app.getShell().setChmodListener(this);
            app.getShell().sendCommand("chmod 777 /" + "\r");

        } else {
            app.getShell().setChmodListener(this);
            // The quoted path keeps names with spaces as one chmod argument.
            app.getShell().sendCommand("chmod 777 " + shellQuote(currentPath) + "\r");

        }
    }

    /**
     * Rename Action
     */
    private void renameSelected() {

        // The selection is rebuilt from the adapter, as in beginPaste, so an earlier paste
        // selection is replaced.
        selectedItems.clear();

        List items = fileAdapter.getFiles();

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {

            FileItem fileItem = (FileItem) iterator.next();
            if (fileItem != null && fileItem.getFile() != null
                    && fileItem.isSelected()) {
                selectedItems.add(fileItem);
            }
        }

        // Zero or several selected items only show a toast; the dialog needs exactly one.
        if (selectedItems.size() == 0) {

            Toast.makeText(this, R.string.no_items_selected, Toast.LENGTH_SHORT)
                    .show();

        } else if (selectedItems.size() > 1) {
            Toast.makeText(this, R.string.only_select_one_item,
                    Toast.LENGTH_SHORT).show();

        } else {

            // The current name is put in the field so the user edits it instead of typing it from
            // scratch.
            String oldName = ((FileItem) selectedItems.get(0)).getFile()
                    .getName();

            this.hideFooters();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle(R.string.rename);

            final EditText input = new EditText(this);
            input.setText(oldName);

            alert.setView(input);

            // RenameOkListener gets the field so it can read the typed name when OK is pressed.
            alert.setPositiveButton(R.string.ok, new RenameOkListener(this,
                    input)); // 弹出对话框
            alert.setNegativeButton(R.string.cancel, new RenameCancelListener(
                    this)); // 对话框中的cancel
            alert.show();
        }
    }

    /**
     * 显示super user请求对话框
     */
    private void showSuperuserDialog() {

        // The OK listener handles the superuser request. The cancel listener is a separate class,
        // FileSystemClickListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.superuser);

        alert.setMessage(R.string.su_request_content);

        alert.setPositiveButton(R.string.ok, new SuperuserOkListener(this)); 
        alert.setNegativeButton(R.string.cancel, new FileSystemClickListener(
                this)); 
        alert.show();
    }

    /**
     * Paste move
     */
    private void pasteMove() {

        progressDialog = new ProgressDialog(this); 
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.show();

        // Message 5 starts the move in the handler, which works from the items collected by
        // beginPaste.
        HandlerMessages.sendEmptyMessage(handler, 5);
    }

    /**
     * Delete delection
     */
    private void deleteSelected() {

        progressDialog = new ProgressDialog(this); 
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.show();

        // Message 4 starts the delete in the handler.
        HandlerMessages.sendEmptyMessage(handler, 4);

    }

    /**
     * Paste action
     */
    private void pasteCopy() {

        progressDialog = new ProgressDialog(this); 
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.show();

        // Message 7 starts the copy in the handler, which works from the items collected by
        // beginPaste.
        HandlerMessages.sendEmptyMessage(handler, 7);

    }

    /**
     * Bring up the search dialog
     */
    private void showSearchDialog() {

        // A new dialog is made for each search and stored, so onNamePair dismisses the latest one.
        searchDialog = new SearchDialog(this); 

        // FileSearchListener gets this screen so it can send the find command through the shell.
        searchDialog.setListener(new FileSearchListener(this)); 

        searchDialog.show();

    }

    /**
     * Shows a progress dialog
     */
    private void showProgress() {

        // Stored in the same field as the other progress dialogs, so a new one replaces the
        // reference to the last.
        progressDialog = new ProgressDialog(this); 
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.show();
    }

    /**
     * Show new folder dialog
     */
    private void showNewFolderDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.new_folder);

        alert.setMessage(R.string.folder_name);

        final EditText input = new EditText(this);
        // CreateFolderListener gets this field so it can read the folder name when OK is pressed.
        alert.setView(input);

        alert.setPositiveButton(R.string.ok, new CreateFolderListener(this,
                input)); 
        alert.setNegativeButton(R.string.cancel, new FileSystemDismissListener(
                this)); 

        alert.show();
    }

    /**
     * Shows properites for current item
     */
    private void showProperties() {

        // selectedPosition must have been stored by setSelectedPosition before this menu item was
        // chosen.
        FileItem fileItem = (FileItem) fileAdapter.getItem(selectedPosition); // 获取当前选择项目
        // The up entry has no file, so choosing properties on it shows nothing.
        if (fileItem != null && fileItem.getFile() != null) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            StringBuilder msg = new StringBuilder();
            msg.append(getString(R.string.file_name)).append(
                    fileItem.getFile().getName()).append("\n\n");
            msg.append(getString(R.string.path)).append(
                    fileItem.getFile().getAbsolutePath()).append("\n\n");
            msg.append(getString(R.string.canread)).append(
                    fileItem.getFile().canRead()).append("\n\n");
            msg.append(getString(R.string.canwrite)).append(
                    fileItem.getFile().canWrite()).append("\n\n");
            msg.append(getString(R.string.ishidden)).append(
                    fileItem.getFile().isHidden()).append("\n\n");
            msg
                    .append(getString(R.string.last_modified))
                    .append(FileTimeEntry.formatTimestamp(fileItem.getFile()
                            .lastModified())).append("\n\n");
            // The size is shown as a raw byte count, not formatted like the storage labels.
            msg.append(getString(R.string.size)).append(
                    fileItem.getFile().length()).append("\n\n");

            alert.setTitle(R.string.properties);
            alert.setMessage(msg.toString());
            alert.setNegativeButton(R.string.close,
                    new FileSystemCancelListener(this)); // 关闭
            alert.show();
        }
    }

    /**
     * 切换到父目录
     */
    private void goToParent() {
        // An empty path already means the root, so the call does nothing there.
        if (currentPath != null && !"".equals(currentPath)) {
            // Example: "/sdcard/DCIM" has its last slash at 7 and becomes "/sdcard". For "/sdcard"
            // the slash is at 0, so the else branch goes to the root.
            int index = currentPath.lastIndexOf("/");

            if (index > 0) {
                // 存到History
                pushHistory();
                currentPath = currentPath.substring(0, index);
                app.getShell().sendCommand("ls -l " + shellQuote(currentPath) + "\r");

            } else {
                // 存到History
                pushHistory();
                currentPath = "";
                // With the empty path the command trims to "ls -l", which onNamePair lists as "/"
                // without an up link.
                app.getShell().sendCommand("ls -l " + currentPath + "\r"); 
            }
        }
    }

    /**
     * 只存储最多20条History
     */
    private void pushHistory() {

        // Once 20 paths are counted, the slot 20 places behind historyIndex is blanked, when it
        // exists, and the count drops by one before the new push.
        if (historyCount >= 20) {

            int index;
            if ((historyCount > 0)) {
                index = historyIndex - 20;
                if (index >= 0) {
                    pathHistory[index] = "";
                }
                historyCount--;
            }
        }

        // When the index reaches the array end, the array is shifted left by one. Example: at
        // index 20, slots 1 to 19 move to 0 to 18, the oldest path is dropped, and the new path is
        // written at 19.
        if (historyIndex >= pathHistory.length) {

            String[] newPathHistory = new String[pathHistory.length];

            System.arraycopy(pathHistory, 1, newPathHistory, 0,
                    pathHistory.length - 1);
            pathHistory = newPathHistory;
            historyIndex = pathHistory.length - 1;
        }

        // Saves the current path before the caller changes it, so goBackSteps can return to it.
        pathHistory[historyIndex++] = currentPath;
        historyCount++;
    }

    /**
     * Hide the footer (full height)
     */
    private void hideFooters() {
        // The paste footer is left alone here; hidePasteFooter and the paste cancel button handle
        // it.
        footerHidden = true;

        // 隐藏多选模式
        fileAdapter.setMultiSelect(false);

        if (menuFooter.getVisibility() == View.VISIBLE) {
            menuFooter.setVisibility(View.GONE); 
            // The margin changes only by removing the list and adding it back with the shared
            // params object.
            if (listLayoutParams.bottomMargin != 0) { // 是否有东西显示
                listLayout.removeAllViews();
                listLayoutParams.bottomMargin = 0;
                listLayout.addView(fileList, listLayoutParams);
            }
        }

        if (managerFooter.getVisibility() == View.VISIBLE) {
            managerFooter.setVisibility(View.GONE); 
            if (listLayoutParams.bottomMargin != 0) {
                listLayout.removeAllViews();
                listLayoutParams.bottomMargin = 0;
                listLayout.addView(fileList, listLayoutParams);
            }
        }
    }

    /**
     * Manager footer toggle
     */
    private void toggleManagerFooter() {

        if (managerFooter.getVisibility() != View.VISIBLE) {

            if (listLayoutParams.bottomMargin == 0) {
                listLayout.removeAllViews();
                // 102 leaves room for the taller manager footer.
                listLayoutParams.bottomMargin = 102;
                listLayout.addView(fileList, listLayoutParams);
            }
            managerFooter.setVisibility(View.VISIBLE);
            // footerHidden is false only while the manager footer is open; isFooterHidden reports
            // this to the listeners.
            footerHidden = false;

        } else {

            if (listLayoutParams.bottomMargin != 0) {
                listLayout.removeAllViews();
                listLayoutParams.bottomMargin = 0;
                listLayout.addView(fileList, listLayoutParams);
            }

            managerFooter.setVisibility(View.GONE);
            footerHidden = true;

        }

    }

    /**
     * Toggle the menu footer with animation
     */
    private void toggleMenuFooter() {
        // footerHidden is set true even when the menu footer is shown, since the flag follows only
        // the manager footer.
        footerHidden = true;

        // 关掉多选
        fileAdapter.setMultiSelect(false);

        if (managerFooter.getVisibility() == View.VISIBLE) {
            managerFooter.setVisibility(View.GONE);
            if (listLayoutParams.bottomMargin != 0) {
                listLayout.removeAllViews();
                listLayoutParams.bottomMargin = 0;
                listLayout.addView(fileList, listLayoutParams);
            }
        }

        if (menuFooter.getVisibility() != View.VISIBLE) {

            if (listLayoutParams.bottomMargin == 0) {
                listLayout.removeAllViews();
                // 105 leaves room for the menu footer.
                listLayoutParams.bottomMargin = 105;
                listLayout.addView(fileList, listLayoutParams);
            }
            menuFooter.setVisibility(View.VISIBLE);
            menuFooter.startAnimation(AnimationUtils.loadAnimation(
                    getBaseContext(), R.anim.footer_appear));

        } else {

            if (listLayoutParams.bottomMargin != 0) {
                listLayout.removeAllViews();
                listLayoutParams.bottomMargin = 0;
                listLayout.addView(fileList, listLayoutParams);
            }

            menuFooter.setVisibility(View.GONE);
            // The disappear animation is started after the view is set to GONE.
            menuFooter.startAnimation(AnimationUtils.loadAnimation(
                    getBaseContext(), R.anim.footer_disappear));

        }

    }

    /**
     * Hide the paste footer
     */
    private void hidePasteFooter() {
        // Unlike the paste cancel button, this does not clear selectedItems or pasteMode.
        if (pasteFooter.getVisibility() == View.VISIBLE) {
            pasteFooter.setVisibility(View.GONE); 
            if (listLayoutParams.bottomMargin != 0) { // 是否有东西显示
                listLayout.removeAllViews();
                listLayoutParams.bottomMargin = 0;
                listLayout.addView(fileList, listLayoutParams);
            }
        }
    }

    /**
     * Mount system, data, and cache partitions as read/write
     */
    private void remountPartitions() {
        // The partitions become writable for the shell, which runs as root; their permissions
        // stay as they are, so other apps still cannot write there.
        app.getShell().sendCommand("mount -o remount,rw -t rootfs rootfs /" + "\r"); 
        // The remount commands are sent one after another without checking any reply.
        app.getShell().sendCommand(
                "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system"
                        + "\r");
        app.getShell()
                .sendCommand(
                        "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /data"
                                + "\r");
        app.getShell()
                .sendCommand(
                        "mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /cache"
                                + "\r");
        app.getShell()
                .sendCommand(
                        "mount -o remount,rw -t tmpfs tmpfs /sqlite_stmt_journals"
                                + "\r");
        app.getShell().sendCommand("mount -o remount,rw /sbin" + "\r");

    }

    @Override
    public void onChmod(String command, String output) {
        String modifyPermission = "chmod";
        // Only replies to commands starting with "chmod" are handled; any other command sent to
        // this listener is ignored.
        if (command.startsWith(modifyPermission)) {
            // 执行成功了
            if (output == null || "".equals(output)) {
                // No output from chmod counts as success, so a stock message is shown instead.
                output = getString(R.string.successfully_modify_the_folder_permissions); 
            }

            // The flag skips exactly one toast and then resets, so the next chmod shows its result
            // again.
            if (!chmodSuppressed) {
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            } else {
                chmodSuppressed = false;
            }
            // The listener is cleared after each chmod reply; makeWritable sets it again before
            // its next command.
            app.getShell().setChmodListener(null);
        }
    }

    @Override
    public void onSuResult(boolean hasWritePermission) { // 命令权限改变
        // With write permission the write buttons are enabled and the partitions are remounted
        // read/write; without it the buttons are disabled.
        if (hasWritePermission) {
            modeTab.setState(getString(R.string.rw), R.drawable.mount_image); 
            bottomMenu.recomputeViewAttributes(modeTab);
            searchButton.setEnabled(true);
            folderButton.setEnabled(true);
            copyButton.setEnabled(true);
            deleteButton.setEnabled(true);
            moveButton.setEnabled(true);
            renameButton.setEnabled(true);
            // The remount runs every time write permission is reported, not only the first time.
            this.remountPartitions(); // 重新挂载

        } else {
            modeTab.setState(getString(R.string.superuser),
                    R.drawable.super_image);
            bottomMenu.recomputeViewAttributes(modeTab);
            folderButton.setEnabled(false);
            copyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            moveButton.setEnabled(false);
            renameButton.setEnabled(false);
            searchButton.setEnabled(false);
        }

    }

    /**
     * Builds the bottom tab bar
     */
    public void bindTabBar() {

        // Remove all elements from menu
        bottomMenu.removeAllViews();

        // Create the layout param here for use with the new items
        tabLayoutParams = new RadioGroup.LayoutParams(64, RadioGroup.LayoutParams.WRAP_CONTENT);

        /* Home - 0 */
        TabBarButton homeTab = new TabBarButton(this);
        // Each id from 0 to 4 matches the tab's position. modeTab is kept in a field because
        // onResume and onSuResult change its label and icon.
        homeTab.setOnClickListener(new HomeTabListener(this)); 
        // Each tab gets the same shared 64-pixel layout params.
        homeTab.setState(getString(R.string.home), R.drawable.home_image);
        // Ids 0 to 4 also match each tab's index in bottomMenu.
        homeTab.setId(0);
        homeTab.setGravity(Gravity.CENTER);
        bottomMenu.addView(homeTab, 0, tabLayoutParams);

        /* Up - 1 */
        TabBarButton upTab = new TabBarButton(this);
        upTab.setOnClickListener(new UpTabListener(this)); 
        upTab.setState(getString(R.string.up), R.drawable.back_image);
        upTab.setId(1);
        upTab.setGravity(Gravity.CENTER);
        bottomMenu.addView(upTab, 1, tabLayoutParams);

        /* Back - 2 */
        TabBarButton backTab = new TabBarButton(this);
        backTab.setOnClickListener(new BackTabListener(this)); 
        backTab.setState(getString(R.string.back), R.drawable.next_image);
        backTab.setId(2);
        backTab.setGravity(Gravity.CENTER);
        bottomMenu.addView(backTab, 2, tabLayoutParams);

        /* Super - 3 */
        modeTab = new TabBarButton(this);
        modeTab.setOnClickListener(new SuperuserTabListener(this)); 
        // modeTab starts in the superuser state; onResume sets the state that matches the shell.
        modeTab.setState(getString(R.string.superuser), R.drawable.super_image);
        modeTab.setId(3);
        modeTab.setGravity(Gravity.CENTER);
        bottomMenu.addView(modeTab, 3, tabLayoutParams);

        /* More - 4 */
        TabBarButton moreTab = new TabBarButton(this);
        moreTab.setOnClickListener(new MoreTabListener(this)); 
        moreTab.setState(getString(R.string.more), R.drawable.more_image);
        moreTab.setId(4);
        moreTab.setGravity(Gravity.CENTER);
        bottomMenu.addView(moreTab, 4, tabLayoutParams);
    }

    @Override
    public void onNamePair(String command, String output) { // 命名对输出
        // A plain listing, the root listing and "l s -l" count as the root and show no up link.
        // Any other command starting with a listing prefix lists a subdirectory and adds the up
        // link.
        String listDirectory = "ls -l";
        String listRootDirectory = "ls -l /";
        String listRootCommand = "l s -l";
        if (listDirectory.equals(command.trim())
                || listRootDirectory.equals(command.trim())
                || listRootCommand.equals(command.trim())) {
            // For "ls -l /" the removal leaves "/"; for plain "ls -l" it leaves "", which becomes
            // "/".
            String currentDir = command.replace(listDirectory, "").trim();
            if ("".equals(currentDir)) {
                currentDir = "/";
            }
            setTitle(currentDir + " - " + getString(R.string.file_manager));
            updateStorageInfo(currentDir); // 更新存储信息

            this.showDirectory(output, false);

        } else if (command.trim().startsWith(listDirectory)
                || command.trim().startsWith(listRootCommand)) {
            // Example: "ls -l '/sdcard/my files'" leaves "'/sdcard/my files'", and unquoting gives
            // "/sdcard/my files" for the title and StatFs.
            String currentDir = shellUnquote(command.replace(listDirectory, "").trim());
            if ("".equals(currentDir)) {
                currentDir = "/";
            }
            setTitle(currentDir + " - " + getString(R.string.file_manager));
            updateStorageInfo(currentDir); // 更新存储信息

            this.showDirectory(output, true);

        } else if (command.startsWith("mv")){
            // An mv reply counts as a failed rename only when its output mentions a cross-device
            // move, a denied permission or a missing file. Any other output, or none, counts as
            // success.
            String result = "";
            if (output != null && !"".equals(output)) {

                // The result is reported as a failure when the output names a cross-device move, a
                // denied permission or a missing file. Any other output, or none, is success.
                int index = output.indexOf("Cross-device");
                if (index > 0 || output.indexOf("Permission denied") >= 0
                        || output.indexOf("No such file") >= 0) {
                    result = getString(R.string.rename_failture);
                } else {

                    result = getString(R.string.rename_successfully); 
                }

            } else {
                result = getString(R.string.rename_successfully); 
            }

            Toast.makeText(this, result.trim(), Toast.LENGTH_SHORT).show();
        } else if (command.startsWith("find")) {
            Log.e("Find", "find========");
            if (output != null && !"".equals(output)) {
                // A command still holding "[EXPRESSION]", output starting with "find:" and empty
                // output all close the dialog with the same empty-search toast. Any other output
                // is handed to a new FileSystemTaskThread.
                int index = command.indexOf("[EXPRESSION]");
                boolean find = output.startsWith("find:");

                if (index >= 0) {
                    searchDialog.dismiss();
                    Toast.makeText(this, R.string.search_content_is_empty,
                            Toast.LENGTH_SHORT).show();
                } else if (find) {
                    searchDialog.dismiss();
                    Toast.makeText(this, R.string.search_content_is_empty,
                            Toast.LENGTH_SHORT).show();
                } else {
                    searchThread = new FileSystemTaskThread(this, output);
                    searchThread.start();
                }

            } else {
                searchDialog.dismiss();
                Toast.makeText(this, R.string.search_content_is_empty,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 comes from the search result screen with the chosen "PATH" extra, which is
        // listed; code 1 only relists the current path. The request code is not checked.
        if (resultCode == 2) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    currentPath = extras.getString("PATH");
                    app.getShell().sendCommand("ls -l " + shellQuote(currentPath) + "\r");
                }
            }
        } else if (resultCode == 1) {
            // Relisting after another screen returns picks up any changes made there.
            app.getShell().sendCommand("ls -l " + shellQuote(currentPath) + "\r");
        }
    }

}
