/*
 * Shows the not-yet-remembered words of one word list and starts memorising them. open passes the
 * list as a serialized intent extra, and onCreate reads it back. Every onResume asks CetDataMan
 * for the words of that list's code and refills the adapter. The start button hands the shown
 * words on inside the list, and tapping a word opens its detail.
 */
package com.tormevex.etool.wordbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * The next group of words of a menu (extra "menu") that are not remembered yet. The start button
 * memorises them one by one (WordBookRememberActivity); a word opens its detail screen.
 */
public class WordBookMenuDetailWordsActivity extends EToolActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    private WordBookMenu menu;
    private WordBookAdapter mAdapter;
    private final ArrayList<WordBook> items = new ArrayList<WordBook>();

    public static void open(WordBookMenu menu, Activity activity) {
        // A null menu starts nothing.
        if (menu == null) {
            return;
        }
        Intent intent = new Intent(activity, WordBookMenuDetailWordsActivity.class);
        intent.putExtra("menu", menu);
        // Request code 0; the transition is set right after starting, so it applies to this
        // opening.
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_group);
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");
        // An empty title leaves the title that the layout gives.
        if (!TextUtils.isEmpty(menu.getTitle())) {
            ((TextView) findViewById(R.id.titleText)).setText(menu.getTitle());
        }
        ListView listView = (ListView) findViewById(R.id.xListView);
        mAdapter = new WordBookAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        TextView startBtn = (TextView) findViewById(R.id.startBtn);
        startBtn.setText("开始背诵");
        startBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // words remembered meanwhile leave the group
        List<WordBook> words = CetDataMan.getDataMan().generateUnRememberedWords(menu.getCode());
        // Clear first: updateWordBook only appends, so without the clear each return would repeat
        // the words.
        mAdapter.clear();
        mAdapter.updateWordBook(words);
    }

    @Override
    public void onClick(View v) {
        // A copy, so the menu does not share the adapter's storage list, which the next onResume
        // clears.
        menu.setWordBooks(new ArrayList<WordBook>(items));
        WordBookRememberActivity.open(menu, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordBook wordBook = mAdapter.getItem(position);
        if (wordBook != null) {
            WordBookDetailActivity.open(wordBook, this);
        }
    }
}
