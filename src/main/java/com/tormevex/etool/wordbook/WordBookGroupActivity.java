/*
 * Lists the words of one menu that are not yet remembered. On the first resume it asks CetDataMan
 * for them by the menu code, stores them on the menu and shows them. Tapping any row, or the start
 * button, opens WordBookListActivity with that menu.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class WordBookGroupActivity extends EToolActivity implements EListView.OnLoadMoreListener {
    private ListView mListView;
    WordBookAdapter mAdapter;
    WordBookMenu menu;
    private List<WordBook> selectedWordbooks;
    /**
     * Items that are displayed in the ListView.
     */
    private ArrayList<WordBook> items = new ArrayList<WordBook>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook_group);

        mListView = (ListView) findViewById(R.id.xListView);
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");
        // The tapped position is not used; every row opens the same list screen for the whole
        // menu.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WordBookForwardHelper.toWordbookListActivity(menu, WordBookGroupActivity.this);
            }
        });
        mAdapter = new WordBookAdapter(this, items);
        mListView.setAdapter(mAdapter);

        View start = findViewById(R.id.startBtn);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookListActivity(menu, WordBookGroupActivity.this);
            }
        });
    }

    /**
     * Stores the generated words on the menu before filling the adapter, so the menu later passed
     * to the list screen carries them. The adapter is cleared first, so its items are replaced
     * rather than appended.
     */
    public void generateWordBook() {
        selectedWordbooks = CetDataMan.getDataMan().generateUnRememberedWords(menu.getCode());
        menu.setWordBooks(selectedWordbooks);
        mAdapter.clear();
        mAdapter.updateWordBook(selectedWordbooks);
    }

    /**
     * Limits generation to the first resume, so returning from the list screen keeps the same
     * words.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            generateWordBook();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
