/*
 * Runs three removals in a fixed order on the UI thread: the audio files first, then the listening
 * download records, then the dubbing cache. It confirms with a toast once all three calls have
 * returned.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.kouyu.PeiyinDataMan;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.util.ToastUtil;

/**
 * Deletes the downloaded listening and dubbing audio and the records of the downloads.
 */
class ClearCacheListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FileDownload.removeLisstenFiles();
        ListenDataMan.getListenDataMan().removeAllDownloadListen();
        PeiyinDataMan.getDataMan().removeAllCache();
        ToastUtil.show(activity, "已清除");
    }
}
