/*
 * Passes the request key on as status: a failure gives handle the message and a null list, a
 * success gives a null error and the result cast unchecked to a category list. processing is left
 * to subclasses and is not called from here.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * Listener of a category-list request: handle gets the list, or the error text and a null list.
 * processing reports the progress of a long transfer.
 */
public abstract class ResultListener implements HttpModuleHandleListener {

    public abstract void handle(Object status, String errorStr, List<ListenCategoryItem> result);

    public abstract void processing(Object status, long all, long current, long speed);

    @Override
    public void onComplete(Object key, Object result) {
        handle(key, null, (List<ListenCategoryItem>) result);
    }

    @Override
    public void onFail(Object key, String msg) {
        handle(key, msg, null);
    }
}
