/*
 * Runs a full storage scan on whichever thread executes it.
 */
package com.tormevex.etool.localbook;

class ScanStartRunnable implements Runnable {
    final LocalBookScanner scanner;

    ScanStartRunnable(LocalBookScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.scanStorage();
    }
}
