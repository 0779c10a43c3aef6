/*
 * Background job that passes the external storage root to the fragment's scanDirectory with the
 * flag true. After that call returns, it cancels the fragment's scanTimer and sends message code 2
 * to uiHandler.
 */
package com.tormevex.etool.localbook;

import android.os.Environment;
import android.os.Message;

import java.io.File;

class ExternalStorageScanTask implements Runnable {
    final AutoScanLocalBookFragment fragment;

    ExternalStorageScanTask(AutoScanLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        File storageDir = Environment.getExternalStorageDirectory();
        fragment.scanDirectory(storageDir.getPath(), true);
        fragment.scanTimer.cancel();
        Message message = new Message();
       message.what = 2;
       fragment.uiHandler.sendMessage(message);
    }
}
