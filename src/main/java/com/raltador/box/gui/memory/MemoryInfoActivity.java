/*
 * Shows total, used and available space for four storage volumes (external storage, the data
 * directory, the system root and the download cache) plus their sum, as formatted sizes,
 * percentages and progress bars. onCreate inflates the layout, creates the progress dialog and
 * binds the views. onResume shows the dialog, sends INIT_UI to refreshHandler and posts
 * refreshTask five seconds later; onPause removes that pending task. updateAll, reachable from
 * outside through refreshFromHandler, first refills the shared block-count fields with
 * readStorageStats and then has each update method turn those fields into text and bar values, so
 * the read must come before the updates.
 */
package com.raltador.box.gui.memory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltador.box.R;

import java.io.File;
import java.text.NumberFormat;

import unnamed.HandlerMessages;
import unnamed.MemoryInfoHandler;
import unnamed.MemoryRefreshTask;

/**
 * Page showing get external file store statuses.
 */
public class MemoryInfoActivity extends Activity {
    /**
     * Message code that startLoading sends to refreshHandler on every resume.
     */
    private static final int INIT_UI = 2;

    /**
     * Delay in milliseconds before refreshTask runs after onResume; onPause cancels it if it has
     * not run yet.
     */
    private static final int REFRESH_SIZE_MSEC = 5000;

    private LinearLayout listLayout;

    /* ***** external storage *** */
    private File externalDir;

    private StatFs externalStat;

    /**
     * Bytes per block; a block count times this gives bytes, e.g. 4096 × 1000 blocks = 4,096,000
     * bytes.
     */
    private long externalBlockSize;

    private long externalBlockCount;

    /**
     * Blocks free for use; used space is counted as the block count minus this value.
     */
    private long externalAvailableBlocks;

    private File dataDir;

    private StatFs dataStat;

    private long dataBlockSize;

    private long dataBlockCount;

    private long dataAvailableBlocks;

    private File rootDir;

    private StatFs rootStat;

    private long rootBlockSize;

    private long rootBlockCount;

    private long rootAvailableBlocks;

    private File downloadCacheDir;

    private StatFs downloadCacheStat;

    private long downloadCacheBlockSize;

    private long downloadCacheBlockCount;

    private long downloadCacheAvailableBlocks;

    /**
     * Sum over all four volumes in bytes, recomputed on every readStorageStats call and shown by
     * updateAllViews.
     */
    private long allTotalBytes;

    private long allUsedBytes;

    private long allAvailableBytes;

    private TextView allTotalText;

    private TextView allUsedText;

    private TextView allAvailableText;

    private TextView allPercentageText;

    private ProgressBar allProgressBar;

    private TextView sdcardTotalText;

    private TextView sdcardUsedText;

    private TextView sdcardAvailableText;

    private TextView sdcardPercentageText;

    private ProgressBar sdcardProgressBar;

    private TextView dataTotalText;

    private TextView dataUsedText;

    private TextView dataAvailableText;

    private TextView dataPercentageText;

    private ProgressBar dataProgressBar;

    private TextView systemTotalText;

    private TextView systemUsedText;

    private TextView systemAvailableText;

    private TextView systemPercentageText;

    private ProgressBar systemProgressBar;

    private TextView cacheTotalText;

    private TextView cacheUsedText;

    private TextView cacheAvailableText;

    private TextView cachePercentageText;

    private ProgressBar cacheProgressBar;

    private ProgressDialog progressDialog;

    /**
     * Target of the INIT_UI message from startLoading; it is built with this activity and exposed
     * through getRefreshHandler.
     */
    private Handler refreshHandler = new MemoryInfoHandler(this);

    /*
     * 定时做刷新处理.
     */
    private Handler handler = new Handler();

    /**
     * Posted on handler by onResume and removed in onPause; it is built with this activity and
     * reached through getHandler.
     */
    private Runnable refreshTask = new MemoryRefreshTask(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memoryinfolayout);

        // Created once per activity and shown again by startLoading on each resume; other classes
        // reach it through getProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.processing));

        // bindViews must run after setContentView, because findViewById searches the layout
        // inflated there.
        bindViews();
        listLayout = (LinearLayout)findViewById(R.id.list);
    }

    @Override
    protected void onPause() {
        // Stops the delayed refresh from running while the screen is not in front.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog is shown and INIT_UI queued before the delayed refresh is posted.
        startLoading();
        handler.postDelayed(refreshTask, REFRESH_SIZE_MSEC);
        listLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tran_in));
    }

    /**
     * Shows the progress dialog, then passes INIT_UI for refreshHandler to HandlerMessages; this
     * method does not read any storage itself.
     */
    private void startLoading() {
        progressDialog.show();
        HandlerMessages.sendEmptyMessage(refreshHandler, INIT_UI);
    }

    /**
     * Binds four texts and one bar for each of the all, sdcard, data, system and cache groups; a
     * cast throws ClassCastException if a layout id holds a different view type.
     */
    private void bindViews() {
        allTotalText = (TextView)findViewById(R.id.all_total);
        allUsedText = (TextView)findViewById(R.id.all_used);
        allAvailableText = (TextView)findViewById(R.id.all_available);
        allPercentageText = (TextView)findViewById(R.id.all_percentage);
        allProgressBar = (ProgressBar)findViewById(R.id.all_space_progressBar);

        sdcardTotalText = (TextView)findViewById(R.id.sdcard_total);
        sdcardUsedText = (TextView)findViewById(R.id.sdcard_used);
        sdcardAvailableText = (TextView)findViewById(R.id.sdcard_available);
        sdcardPercentageText = (TextView)findViewById(R.id.sdcard_percentage);
        sdcardProgressBar = (ProgressBar)findViewById(R.id.sd_space_progressBar);

        dataTotalText = (TextView)findViewById(R.id.data_total);
        dataUsedText = (TextView)findViewById(R.id.data_used);
        dataAvailableText = (TextView)findViewById(R.id.data_available);
        dataPercentageText = (TextView)findViewById(R.id.data_percentage);
        dataProgressBar = (ProgressBar)findViewById(R.id.data_space_progressBar);

        systemTotalText = (TextView)findViewById(R.id.system_total);
        systemUsedText = (TextView)findViewById(R.id.system_used);
        systemAvailableText = (TextView)findViewById(R.id.system_available);
        systemPercentageText = (TextView)findViewById(R.id.system_percentage);
        systemProgressBar = (ProgressBar)findViewById(R.id.system_space_progressBar);

        cacheTotalText = (TextView)findViewById(R.id.cache_total);
        cacheUsedText = (TextView)findViewById(R.id.cache_used);
        cacheAvailableText = (TextView)findViewById(R.id.cache_available);
        cachePercentageText = (TextView)findViewById(R.id.cache_percentage);
        cacheProgressBar = (ProgressBar)findViewById(R.id.cache_space_progressBar);

    }

    /**
     * readStorageStats refills the fields that every update method reads, so calling an update
     * first would show the previous reading.
     */
    private void updateAll() {
        readStorageStats();
        updateAllViews();
        updateSdcardViews();
        updateDataViews();
        updateSystemViews();
        updateCacheViews();
    }

    /**
     * Read the block statistics of the storage volumes.
     */
    private void readStorageStats() {
        /*
         * External.
         */
        externalDir = Environment.getExternalStorageDirectory();
        // A new StatFs is built each time so the counts reflect the volume's current state.
        externalStat = new StatFs(externalDir.getPath());
        // The block getters return int and are widened into long fields, so the byte products
        // below are done in long arithmetic.
        externalBlockSize = externalStat.getBlockSize();
        // The total block.
        externalBlockCount = externalStat.getBlockCount();
        // Available block.
        externalAvailableBlocks = externalStat.getAvailableBlocks();

        /*
         * Data.
         */
        dataDir = Environment.getDataDirectory();
        dataStat = new StatFs(dataDir.getPath());
        dataBlockSize = dataStat.getBlockSize();
        dataBlockCount = dataStat.getBlockCount();
        dataAvailableBlocks = dataStat.getAvailableBlocks();

        /*
         * System.
         */
        rootDir = Environment.getRootDirectory();
        rootStat = new StatFs(rootDir.getPath());
        rootBlockSize = rootStat.getBlockSize();
        rootBlockCount = rootStat.getBlockCount();
        rootAvailableBlocks = rootStat.getAvailableBlocks();
        /*
         * downloadCache
         */
        downloadCacheDir = Environment.getDownloadCacheDirectory();
        downloadCacheStat = new StatFs(downloadCacheDir.getPath());
        downloadCacheBlockSize = downloadCacheStat.getBlockSize();
        downloadCacheBlockCount = downloadCacheStat.getBlockCount();
        downloadCacheAvailableBlocks = downloadCacheStat.getAvailableBlocks();

        // Each volume adds block size × block count; e.g. 4096-byte blocks × 1,000,000 blocks =
        // 4,096,000,000 bytes, beyond int range.
        allTotalBytes = externalBlockSize * externalBlockCount + dataBlockCount * dataBlockSize
            + rootBlockCount * rootBlockSize + downloadCacheBlockCount * downloadCacheBlockSize;
        // Used space per volume is block size × (count − available blocks), summed over the four
        // volumes.
        allUsedBytes = externalBlockSize * (externalBlockCount - externalAvailableBlocks)
            + dataBlockSize * (dataBlockCount - dataAvailableBlocks)
            + rootBlockSize * (rootBlockCount - rootAvailableBlocks)
            + downloadCacheBlockSize * (downloadCacheBlockCount - downloadCacheAvailableBlocks);
        // For each volume the used and available terms split its block count, so this equals
        // allTotalBytes − allUsedBytes.
        allAvailableBytes = externalAvailableBlocks * externalBlockSize + dataAvailableBlocks * dataBlockSize
            + rootAvailableBlocks * rootBlockSize + downloadCacheAvailableBlocks * downloadCacheBlockSize;
    }

    /**
     * The percentage and the bar use kB (bytes / 1024) because setMax and setProgress take int;
     * e.g. an 8 GiB total becomes a max of 8,388,608.
     */
    private void updateAllViews() {
        allTotalText.setText(formatSize(allTotalBytes));
        allUsedText.setText(formatSize(allUsedBytes));
        allAvailableText.setText(formatSize(allAvailableBytes));
        // Both values are truncated to whole kB before dividing, so the percentage can differ
        // slightly from the exact byte ratio.
        String percent = formatPercent(allUsedBytes / 1024, allTotalBytes / 1024);
        allPercentageText.setText(percent);

        allProgressBar.setMax((int)(allTotalBytes / 1024));
        allProgressBar.setProgress((int)(allUsedBytes / 1024));
    }

    /**
     * Follows the same pattern as updateAllViews for the download cache volume alone.
     */
    private void updateCacheViews() {
        cacheTotalText.setText(formatSize(downloadCacheBlockCount * downloadCacheBlockSize));
        cacheUsedText.setText(formatSize(downloadCacheBlockSize * (downloadCacheBlockCount - downloadCacheAvailableBlocks)));
        cacheAvailableText.setText(formatSize(downloadCacheAvailableBlocks * downloadCacheBlockSize));
        String percent = formatPercent(downloadCacheBlockSize
            * (downloadCacheBlockCount - downloadCacheAvailableBlocks) / 1024, downloadCacheBlockCount
            * downloadCacheBlockSize / 1024);
        cachePercentageText.setText(percent);

        // The max is total kB and the progress is used kB, so the bar's filled fraction matches
        // the percentage text.
        cacheProgressBar.setMax((int)(downloadCacheBlockCount * downloadCacheBlockSize / 1024));
        cacheProgressBar
            .setProgress((int)((downloadCacheBlockCount - downloadCacheAvailableBlocks) * downloadCacheBlockSize / 1024));
    }

    private void updateSystemViews() {
        systemTotalText.setText(formatSize(rootBlockCount * rootBlockSize));
        systemUsedText.setText(formatSize(rootBlockSize * (rootBlockCount - rootAvailableBlocks)));
        systemAvailableText.setText(formatSize(rootAvailableBlocks * rootBlockSize));
        String percent = formatPercent(rootBlockSize * (rootBlockCount - rootAvailableBlocks) / 1024, rootBlockCount
            * rootBlockSize / 1024);
        systemPercentageText.setText(percent);

        // The system (root) bar also counts in kB: max is total kB and progress is used kB.
        systemProgressBar.setMax((int)(rootBlockCount * rootBlockSize / 1024));
        systemProgressBar.setProgress((int)((rootBlockCount - rootAvailableBlocks) * rootBlockSize / 1024));
    }

    private void updateDataViews() {
        dataTotalText.setText(formatSize(dataBlockCount * dataBlockSize));
        dataUsedText.setText(formatSize(dataBlockSize * (dataBlockCount - dataAvailableBlocks)));
        dataAvailableText.setText(formatSize(dataAvailableBlocks * dataBlockSize));
        String percent = formatPercent(dataBlockSize * (dataBlockCount - dataAvailableBlocks) / 1024, dataBlockCount
            * dataBlockSize / 1024);
        dataPercentageText.setText(percent);

        // The data bar counts in kB as well, so its fill matches dataPercentageText.
        dataProgressBar.setMax((int)(dataBlockCount * dataBlockSize / 1024));
        dataProgressBar.setProgress((int)((dataBlockCount - dataAvailableBlocks) * dataBlockSize / 1024));
    }

    private void updateSdcardViews() {
        sdcardTotalText.setText(formatSize(externalBlockCount * externalBlockSize));
        sdcardUsedText.setText(formatSize(externalBlockSize * (externalBlockCount - externalAvailableBlocks)));
        sdcardAvailableText.setText(formatSize(externalAvailableBlocks * externalBlockSize));
        String percent = formatPercent(externalBlockSize * (externalBlockCount - externalAvailableBlocks) / 1024,
            externalBlockCount * externalBlockSize / 1024);
        sdcardPercentageText.setText(percent);

        // The external storage bar uses the same kB scale as the others.
        sdcardProgressBar.setMax((int)(externalBlockCount * externalBlockSize / 1024));
        sdcardProgressBar.setProgress((int)((externalBlockCount - externalAvailableBlocks) * externalBlockSize / 1024));
    }

    /**
     * Refresh the UI with current data.
     */
    public static void refreshFromHandler(MemoryInfoActivity activity) {
        activity.updateAll();
    }

    /**
     * Format percent.
     */
    public static String formatPercent(double part, double total) {
        if (total == 0) {
            return "0.0%";
        }

        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);

        return nf.format(part / total);
    }

    /***
     * Return the format size.
     */
    private String formatSize(long size) {
        // Formatter.formatFileSize turns a byte count into a short localized string with a unit,
        // such as 1.50 GB.
        return Formatter.formatFileSize(this, size);
    }

    /**
     * These static accessors let other classes reach this activity's private dialog and handlers.
     */
    public static ProgressDialog getProgressDialog(MemoryInfoActivity activity) {
        return activity.progressDialog;
    }

    public static Handler getHandler(MemoryInfoActivity activity) {
        return activity.handler;
    }

    public static Handler getRefreshHandler(MemoryInfoActivity activity) {
        return activity.refreshHandler;
    }

}
