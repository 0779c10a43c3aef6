/*
 * Click handler for the main title of a listen category row. It opens the item through the
 * adapter's openCategory only when the item has a non-empty category, so a tap is ignored when the
 * category is null or empty.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;
import android.view.View;

import com.tormevex.etool.listen.ListenCategoryItem;

class TitleClickListener implements View.OnClickListener {
    final ListenCategoryAdapter adapter;
    private final ListenCategoryItem item;

    TitleClickListener(ListenCategoryAdapter clearRecordFragment, ListenCategoryItem item) {
        this.adapter = clearRecordFragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String title = this.item.getTitle();
        if(!TextUtils.isEmpty(this.item.getCategory())) {
            this.adapter.openCategory(this.item);
        }
    }
}
