/*
 * Switches word-catch mode on each click by flipping the fragment's shared model field, telling
 * the page script, swapping the button image, showing a toast and pausing or resuming playback.
 */
package com.tormevex.etool.listen;

import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;

//取词模式
class CatchModeClickListener implements View.OnClickListener {
    final ListenerBrowserFragment fragment;

    CatchModeClickListener(ListenerBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A model of 1 means catch mode is off, so a click from 1 turns it on; any other value
        // turns it off and sets 1.
        if (fragment.model == 1) {
            fragment.model = 0;
            // 取词模式
            fragment.mWebView.loadUrl("javascript:window.listenoptions.setCatch(true);");
            fragment.catchSwitchBtn.setBackgroundResource(R.drawable.nottoci);
            ToastUtil.show("已开启取词模式，可点击单词，查看翻译");


            // Playback pauses while catching words and resumes when the mode is turned off.
            fragment.pausePlay();
        } else {
            fragment.model = 1;
            fragment.catchSwitchBtn.setBackgroundResource(R.drawable.toci);
            fragment.mWebView.loadUrl("javascript:window.listenoptions.setCatch(false);");
            ToastUtil.show("已关闭取词模式");
            fragment.startPlay();
        }

    }
}
