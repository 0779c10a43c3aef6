/*
 * Clears all reading history when tapped and shows a short confirmation toast. It then calls
 * reloadAll so the plan fragment's stats, charts and history views are redrawn.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.read.ReadDataMan;
import com.tormevex.etool.speech.ToastUtils;

class PlanClearHistoryListener implements View.OnClickListener {
    final GaokaoPlanFragment fragment;

    PlanClearHistoryListener(GaokaoPlanFragment gaokaoPlanFragment) {
        fragment = gaokaoPlanFragment;
    }

    @Override
    public void onClick(View v) {
        ReadDataMan.getReadDataMan().removeAllHistory();
        ToastUtils.show("已清除");
        fragment.reloadAll();
    }
}
