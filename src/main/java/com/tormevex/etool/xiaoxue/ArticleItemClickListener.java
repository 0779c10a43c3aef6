/*
 * Handles a tap on a lesson row. The lesson is looked up by position in the activity's adapter.
 * Once the activity's book has pages, the lesson opens in ImageClickReadTabActivity together with
 * that book.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.speech.ToastUtils;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
    final XiaoxuePageActicleActivity activity;

    ArticleItemClickListener(XiaoxuePageActicleActivity xiaoxuePageActicleActivity) {
        this.activity = xiaoxuePageActicleActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Lesson course = activity.adapter.getItemAt(position);
        // A position the adapter cannot resolve gives a null lesson, and the tap is ignored.
        if (course == null) {
            return;
        }

        // With no pages the book counts as not loaded: a toast reports the load failure and
        // fetchBook is called again, so a later tap can succeed.
        if (activity.book.getPages().size() < 1) {
            ToastUtils.show("课本未加载成功");
            activity.fetchBook();
        } else {
            com.tormevex.etool.xiaoxue.ImageClickReadTabActivity.open(activity.book, course, activity);
        }
    }
}
