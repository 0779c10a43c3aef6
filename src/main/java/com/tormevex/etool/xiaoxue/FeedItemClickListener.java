/*
 * Opens the top article tapped in the fragment's list, routing by the article's id and type
 * through LinkRouter. The tapped list position is first converted by the fragment's ad adapter
 * into an index into topArticles.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.etata.TataActicle;

class FeedItemClickListener implements AdapterView.OnItemClickListener {
    final XiaoxueTopFragment fragment;

    FeedItemClickListener(XiaoxueTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View row, int position, long id) {
        // Any exception, such as an index outside topArticles, is caught and ignored, so the tap
        // simply does nothing.
        try {
            int realPosition = fragment.adAdapter.getOriginalPosition(position);
            TataActicle articleObj = fragment.topArticles.get(realPosition);
            if (articleObj != null) {
                LinkRouter.openByTypeDefault(String.valueOf(articleObj.getId()), articleObj.getType());
            }
        } catch (Exception e) {
        }
    }
}
