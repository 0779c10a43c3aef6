/*
 * Handles a tap on the category grid by reading the same position from the activity's acticles
 * list, which the grid's adapter shows, and passing a non-null article to the activity's
 * openActicle.
 */
package com.tormevex.etool.xgnyy;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.etata.TataActicle;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        final XgnyyCategoryActicleActivity activity;

        CategoryItemClickListener(XgnyyCategoryActicleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            TataActicle tataActicle = activity.acticles.get(position);
            if (tataActicle != null) {
                activity.openActicle(tataActicle);
            }
        }
    }
