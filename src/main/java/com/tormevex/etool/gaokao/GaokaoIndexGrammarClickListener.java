/*
 * On click, builds a ReadCategory with a fixed category name, code and id 0, and opens the read
 * list for it from the owning fragment's activity.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.read.ReadCategory;
import com.tormevex.etool.read.ReadForwardHelper;

class GaokaoIndexGrammarClickListener implements View.OnClickListener {
    final GaokaoIndexFragment fragment;

    GaokaoIndexGrammarClickListener(GaokaoIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        ReadCategory c = new ReadCategory();
        c.setCategory("语法讲解");
        c.setCode("gaozhong-yufajiangjie");
        c.setId(0L);
        ReadForwardHelper.toReadListActivity(c, fragment.getActivity());
    }
}
