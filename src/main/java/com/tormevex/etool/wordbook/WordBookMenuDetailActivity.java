/*
 * Shows the summary screen for one word-book menu taken from the "menu" intent extra: its title, a
 * remembered/total progress line, and buttons to browse the words, listen, or reset progress. The
 * progress line is rebuilt on every resume and after a confirmed reset, so it reflects changes
 * made on other screens. Listening opens only when the menu's cached word-name list has at least
 * one non-empty entry.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.util.SpanUtils;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.List;

public class WordBookMenuDetailActivity extends EToolActivity{
    WordBookMenu menu;
    private TextView title;
    private TextView totalNumText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_menu_detail);
        // Every click handler and refreshStatus read menu.getCode() without a null check, so this
        // screen needs the extra to be present.
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");

        title = (TextView) findViewById(R.id.title);

        findViewById(R.id.wordBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookMenuDetailWordsActivity.open(menu,WordBookMenuDetailActivity.this);
            }
        });
        findViewById(R.id.listenBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list ends the click silently, with no toast.
                List<String> loadCacheMenuWordsName = CetDataMan.getDataMan().loadCacheMenuWordsName(menu.getCode());
                if (loadCacheMenuWordsName == null) {
                    return;
                }
                // b becomes true at the first non-empty name. A list that holds only empty or null
                // names falls through to the download hint.
                boolean b = false;
                for (String s : loadCacheMenuWordsName) {
                    if (!TextUtils.isEmpty(s)) {
                        b = true;
                        break;
                    }
                }

                if (!b) {
                    ToastUtil.show("请您先下载单词，再点此功能");
                    return;
                }
                // The listen source is set before ListenActivity opens.
                MenuListActivity.setListenSrc(MenuListActivity.src_from_wordbook);
                ListenActivity.open(menu, WordBookMenuDetailActivity.this);
            }
        });

        totalNumText = (TextView) findViewById(R.id.totalNumText);
        findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(WordBookMenuDetailActivity.this,"重新背诵", "你确定要重新背诵吗？");
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // Progress for this menu code is cleared first, then redrawn, so the line
                        // drops to 0/total right away.
                        CetDataMan.getDataMan().clearRememberedWords(menu.getCode());
                        refreshStatus();

                    }
                });
                confirmDialog.show();
            }
        });
        if(title != null && !TextUtils.isEmpty(menu.getTitle())) {
            title.setText(menu.getTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    public void refreshStatus() {
        // Only the size of this cached list is used, as the total in the progress line.
        List totalWordsName = CetDataMan.getDataMan().loadCacheMenuWords(menu.getCode());
        int rememberedWordsCount = CetDataMan.getDataMan().getRememberedWordsCount(menu.getCode());
        // Example: 5 remembered of 20 gives "背诵了   5/20  个单词", which is 15 chars. The span runs
        // from 3 to 11, covering the three spaces, "5/20" and one space. It leaves out the 3-char
        // prefix and the last 4 chars.
        String txt = "背诵了   "+rememberedWordsCount +"/" + totalWordsName.size()+ "  个单词";
        // highlight the "remembered/total" part between the fixed prefix and suffix
        SpanUtils.setSpan(totalNumText, txt, 3, txt.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
