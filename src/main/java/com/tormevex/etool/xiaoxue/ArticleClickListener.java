/*
 * Opens the article behind a tapped row of the article list in XiaoxueCategoryActicleActivity.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class ArticleClickListener implements AdapterView.OnItemClickListener {
    final XiaoxueCategoryActicleActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position goes through adAdapter.getOriginalPosition before the lookup in the
        // article adapter; when no article comes back, the tap opens nothing.
        TataActicle tataActicle = activity.adapter.getActicleAt(activity.adAdapter.getOriginalPosition(position));
        if (tataActicle!=null) {
            activity.openArticle(tataActicle);
        }
    }

    ArticleClickListener(XiaoxueCategoryActicleActivity activity) {
        this.activity = activity;
    }
}
