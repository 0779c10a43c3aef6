/*
 * Click handler that opens the article a sentence came from, using the fromId and source of the
 * activity's current sentence.
 */
package com.tormevex.etool.readfollow;

import android.view.View;

import com.tormevex.etool.LinkRouter;

class TargetClickListener implements View.OnClickListener{
    final FollowReadDetailActivity activity;
    
    TargetClickListener(FollowReadDetailActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        
        // Reads news at click time, so after next or prev it follows the sentence now shown.
        LinkRouter.openByTypeDefault(activity.news.getFromId(),activity.news.getSource());
    }
}
