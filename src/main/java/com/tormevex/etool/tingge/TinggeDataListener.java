/*
 * Receives the outcome of a data request for a TinggeIndexFragment. On success it passes the
 * result, cast to a list of TataActicle, to the fragment's setActicles, and in either case it
 * stops the fragment's refresh spinner.
 */
package com.tormevex.etool.tingge;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class TinggeDataListener implements HttpModuleHandleListener {
    final TinggeIndexFragment fragment;

    TinggeDataListener(TinggeIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object tag, String msg) {
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onComplete(Object tag, Object result) {
        List<TataActicle> acticles = (List) result;
        fragment.setActicles(acticles);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
