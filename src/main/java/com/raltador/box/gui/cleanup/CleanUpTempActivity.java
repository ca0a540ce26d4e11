/*
 * Scans external storage and then /data/local for files ending in one of the listed suffixes and
 * for directories named "tmp", sending progress to a handler, and then shows how many of each it
 * found. A root shell owned by the application object has to be available first: onSuResult
 * remounts filesystems and sets the scan button, and that button either starts a scan, resets the
 * screen, or asks for root. Scanning runs on scanThread, and the identity of that thread serves as
 * the token that ends an older scan once a newer one replaces it. The lists found are exposed
 * through static getters, and the clean button runs CleanUpTempTask on a thread of its own.
 */
package com.raltador.box.gui.cleanup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CleanUpTempHandler;
import unnamed.CleanUpTempTask;
import unnamed.HandlerMessages;
import unnamed.StringUtils;
import unnamed.SuResultListener;

public class CleanUpTempActivity extends Activity implements View.OnClickListener,
		SuResultListener, Runnable {
	private AndBoxApplication app;
	private TextView fileSizeText;
	private TextView folderSizeText;
	private TextView tempText;
	private Button stopButton;
	private Button cleanButton;
	private TextView progressText;
	private ProgressBar scanProgressBar;
	private TextView scanDirText;
	/**
	 * volatile so the scanning thread sees a replacement made on the UI thread. A scan stops early
	 * only when this field holds a different, non-null thread.
	 */
	private volatile Thread scanThread;
	/**
	 * Set on any key press and cleared in onResume. The scan loop never reads it; outside code
	 * reads it through isCancelled.
	 */
	private boolean cancelled;
	/**
	 * True when no scan is counted as running. onClick uses it to decide between starting a scan
	 * and resetting the screen.
	 */
	private boolean idle = true;
	private ProgressDialog progressDialog;
	/**
	 * onCreate replaces this default with the external storage path. It is only sent as the label
	 * of the first scan message; the scan itself asks Environment for the path again.
	 */
	private String scanRoot = "/sdcard";
	private String localRoot = "/data/local";
	private Thread cleanThread;
	private Runnable scanTask = new CleanUpTempTask(this);

	private int scannedCount = 0;
	/**
	 * Hold full path strings. The scanning thread fills them, and run clears them at the start of
	 * each scan while holding the lock on tmpFiles.
	 */
	private List tmpFiles = new ArrayList();
	private List tmpDirs = new ArrayList();
	/**
	 * The suffix loop has no break, so a path would be added once for each suffix it matches. With
	 * these five, no name can end in two of them. For example, "a.~tmp" ends in ".~tmp" but not in
	 * ".tmp", because its fourth character from the end is '~'.
	 */
	private static final String[] tempSuffixes = new String[] { ".tmp", ".~tmp", ".temp",
			".tmp~", ".log" };
	private Handler handler = new CleanUpTempHandler(this);

	public static List getTmpFiles(CleanUpTempActivity activity) {
		return activity.tmpFiles;
	}

	private void findViews() {
		scanDirText = (TextView) findViewById(R.id.scandir);
		scanProgressBar = (ProgressBar) findViewById(R.id.scan_progressBar);
		progressText = (TextView) findViewById(R.id.progress_text);
		folderSizeText = (TextView) findViewById(R.id.foldersize);
		fileSizeText = (TextView) findViewById(R.id.filesize);
		tempText = (TextView) findViewById(R.id.tempText);
		stopButton = (Button) findViewById(R.id.stopscan);
		stopButton.setOnClickListener(this);
		cleanButton = (Button) findViewById(R.id.cleanup);
		cleanButton.setOnClickListener(this);
	}

	private void updateProgress(int count, String scanDir) {
		// A null or empty path leaves both labels unchanged, so the count is shown only together
		// with a path.
		if (!StringUtils.isNullOrEmpty(scanDir)) {
			progressText.setText(getString(R.string.scanned) + " " + count + " "
					+ getString(R.string.files));
			tempText.setText(scanDir);
		}
	}

	public static void invokeUpdateProgress(CleanUpTempActivity activity, int count,
			String scanDir) {
		activity.updateProgress(count, scanDir);
	}

	public static void invokeSetScanDir(CleanUpTempActivity activity, String scanDir) {
		activity.setScanDirText(scanDir);
	}

	private void setScanDirText(String scanDir) {
		if (!StringUtils.isNullOrEmpty(scanDir)) {
			scanDirText.setText(scanDir);
		}
	}

	private void scanDirectory(String dir, String suffixes[]) {

		File file;
		String allFiles[];
		String subDir;
		file = new File(dir);
		// list() returns null for a directory that cannot be read. The for-each loop then throws
		// inside the try, and the catch below skips that directory silently.
		allFiles = file.list();
		try {

			for (String name : allFiles) {
				// A scan that a newer one has replaced ends here.
				if (scanThread != null && scanThread != Thread.currentThread())
					return;

				// Paths are built with "/", so on a storage root "/sdcard" an entry "a.log"
				// becomes "/sdcard/a.log", which matches ".log".
				subDir = dir + "/" + name;
				file = new File(subDir);
				if (file.isFile()) {

					for (String suffix : suffixes) {

						if (subDir.endsWith(suffix))
							tmpFiles.add(subDir);
					}
				} else if ("tmp".equalsIgnoreCase(file.getName())) {

					tmpDirs.add(subDir);
				} else {

					scanDirectory(subDir, suffixes);
				}

				// Every entry is counted: files, "tmp" directories and other directories. A
				// directory is counted only after its contents are, because the increment comes
				// after the recursive call.
				scannedCount++;
				// Pauses at least one millisecond per entry, so 1000 entries take at least a
				// second. An interrupt throws here and ends this directory's loop.
				Thread.sleep(1);
				HandlerMessages
						.sendMessageWithArg(handler, 1, scannedCount, subDir);
			}

		} catch (Exception e) {
		}
	}

	private void startCleanup() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.show();
		// Each press starts a new thread running the same scanTask object. The previous thread is
		// only dereferenced, not stopped.
		if (cleanThread != null)
			cleanThread = null;
		cleanThread = new Thread(scanTask);
		cleanThread.start();
	}

	public static boolean isCancelled(CleanUpTempActivity activity) {
		return activity.cancelled;
	}

	public static List getTmpDirs(CleanUpTempActivity activity) {
		return activity.tmpDirs;
	}

	private void showScanResult() {
		scanProgressBar.setVisibility(View.GONE);
		stopButton.setText(R.string.start_scan);
		cleanButton.setEnabled(true);
		// Shows list sizes, so a path counted twice would appear twice in the totals.
		folderSizeText.setText(String.valueOf(tmpDirs.size()));
		fileSizeText.setText(String.valueOf(tmpFiles.size()));
	}

	public static Handler getScanHandler(CleanUpTempActivity activity) {
		return activity.handler;
	}

	/**
	 * Remounts several filesystems read-write through the root shell. It is called only when
	 * onSuResult receives true.
	 */
	private void remountFilesystems() {
		// Each command ends with "\r", as every command sent to the shell here does.
		app.getShell().sendCommand("mount -o remount,rw -t rootfs rootfs /\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /data\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /cache\r");
		app.getShell().sendCommand("mount -o remount,rw -t tmpfs tmpfs /sqlite_stmt_journals\r");
		app.getShell().sendCommand("mount -o remount,rw /sbin\r");
	}

	public static void invokeShowScanResult(CleanUpTempActivity activity) {
		activity.showScanResult();
	}

	public static ProgressDialog getProgressDialog(CleanUpTempActivity activity) {
		return activity.progressDialog;
	}

	public static TextView getFolderSizeText(CleanUpTempActivity activity) {
		return activity.folderSizeText;
	}

	public static TextView getFileSizeText(CleanUpTempActivity activity) {
		return activity.fileSizeText;
	}

	/*
	 * Called once the root status is known.
	 */
	@Override
	public void onSuResult(boolean hasRoot) {

		if (hasRoot) {

			remountFilesystems();
		}

		// idle is set just before it is tested, so the branch depends only on whether the shell is
		// already superuser.
		idle = true;
		if ((idle) && (app.getShell().isSuperUser())) {

			scanProgressBar.setVisibility(View.GONE);
			progressText.setText(R.string.whether_to_start_scanning);
			stopButton.setText(R.string.start_scan);
			stopButton.setEnabled(true);
		} else {

			scanProgressBar.setVisibility(View.GONE);
			progressText.setText(R.string.whether_to_start_scanning);
			stopButton.setText(R.string.su_request);
			stopButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.stopscan) {

			// The button has three roles. Idle with root starts a scan. Busy with root resets the
			// UI and the idle flag. Without root it sends su to the shell and stays disabled until
			// onSuResult enables it again.
			if ((this.idle) && (app.getShell().isSuperUser())) {
				// click to start scanning
				this.stopButton.setEnabled(true);
				// Runs when idle with root. A fresh thread runs this activity's run method.
				// Because a scan that finds scanThread pointing elsewhere returns, replacing the
				// field is what retires any earlier scan.
				this.scanProgressBar.setVisibility(View.VISIBLE);
				this.progressText.setText(R.string.scanning);
				this.cleanButton.setEnabled(false);
				this.idle = false;
				if (this.scanThread != null)
					this.scanThread = null;

				this.scanThread = new Thread(this);
				this.scanThread.start();
				this.stopButton.setText(R.string.stop_scan);
			} else if (app.getShell().isSuperUser()) {

				this.stopButton.setEnabled(true);
				this.scanProgressBar.setVisibility(View.GONE);
				this.progressText.setText(R.string.whether_to_start_scanning);
				this.cleanButton.setEnabled(false);
				// Marks the screen idle without touching scanThread, so a scan already running
				// keeps going until it finishes.
				this.idle = true;
				this.stopButton.setText(R.string.start_scan);
			} else {

				// Sends su and disables the button. Only onSuResult enables it again.
				app.getShell().sendCommand("su\r");
				this.stopButton.setEnabled(false);
				this.scanProgressBar.setVisibility(View.GONE);
				this.progressText.setText(R.string.whether_to_start_scanning);
				this.cleanButton.setEnabled(false);
				this.idle = false;
				this.stopButton.setText(R.string.su_request);
			}
		} else if (v.getId() == R.id.cleanup) {

			startCleanup();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleartemplayout);
		// The root comes from the platform rather than the hard-coded default.
		scanRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		app = (AndBoxApplication) this.getApplication();
		// The shell belongs to the application, so it keeps this listener until onDestroy clears
		// it.
		app.getShell().setSuResultListener(this);
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shell outlives this screen, so it lets go of the screen's listener.
		app.getShell().setSuResultListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Runs for any key, not just back. It drops the thread reference and sets the flags, and
		// then lets the superclass handle the key as usual.
		this.idle = true;
		this.cancelled = true;
		if (scanThread != null)
			scanThread = null;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen resets both flags, so the next button press can start a scan.
		this.cancelled = false;
		this.idle = true;
		if ((this.idle) && (app.getShell().isSuperUser())) {

			this.scanProgressBar.setVisibility(View.GONE);
			this.progressText.setText(R.string.whether_to_start_scanning);
			this.stopButton.setText(R.string.start_scan);
		} else {

			this.scanProgressBar.setVisibility(View.GONE);
			this.progressText.setText(R.string.whether_to_start_scanning);
			this.stopButton.setText(R.string.su_request);
		}
	}

	/**
	 * Scan body, run on scanThread. scannedCount keeps counting across both roots: 300 entries on
	 * storage plus 20 in /data/local end at 320. One scan runs at a time: a new scan waits here
	 * until the one it replaced has returned, and a replaced scan shows no result.
	 */
	@Override
	public void run() {
		// Locking on tmpFiles makes a new scan wait until the scan it replaced has left this
		// block.
		synchronized (tmpFiles) {

			this.tmpFiles.clear();
			this.tmpDirs.clear();
			this.scannedCount = 0;

			// The message is sent before each root with the count so far. The second one carries
			// the running total, not zero.
			HandlerMessages.sendMessageWithArg(handler, 3, scannedCount, scanRoot);
			scanDirectory(Environment.getExternalStorageDirectory().getAbsolutePath(), tempSuffixes);
			HandlerMessages.sendMessageWithArg(handler, 3, scannedCount, localRoot);
			scanDirectory(localRoot, tempSuffixes);
			// A replaced scan returns here and sends no result message, so its partial lists are
			// never shown.
			if (scanThread != null && scanThread != Thread.currentThread())
				return;
			HandlerMessages.sendEmptyMessage(handler, 2);
			this.idle = true;
		}
	}

}
