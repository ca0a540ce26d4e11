/*
 * Shows the processes from a shell "ps" listing and kills a chosen one with "kill -9" through the
 * application's shared shell. onCreate makes this activity the shell's ps and kill listener, then
 * sends "ps". The shell passes the output to accept, which parses, sorts and shows the rows.
 * Killing needs the super user: without it the menu sends "su", and onSuResult, registered in
 * onResume, remounts filesystems read-write when root is granted. onKill removes the stored
 * selectedProcess once a kill command is reported, and onDestroy clears all three listeners.
 */
package com.raltador.box.gui.task;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import unnamed.AppListAdapter;
import unnamed.AppSettings;
import unnamed.KillListener;
import unnamed.ListSortUtil;
import unnamed.ProcessInfo;
import unnamed.SuResultListener;
import unnamed.SystemProcessItemClickListener;
import unnamed.TextCallback;

/**
 *
 * 
 * 正在运行的系统进程 
 *
 */
public class SystemProcessActivity  extends Activity
  implements SuResultListener, TextCallback, KillListener
{
	private final String shellPath = "/system/bin/sh";
  private final String psCommand = "ps";
  private final String shellName = "sh";
  private ListView listView;
  private AppListAdapter adapter;
  private AndBoxApplication app;
  /**
   * The process whose kill is pending. onKill reads it, and it is null when no kill is pending or
   * the last one failed here.
   */
  private ProcessInfo selectedProcess;
  private int selectedPosition = 0;

  /**
   * Stores the row index and returns it unchanged.
   */
  public static int setSelectedPosition(SystemProcessActivity systemProcessActivity, int position)
  {
    systemProcessActivity.selectedPosition = position;
    return position;
  }

  private void closeMenu() {
    closeContextMenu();
  }

  private void killSelected() {
    if (this.adapter != null) {
      // Kept in a field so onKill can remove this row once the kill command has gone out.
      this.selectedProcess = ((ProcessInfo)this.adapter.getItem(this.selectedPosition));

      if (this.selectedProcess != null)
        try {
          // Parsing the pid to an int means only a number goes into the kill command. A
          // non-numeric pid throws and ends in the catch below.
          int pid = Integer.parseInt(this.selectedProcess.getPid());
          Log.e("pid", "pid=" + pid);
          app.getShell().sendCommand("kill -9 " + pid + "\r");
        } catch (Exception ex) {
          Log.e("kill", "kill", ex);
          // Cleared so onKill will not remove a row whose kill failed here.
          this.selectedProcess = null;
          Toast.makeText(this, R.string.cannotkill, Toast.LENGTH_LONG).show();
        }
    }
  }

  private List parseProcessList(String processList)
  {
    List items = new ArrayList();
    // Each line of the ps output becomes one candidate row.
    StringTokenizer token = new StringTokenizer(processList, "\n");

    while (token.hasMoreTokens()) {
      String line = token.nextToken();

      // 把连续的空格压缩成一个，便于按空格拆分
      while ((line != null) && (line.indexOf("  ") > 0)) {
        line = line.replace("  ", " ");
      }
      // For example, "root 1 0 296 204 c009b74c 0000ca4c S /init" splits into 9 fields, and field
      // 8 is the name.
      String[] itemStrings = line.split(" ");

      ProcessInfo processInfo = new ProcessInfo();

      // Only lines with exactly 9 fields are kept. A header line such as "USER PID PPID VSIZE RSS
      // WCHAN PC NAME" has 8 and is skipped.
      if ((itemStrings == null) || (itemStrings.length != 9)) {
        continue;
      }
      String label = itemStrings[8];
      if (label == null)
        continue;
      // Drops blank names, the ps command itself and the shell processes, so they never appear as
      // rows.
      if (("".equals(label)) || ("ps".equals(label.trim())) || 
        ("sh".equals(label.trim())) || ("/system/bin/sh".equals(label.trim()))) {
        continue;
      }
      // Field 0 becomes the user, 1 the pid, 2 the parent pid, 3 the summary, 4 the label and 8
      // the package name. Fields 5 to 7 are not used.
      if (itemStrings[0] != null) {
        processInfo.setUser(itemStrings[0].trim());
      }
      if (itemStrings[1] != null) {
        processInfo.setPid(itemStrings[1].trim());
      }
      if (itemStrings[2] != null) {
        processInfo.setPpid(itemStrings[2].trim());
      }
      if (itemStrings[3] != null) {
        processInfo.setSummary(itemStrings[3].trim());
      }
      if (itemStrings[4] != null) {
        processInfo.setLabel(itemStrings[4].trim());
      }
      if (itemStrings[8] != null) {
        processInfo.setPackageName(itemStrings[8].trim());
      }
      items.add(processInfo);
    }
    return items;
  }

  private void remountFilesystems() {
    // Sends six remount commands, each ending in "\r" like every command sent here, to make these
    // mounts writable. Only onSuResult calls this, and only when root is granted.
    app.getShell().sendCommand("mount -o remount,rw -t rootfs rootfs /\r");
    app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system\r");
    app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /data\r");
    app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /cache\r");
    app.getShell().sendCommand("mount -o remount,rw -t tmpfs tmpfs /sqlite_stmt_journals\r");
    app.getShell().sendCommand("mount -o remount,rw /sbin\r");
  }

  @Override
  public void accept(String data)
  {
	    // Each ps result replaces all rows, sorted by AppSettings.sortOrder.
	    List list = parseProcessList(data);
	    ListSortUtil.sortList(list,AppSettings.sortOrder);
	    this.adapter.setItems(list);
	    this.listView.setAdapter(this.adapter);
	    this.listView.setOnItemClickListener(new SystemProcessItemClickListener(this));
	    registerForContextMenu(this.listView);
  }

  @Override
  public void onSuResult(boolean isRoot)
  {
    if (isRoot)
      remountFilesystems();
  }

  @Override
  public void onKill(String command)
  {
    // Only a command starting with "kill" removes a row, and only when a process is pending and
    // the adapter exists.
    if ((command.trim().startsWith("kill")) && (this.selectedProcess != null) && (this.adapter != null)) {
      this.adapter.removeItem(this.selectedProcess);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // A long-pressed row was never tapped, so the menu's own row wins over the tapped one.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    if (info != null)
      this.selectedPosition = info.position;
    switch (item.getItemId()) {
    case 2:
      // Without root this only sends "su". onSuResult then remounts but does not kill, so the
      // user must choose kill again.
      if (app.getShell().isSuperUser()) {
        killSelected();
      } else {
        app.getShell().sendCommand("su\r");
      }
      break;
    // Cancel only closes the menu.
    case 4:
      closeMenu();
    }
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.application);

    app = ((AndBoxApplication)getApplication());
    listView = ((ListView)findViewById(R.id.appList));
    // The adapter starts empty, and accept fills it when the ps output arrives.
    adapter = new AppListAdapter(this, getPackageManager());
    app.getShell().setPsListener(this);
    app.getShell().setKillListener(this);
    // Sent after both listeners are set, so the output already has a receiver.
    app.getShell().sendCommand("ps\r");

  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.contentMenu);
    // Only kill and cancel are offered. Their IDs 2 and 4 match the cases in
    // onContextItemSelected.
    menu.add(0, 2, 1, R.string.kill);
    menu.add(0, 4, 3, R.string.cancel);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shell outlives this screen, so it lets go of the screen's listeners.
    app.getShell().setPsListener(null);
    app.getShell().setKillListener(null);
    app.getShell().setSuResultListener(null);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The su listener is set on each resume and cleared only in onDestroy.
    app.getShell().setSuResultListener(this);
  }
}
