/*
 * Cycles the play mode on each click and shows the matching icon on the image view given at
 * construction, unless the static isLocal flag marks offline playback, in which case only a toast
 * appears.
 */
package com.tormevex.etool.listen;

import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;

//播放模式切换
class PlayModeClickListener implements View.OnClickListener {
    final ListenerBrowserFragment fragment;

    private final ImageView playModelBtn;

    PlayModeClickListener(ListenerBrowserFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.playModelBtn = imageView;
    }

    @Override
    public void onClick(View v) {
        if(ListenerBrowserFragment.isLocal){
            ToastUtil.show("亲，离线播放无法设置播放模式");
        }else {
            // The call changes the shared mode and returns the new one; 0, 1 and 2 each pick their
            // own icon, and any other value leaves the icon unchanged.
            int type= ListenDataMan.getListenDataMan().changePlayModelAndTip();
            if(0==type){
                playModelBtn.setImageResource(R.drawable.play_single_circle_white);
            }else if(1==type){
                playModelBtn.setImageResource(R.drawable.liebiao_xunhuan_white);
            }else if(2==type){
                playModelBtn.setImageResource(R.drawable.suiji_white);
            }
        }
    }
}
