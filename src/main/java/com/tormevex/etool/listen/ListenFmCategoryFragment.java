/*
 * Shows the FM categories with the screens of NewListenCategoryFragment, changing only where the
 * index comes from.
 */
package com.tormevex.etool.listen;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Page of the FM (radio-style) listening categories, laid out like the listening categories.
 */
public class ListenFmCategoryFragment extends NewListenCategoryFragment {

    @Override
    void load(HttpModuleHandleListener listener) {
        // Loads the FM category index instead of the listening categories; the listener gets the
        // result as it would for the base fragment.
        ListenDataMan.getListenDataMan().listListenFmCategoryIndex(listener);
    }
}
