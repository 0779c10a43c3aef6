/*
 * Saves the scanner's path list and modified-time map to prefs as JSON. loadCache reads them back
 * with the same keys.
 */
package com.tormevex.etool.localbook;

import com.tormevex.etool.GsonHolder;

class ScanSavePrefRunnable implements Runnable {
    final LocalBookScanner scanner;

    ScanSavePrefRunnable(LocalBookScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        LocalBookScanner.savePref("file_scan_results", GsonHolder.getInstance().getGson().toJson(scanner.fileList));
        LocalBookScanner.savePref("file_scan_results_time", GsonHolder.getInstance().getGson().toJson(scanner.fileTimes));
    }
}
