/*
 * Timer tick that adds one to the fragment's selectedCount on the timer thread and then sends
 * message code 1 to uiHandler.
 */
package com.tormevex.etool.localbook;

import android.os.Message;

import java.util.TimerTask;

class ScanTickTask extends TimerTask {
    final AutoScanLocalBookFragment fragment;

    ScanTickTask(AutoScanLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.selectedCount = (1 + fragment.selectedCount);
        Message message = new Message();
        message.what = 1;
        fragment.uiHandler.sendMessage(message);
    }
}
