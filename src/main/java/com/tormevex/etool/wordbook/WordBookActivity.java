package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.ArrayList;

/**
 * The user's own word book: the words saved from the reading and listening screens, newest first.
 * A word opens its detail screen, where it can also be removed.
 */
public class WordBookActivity extends EToolActivity implements AdapterView.OnItemClickListener {
    private WordBookAdapter mAdapter;
    private final ArrayList<WordBook> items = new ArrayList<WordBook>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook);
        ((TextView) findViewById(R.id.titleText)).setText("生词本");
        ListView listView = (ListView) findViewById(R.id.xListView);
        mAdapter = new WordBookAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // words removed on the detail screen disappear when coming back
        mAdapter.clear();
        mAdapter.updateWordBook(WordBookSQLDataMan.getDbDataManager().listWordBooks());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WordBook wordBook = mAdapter.getItem(position);
        if (wordBook != null) {
            WordBookDetailActivity.open(wordBook, this);
        }
    }
}
