/*
 * Opens the tapped article in SimpleCategoryActicleActivity. The list position is used directly as
 * the index into the activity's articleAdapter, and a null article ends the click without any
 * action.
 */
package com.tormevex.etool.gaokao;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    CategoryItemClickListener(SimpleCategoryActicleActivity activity) {
        this.activity = activity;
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        TataActicle act = (TataActicle) this.activity.articleAdapter.getArticle(position);
        if (act == null) {
            return;
        }
        this.activity.openArticle(act);
    }

    final SimpleCategoryActicleActivity activity;
}
