/*
 * On click, opens the baike entry whose id is that of the plan fragment's current daily line; it
 * does nothing while dailyLine is null.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.LinkRouter;

class GaokaoPlanBaikeClickListener implements View.OnClickListener {
    final GaokaoPlanFragment fragment;

    GaokaoPlanBaikeClickListener(GaokaoPlanFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        if (fragment.dailyLine != null) {
            String id = String.valueOf(fragment.dailyLine.getId());
            LinkRouter.openByTypeAndId(id, "baike", fragment.getActivity());
        }
    }
}
