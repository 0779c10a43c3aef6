/*
 * Confirm callback for the mobile-data download question; it reaches the player and its article
 * through the click listener that raised the dialog.
 */
package com.tormevex.etool.listen;

import android.app.Dialog;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.ConfirmDialogUtil;

/**
 * Answer to "switch on mobile-data downloads?": on OK the switch is saved and the download of the
 * article starts.
 */
class MobileDownloadDialogListener implements ConfirmDialogUtil.ConfirmDialogCallBack {
    private final BrowserDownloadClickListener listener;

    MobileDownloadDialogListener(BrowserDownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void doConfirm(Dialog dialog) {
        // Stored before the download starts, so the setting stays on for later downloads; the
        // article downloaded is the one the player holds now.
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        DownloadMgr.getAdAppMgr().startListenDownload(listener.activity, listener.activity.news);
    }

    /**
     * Cancel leaves the setting unchanged and starts no download.
     */
    @Override
    public void doCancel(Dialog dialog) {
    }
}
