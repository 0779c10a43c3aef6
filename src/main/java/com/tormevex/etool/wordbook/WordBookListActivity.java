/*
 * Shows the cached words of one menu in alphabetical order, with a one-letter header row before
 * each group of words that share a first letter. The list is rebuilt from the cache on every
 * resume. Tapping a row whose tag holds a WordBookItemAdapter opens that word's detail screen.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordBookListActivity extends EToolActivity implements EListView.OnLoadMoreListener {
    private ListView mListView;
    WordBookAdapter mAdapter;
    /**
     * Items that are displayed in the ListView.
     */
    private ArrayList<WordBook> items = new ArrayList<WordBook>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook);
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");
        mListView = (ListView) findViewById(R.id.xListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose view tag is set react. The tag's item is passed to
                // WordBookDetailActivity.open, which ignores a null item.
                if (view.getTag() != null) {
                    WordBookItemAdapter item = (WordBookItemAdapter) view.getTag();
                    if (item != null) {
                        WordBookDetailActivity.open(item.item, WordBookListActivity.this);
                    }
                }
            }
        });
        mAdapter = new WordBookAdapter(this, items);
        mListView.setAdapter(mAdapter);
    }

    private WordBookMenu menu;

    private boolean isFirst = true;

    /**
     * Called from every onResume, so the list is rebuilt from the cache each time the screen
     * returns to the front.
     */
    public void loadOldData() {
        mAdapter.clear();
        List<WordBook> list = CetDataMan.getDataMan().loadCacheMenuWords(menu.getCode());
        mAdapter.clear();
        mAdapter.updateWordBook(orderWordBookByCharater(list));
    }

    /**
     * Sorts the given list in place with String.compareTo, which is case-sensitive, so uppercase
     * words sort before lowercase ones. Every word must be non-null and non-empty. For example,
     * "bee", "ant", "ape" become header "a", ant, ape, header "b", bee.
     */
    public List<WordBook> orderWordBookByCharater(List<WordBook> ists) {
        Collections.sort(ists, new Comparator<WordBook>() {
            @Override
            public int compare(WordBook lhs, WordBook rhs) {
                return lhs.getWord().compareTo(rhs.getWord());
            }
        });

        // Insert a header entry before each run of words sharing the same first letter
        List<WordBook> newItems = new ArrayList<WordBook>();
        // Starting from a newline means the first word always opens a new group, unless the word
        // itself starts with a newline.
        char lastChar = '\n';
        for (int i = 0; i < ists.size(); ++i) {
            WordBook wb = ists.get(i);
            char curChar = wb.getWord().charAt(0);
            if (lastChar != curChar) {
                WordBook special = new WordBook();
                special.setSpecial(true);
                special.setWord(String.valueOf(curChar));
                newItems.add(special);
                lastChar = curChar;
            }
            newItems.add(wb);
        }
        return newItems;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOldData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
