/*
 * Lists the words of one article, identified by the host activity's "id" and "type" intent extras.
 * On the first resume it shows the locally cached list, then asks CetDataMan for a fresh one. When
 * the callback returns, the fresh list replaces the rows; on an error or null response a toast
 * appears and the cached rows stay. Tapping a row opens the word's detail screen.
 */
package com.tormevex.etool.wordbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WordListFragment extends Fragment implements EListView.OnLoadMoreListener{

    private ListView mListView;

    private boolean isFirst = true;

    private String articleId;

    private String type;

    WordBookAdapter mAdapter;
    /**
     * The same list is handed to the adapter, and the click handler reads words from it by
     * position.
     */
    private ArrayList<WordBook> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wordbook_fragment, container,false);

        mListView = (ListView) view.findViewById(R.id.xListView);
        // The extras come from the host activity's intent, so this fragment depends on that
        // activity having been started with "id" and "type".
        articleId = getActivity().getIntent().getStringExtra("id");
        type = getActivity().getIntent().getStringExtra("type");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WordBookDetailActivity.open(items.get(position).getWord(), getActivity());
            }
        });
        mAdapter = new WordBookAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);
        return view;
    }

    public void loadOldData() {
        List<WordBook> list = CetDataMan.getDataMan().loadCacheActicleWords(articleId, type);
        // Clearing first makes the rows show only this cached result.
        mAdapter.clear();
        mAdapter.updateWordBook(list);
    }

    public void loadWords() {
        CetDataMan.getDataMan().listActicleWords(articleId, type, new FunctionCallback<List<WordBook>>() {
            @Override
            public void done(List<WordBook> response, Exception e) {
                // Both an exception and a null response count as failure and leave the current
                // rows untouched.
                if(e != null || response == null) {
                    ToastUtil.show("网络有问题，请稍后再试");
                }else {
                    mAdapter.clear();
                    mAdapter.updateWordBook(response);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads run on the first resume only, so returning to the fragment does not refetch;
        // later refreshes go through onRefresh.
        if(isFirst) {
            isFirst = false;
            loadOldData();
            loadWords();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always fetches the list again.
        loadWords();
    }

    @Override
    public void onLoadMore() {

    }
}
