/*
 * Toggles word lookup in the player page. It flips activity.model, tells the page script through a
 * javascript: URL, swaps the button's drawable, shows a toast, and pauses or resumes playback to
 * match.
 */
package com.tormevex.etool.listen;

import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;

class BrowserCatchModeClickListener
        implements View.OnClickListener {
    final ListenerBrowserActivity activity;
    private final ImageView catchSwitchBtn;

    BrowserCatchModeClickListener(ListenerBrowserActivity activity, ImageView catchSwitchBtn) {
        this.activity = activity;
        this.catchSwitchBtn = catchSwitchBtn;
    }

    /**
     * model 1 means playing with word lookup off; 0 means lookup on with playback paused.
     */
    @Override
    public void onClick( View view) {
        // Any model other than 1 counts as lookup on, so a click switches lookup off.
        if (activity.model == 1) {
            activity.model = 0;
            // The page script is told to enable lookup, and playback pauses so words can be tapped
            // without audio running.
            activity.mWebView.loadUrl("javascript:window.listenoptions.setCatch(true);");
            catchSwitchBtn.setBackgroundResource(R.drawable.nottoci);
            ToastUtil.show("已开启取词模式，可点击单词，查看翻译");
            activity.pausePlay();
        } else {
            activity.model = 1;
            catchSwitchBtn.setBackgroundResource(R.drawable.toci);
            activity.mWebView.loadUrl("javascript:window.listenoptions.setCatch(false);");
            ToastUtil.show("已关闭取词模式");
            // Playback resumes when lookup is switched off, undoing the pause made when it was
            // switched on.
            activity.startPlay();
        }
    }
}
