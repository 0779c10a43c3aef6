/*
 * Handles the reply to the plan fragment's daily-lines request by showing the first returned
 * article. A failure is ignored, so any cached line already shown stays.
 */
package com.tormevex.etool.gaokao;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class PlanDailyLinesCallback implements HttpModuleHandleListener {
    final GaokaoPlanFragment fragment;

    PlanDailyLinesCallback(GaokaoPlanFragment gaokaoPlanFragment) {
        fragment = gaokaoPlanFragment;
    }

    @Override
    public void onFail(Object obj, String obj2) {
    }

    @Override
    public void onComplete(Object obj, Object obj2) {
        // The second argument is cast to a list of articles; a null or empty result changes
        // nothing.
        List<TataActicle> act = (List<TataActicle>) obj2;
        if (act != null && act.size() > 0) {
            fragment.showDailyLine(act.get(0));
        }
    }
}
