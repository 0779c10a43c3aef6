/*
 * Cycles the player's play mode through ListenDataMan and shows the returned mode on the button. A
 * static flag of ListenerBrowserActivity, isLocal, blocks the change during offline playback.
 */
package com.tormevex.etool.listen;

import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;

class BrowserPlayModeClickListener
        implements View.OnClickListener {
    final ListenerBrowserActivity activity;
    private final ImageView playModelBtn;

    BrowserPlayModeClickListener(ListenerBrowserActivity activity, ImageView playModelBtn) {
        this.activity = activity;
        this.playModelBtn = playModelBtn;
    }

    /**
     * Play mode cannot change offline; otherwise the icon follows the mode returned, and any value
     * other than 0, 1 or 2 leaves it unchanged.
     */
    @Override
    public void onClick( View view) {
        // isLocal is static, so all ListenerBrowserActivity instances share it.
        if (ListenerBrowserActivity.isLocal) {
            ToastUtil.show("亲，离线播放无法设置播放模式");
        } else {
            // Advances the mode and returns the new one: 0 single loop, 1 list loop, 2 shuffle,
            // going by the icons.
            int playMode = ListenDataMan.getListenDataMan().changePlayModelAndTip();
            // The icon is set only from the returned value, so it stays in step with the stored
            // mode.
            if (0 == playMode) {
                playModelBtn.setImageResource(R.drawable.play_single_circle);
            } else if (1 == playMode) {
                playModelBtn.setImageResource(R.drawable.liebiao_xunhuan);
            } else if (2 == playMode) {
                playModelBtn.setImageResource(R.drawable.suiji);
            }
        }
    }
}
