/*
 * Applies scan progress messages to the owning fragment on this handler's thread. Message 1 copies
 * the found files into the recent list, refreshes the adapter and saves them, but only at
 * intervals. Message 2 does the same once more, shows a completion toast and clears the fragment's
 * scanning state.
 */
package com.tormevex.etool.localbook;

import android.os.Handler;
import android.os.Message;

import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.LocalBookManager2;

class AutoScanHandler extends Handler {
    final AutoScanLocalBookFragment fragment;

    AutoScanHandler(AutoScanLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                // Fires only when the count is a multiple of ten (0, 10, 20 …) and something has
                // been found, so the list is not rebuilt on every message; a count of 0 also
                // qualifies.
                if(fragment.selectedCount % 10 == 0 && !fragment.foundFiles.isEmpty()) {
                    fragment.recentFiles.clear();
                    fragment.recentFiles.addAll(fragment.foundFiles);

                    fragment.fileAdapter.refresh();

                    LocalBookManager2.getInstance().saveRecentScan(fragment.recentFiles);
                }
                break;

            case 2:
                fragment.recentFiles.clear();
                fragment.recentFiles.addAll(fragment.foundFiles);
                fragment.fileAdapter.refresh();

                ToastUtil.show("完成扫描");

                LocalBookManager2.getInstance().saveRecentScan(fragment.foundFiles);
                // Resetting both fields leaves the fragment as it was before a scan: not scanning,
                // with a count of zero.
                fragment.scanning = false;
                fragment.selectedCount = 0;
                break;
        }
    }
}
