/*
 * Click handler for a header row; it opens the category through XgnyyNavigator with the header's
 * type, which buildItems fills with the menu code, and its title. The adapter's context must be an
 * Activity.
 */
package com.tormevex.etool.xgnyy;

import android.app.Activity;
import android.view.View;

import com.tormevex.etool.etata.TataActicle;

class CourseMenuClickListener implements View.OnClickListener {
    final ActicleAdapter adapter;
    private final TataActicle acticle;

    CourseMenuClickListener(ActicleAdapter adapter, TataActicle acticle) {
        this.adapter = adapter;
        this.acticle = acticle;
    }

    @Override
    public void onClick(View view) {
        XgnyyNavigator.openCategory((Activity) adapter.getContext(), acticle.getType(), acticle.getTitle());
    }
}
