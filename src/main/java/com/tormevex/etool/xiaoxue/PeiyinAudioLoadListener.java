/*
 * Handles the outcome of a follow-read audio download for DianDuPeiyinView. On success it resets
 * the play button to its play image and starts playback of the loaded URL; on failure it shows a
 * network error toast.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.readfollow.FollowReadDownloadMgr;

class PeiyinAudioLoadListener implements FollowReadDownloadMgr.AudioLoadListener {
    final DianDuPeiyinView view;

    PeiyinAudioLoadListener(DianDuPeiyinView view) {
        this.view = view;
    }

    @Override
    public void load(String url, String key) {
        view.playButton.setImageResource(R.drawable.diandu_play);
        FollowReadDataMan.getDataMan().startMediaPlayer(url);
    }

    @Override
    public void fail(String url, String key) {
        ToastUtil.show("读取数据失败，请检查网络");
    }
}
