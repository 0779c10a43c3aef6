/*
 * Click handler for the second child title of a listen category row. It asks the adapter's
 * openCategory to open the child item it was built with.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.listen.ListenCategoryItem;

class SecondChildClickListener implements View.OnClickListener {
    final ListenCategoryAdapter adapter;
    private final ListenCategoryItem item;

    SecondChildClickListener(ListenCategoryAdapter clearRecordFragment, ListenCategoryItem item) {
        this.adapter = clearRecordFragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openCategory(this.item);
    }
}
