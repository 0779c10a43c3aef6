/*
 * Opens a word-book menu's detail screen when its words are already cached locally; otherwise a
 * toast asks the user to download the word list first.
 */
package com.tormevex.etool.wordbook;

import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.util.ToastUtil;

class WordBookMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final WordBookMenuActivity activity;

    WordBookMenuItemClickListener(WordBookMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // The adapter index is the clicked position minus one, and a null item ignores the click.
        WordBookMenu item = activity.mAdapter.getItem(position - 1);
        if (item == null)
            return;
        else {
            String code = item.getCode();
            if (CetDataMan.getDataMan().isCachedMenuWords(code))
                WordBookForwardHelper.toWordBookMenuDetailActivity(item, activity);
            else
                ToastUtil.showToast("请先下载单词库");
            return;
        }
    }
}
