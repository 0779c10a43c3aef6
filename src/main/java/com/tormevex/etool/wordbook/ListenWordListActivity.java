package com.tormevex.etool.wordbook;

import android.os.Bundle;

import com.tormevex.etool.EToolFragmentActivity;

/**
 * The words of one listening article (extras "id" and "type") on a screen of their own; the list
 * is WordListFragment, which reads the extras from this activity's intent.
 */
public class ListenWordListActivity extends EToolFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WordListFragment()).commit();
        }
    }
}
