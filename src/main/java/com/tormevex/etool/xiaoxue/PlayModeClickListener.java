/*
 * Cycles the loop mode of ImageClickReadTabActivity on each tap of its play mode button. It picks
 * the mode that follows the current one, then updates the button icon and shows a toast at once.
 * Finally it hands the new mode to PlayModeCallback through BackgroundRunner.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.util.BackgroundRunner;

class PlayModeClickListener implements View.OnClickListener {
    final ImageClickReadTabActivity activity;

    // switches to the next loop mode: 2 -> 0, 0 -> 1, 1 -> 2
    @Override
    public void onClick(View v) {
        // Starts at 0, so the branch for mode 2 needs no assignment; a current mode outside 0 to 2
        // also yields 0 but leaves the icon unchanged and shows no toast.
        int mode = 0;
        if (activity.anchorView.getLoopMode() == 2) {
            activity.playModelBtn.setImageResource(R.drawable.diandu_no_circle);
            ToastUtil.show("无循环");
        } else if (activity.anchorView.getLoopMode() == 0) {
            activity.playModelBtn.setImageResource(R.drawable.diandu_single_circle);
            ToastUtil.show("单句循环");
            mode = 1;
        } else if (activity.anchorView.getLoopMode() == 1) {
            activity.playModelBtn.setImageResource(R.drawable.diandu_list_circle);
            ToastUtil.show("本页循环");
            mode = 2;
        }
        // Only the task sets the mode on anchorView; the icon and toast above change right away.
        BackgroundRunner.execute(new PlayModeCallback(this, mode));
    }

    PlayModeClickListener(ImageClickReadTabActivity activity) {
        this.activity = activity;
    }
}
