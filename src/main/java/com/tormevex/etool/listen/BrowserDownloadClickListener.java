/*
 * Handles the player's download button for activity.news and keeps the download list in
 * ListenDataMan in step with the file on disk. The download starts at once when DownloadMgr allows
 * it, and without a network only a toast is shown. On mobile data with the switch off, the user is
 * asked in a dialog whose listener gets this object.
 */
package com.tormevex.etool.listen;

import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ConfirmDialogUtil;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;

class BrowserDownloadClickListener
        implements View.OnClickListener {
    final ListenerBrowserActivity activity;
    private final ImageView downloadBtn;

    BrowserDownloadClickListener(ListenerBrowserActivity activity, ImageView downloadBtn) {
        this.activity = activity;
        this.downloadBtn = downloadBtn;
    }

    @Override
    public void onClick( View view) {
        // An existing file is never downloaded again, but is still added to the download list if
        // absent from it.
        String mp3Path = activity.news.getMp3path();
        // Read before the branches: the first branch needs it, and the second saves the entry
        // whatever it says.
        boolean inDownloadList = ListenDataMan.getListenDataMan().containDownloadListen(activity.news);
        if (FileDownload.isExistFile(mp3Path)) {
            ToastUtil.show("已下载，无须重新下载");
            if (!inDownloadList) {
                ListenDataMan.getListenDataMan().saveDownloadListen(activity.news);
            }
        } else {
            // Recorded as a download and the button greyed before any network check, so a blocked
            // or failed start still leaves the entry saved.
            ListenDataMan.getListenDataMan().saveDownloadListen(activity.news);
            downloadBtn.setImageResource(R.drawable.play_download_gray);
            // downloadAllowed is false both offline and on mobile data with the switch off; the
            // next check tells the two apart.
            if (DownloadMgr.downloadAllowed(activity)) {
                DownloadMgr.getAdAppMgr().startListenDownload(activity, activity.news);
            } else if (!NetworkUtil.isConnected(activity)) {
                ToastUtil.show("网络连接失败");
            } else {
                ConfirmDialogUtil.show("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载", activity, new MobileDownloadDialogListener(this));
            }
        }
    }
}
