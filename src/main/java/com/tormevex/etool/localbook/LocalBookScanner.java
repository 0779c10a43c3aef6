/*
 * Finds .txt and .epub files on external storage. The work runs on a two-thread pool and keeps the
 * found paths and their modified times in memory. A scan first loads the results cached in prefs
 * and then adds new files to them. startScan asks a running scan to stop and saves both
 * collections to prefs 100 ms later.
 */
package com.tormevex.etool.localbook;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalBookScanner extends SuperDataMan {
    private static LocalBookScanner instance = null;

    /**
     * Holds the absolute paths of found books in discovery order. Each path is added only once.
     */
    List<String> fileList = new ArrayList();
    /**
     * Maps each found path to its lastModified value, written as a decimal string.
     */
    Map<String,String> fileTimes = new HashMap();

    /**
     * Keeps a second scanStorage call from starting while one is running.
     */
    private volatile boolean scanning = false;
    /**
     * Checked before each directory entry, so a stop takes effect at the next file, not at once.
     */
    private volatile boolean stopRequested = false;

    ExecutorService executor = Executors.newFixedThreadPool(2);


    /**
     * The synchronized check creates a single shared scanner on first use.
     */
    public static synchronized LocalBookScanner getInstance()  {
        if (instance == null) {
            instance = new LocalBookScanner();
        }

        return instance;
    }


    public List<String> getFileList() {
        return fileList;
    }

    public Map<String, String> getFileTimes() {
        return fileTimes;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The save then runs there after 100 ms.
     */
    public void startScan() {
        this.stopRequested = true;
        Handler handler = new Handler();
        handler.postDelayed(new ScanSavePrefRunnable(this),100);
    }

    private void runInExecutor(Runnable task) {
        executor.execute(task);
    }

    /**
     * The scan runs on the executor so the caller is not blocked while storage is walked.
     */
    public void scanAsync() {
        runInExecutor(new ScanStartRunnable(this));
    }


    /**
     * Both collections are replaced only when a non-empty result list was saved. The times are
     * loaded only alongside the list.
     */
    private void loadCache() {
        String saved = getPref("file_scan_results","");
        if (!TextUtils.isEmpty(saved)) {
            fileList = GsonHolder.getInstance().getGson().fromJson(saved, List.class);
            String savedTimes = getPref("file_scan_results_time","");
            if (!TextUtils.isEmpty(savedTimes)) {
                fileTimes = GsonHolder.getInstance().getGson().fromJson(savedTimes, Map.class);
            }
        }
    }

    /**
     * The stop flag is reset before the walk, so a stop from an earlier startScan does not cut
     * this scan short.
     */
    final void scanStorage() {
        if (this.scanning) {
            return;
        }
        this.stopRequested = false;
        this.scanning = true;

        loadCache();

        // Any exception from the walk ends the scan but still clears the scanning flag, so a later
        // scan can run.
        try {
            File sd = Environment.getExternalStorageDirectory();
            scanDirectory(sd);
            this.scanning = false;
        } catch (Exception e) {
            this.scanning = false;
        }
    }


    /**
     * Skips any path containing either of the two listed folders, compared in lower case.
     */
    private boolean isExcludedDir(File cf) {
        String path = cf.getAbsolutePath().toLowerCase();
        return path.contains("tatatimes/dushu/book") || path.contains("tatatimes/tushu");
    }

    /**
     * Walks the tree depth-first. Files are checked in listing order, and each subfolder is
     * finished before the next entry.
     */
    public void scanDirectory(File path) {
        File[] files = path.listFiles();
        // unreadable directories return null
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            if (this.stopRequested) {
                break;
            }

            File cf = files[i];

            if (isExcludedDir(cf)) {
                continue;
            }

            if (cf.isFile()) {
                // Files of 10240 bytes or fewer are skipped. A file must be strictly larger than
                // 10 KB to count.
                if (cf.length() > 1024 * 10) {
                    if (isBookFile(cf)) {
                        if (!fileList.contains(cf.getAbsolutePath())) {
                            fileList.add(cf.getAbsolutePath());
                            fileTimes.put(cf.getAbsolutePath(),String.valueOf(cf.lastModified()));
                        }
                    }
                }
            } else if (cf.isDirectory()) {
                //不扫描隐藏文件夹
                if (cf.getPath().indexOf("/.") == -1) {
                    scanDirectory(cf);
                }
            }

        }
    }

    /**
     * The match is on the lower-cased name, so "Book.TXT" and "a.EPUB" both count. A file that no
     * longer exists never does.
     */
    public boolean isBookFile(File cf) {
        if (cf.exists()) {
            String path = cf.getName().toLowerCase();
            if (path.endsWith(".txt") || path.endsWith(".epub")) {
                return true;
            }
        }
        return false;
    }



}
