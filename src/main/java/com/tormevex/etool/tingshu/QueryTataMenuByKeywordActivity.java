/*
 * Runs a keyword search over TataActicle items, with a search field, a grid of hot words from the
 * server and a grid of past keywords. loadData starts a new search from the field's text: it
 * clears the results, resets paging, saves the keyword to history and requests page 0; onLoadMore
 * then fetches later pages through loadQueryMore and appends them. searchGeneration ties each
 * reply to the search that asked for it so replies from an older search are dropped, and isLoading
 * keeps load-more requests from overlapping. History is reloaded on every resume, hot words only
 * on the first.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.HistoryWordAdapter;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class QueryTataMenuByKeywordActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    EditText queryEditText;
    View closeBtn;
    private View clearBtn;
    View hotwordPanel;
    EListView mListView;
    QueryTataMenuAdapter mAdapter;
    HistoryWordAdapter<String> historyAdapter;
    TataMenuHotwordAdapter<Hotword> hotwordAdapter;
    private List<String> historys = new ArrayList<String>();
    /**
     * Next page to request; reset to 0 for each new search and advanced only when a page returns
     * rows.
     */
    int page = 0;
    String query;
    InputMethodManager imm;
    /**
     * Set while a load-more request is pending; loadData does not check it, but its callbacks
     * clear it too.
     */
    boolean isLoading = false;
    /**
     * Raised by each loadData; a callback whose captured value no longer matches belongs to an
     * older search and returns at once.
     */
    int searchGeneration = 0;
    GridView hotwordsGridView;
    private View historyLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tatamenu_query_list);
        mListView = (EListView) findViewById(R.id.xListView);
        queryEditText = (EditText)findViewById(R.id.queryText);

        // The adapter starts with its own empty list; results reach it only through
        // updateTailNews.
        mAdapter = new QueryTataMenuAdapter(this, new ArrayList<TataActicle>());
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // mAdapter is set on the list directly here, with no ad adapter around it, so the
                // header offset is the only mapping the position needs.
                TataActicle mArticle = (TataActicle) mAdapter.getItem(position -1);//for header view

                LinkRouter.openArticle(mArticle, QueryTataMenuByKeywordActivity.this);
            }
        });

        // Hot word clicks read hotwords, the same list loadTataMenuHotwords refills; it is set by
        // a field initializer, so it exists already even though it is declared below.
        hotwordsGridView = (GridView) findViewById(R.id.topicList);
        hotwordsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText fires the text watcher first, then loadData reads the field, so the
                // search runs on the clicked word.
                queryEditText.setText(hotwords.get(i).getWord());
                loadData();
            }
        });

        hotwordAdapter = new TataMenuHotwordAdapter<Hotword>(this, hotwords);
        hotwordsGridView.setAdapter(hotwordAdapter);
        hotwordsGridView.setVerticalScrollBarEnabled(false);


        findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter fires on both key down and key up, so only key down starts a search;
                // returning false lets the field handle the key too.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    loadData();
                    // loadData already hides the keyboard for a non-empty query; this call also
                    // hides it when the query was rejected as blank.
                    imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
                }
                return false;
            }
        });

        // The key listener above reads imm only when a key arrives, which happens after onCreate
        // has assigned it here.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        GridView historyList = (GridView) findViewById(R.id.historyList);
        historyAdapter = new HistoryWordAdapter<String>(this, historys);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                queryEditText.setText(historyAdapter.getItem(i));
                // Puts the cursor after the inserted keyword before the search starts.
                queryEditText.setSelection(queryEditText.getText().toString().length());
                loadData();
            }
        });

        hotwordPanel = findViewById(R.id.hotwordpanel);

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every change, including setText from hot word and history clicks; for
            // non-empty text it shows the hot word panel, which loadData then hides again.
            // clearBtn is assigned below, and the watcher reads it only on later edits.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(queryEditText.getText().toString())) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    hotwordPanel.setVisibility(View.VISIBLE);
                    clearBtn.setVisibility(View.GONE);
                }
            }
        };

        queryEditText.addTextChangedListener(watcher);

        clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes all stored keywords, then loadHistorywords refreshes the grid and hides
                // the clear button and label when the list comes back empty.
                HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeywords();
                loadHistorywords();
            }
        });


        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hides the keyboard; the screen stays open.
                imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
            }
        });

        historyLabel = findViewById(R.id.historyLabel);
    }

    List<Hotword> hotwords = new ArrayList<Hotword>();
    private void loadTataMenuHotwords() {
        TingshuDataMan.getDataMan().listHotwords(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object playLog, String desc) {

            }

            @Override
            public void onComplete(Object request, Object respose) {
                // Only a non-empty reply replaces the hot words and shows the grid; an empty one
                // hides the grid, and onFail leaves it as it was.
                List<Hotword> list = (List<Hotword>) respose;
                if (list != null && list.size() > 0) {
                    hotwords.clear();
                    hotwords.addAll(list);
                    hotwordAdapter.notifyDataSetChanged();

                    hotwordsGridView.setVisibility(View.VISIBLE);
                } else {
                    hotwordsGridView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    private boolean isFirst = true;
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so keywords saved during a search appear when the screen is
        // shown again.
        loadHistorywords();

        Handler h = new Handler();
        // After a 100 ms delay the keyboard is asked to show for the search field, but only when
        // the input method reports itself active.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    if (imm != null) {
                        imm.showSoftInput(queryEditText, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }, 100);

        // Hot words are fetched only on the first resume.
        if(isFirst){
            isFirst = false;
            loadTataMenuHotwords();
        }

    }

    public void loadHistorywords() {
        historys.clear();
        historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
        historyAdapter.notifyDataSetChanged();
        // With no saved keywords, the clear button and the label are hidden; a single entry is
        // enough to show both.
        if (historys.size() < 1) {
            clearBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }
    }

    public void loadQueryMore() {
        // No search has run yet, or the stored query is blank: end the loading state and request
        // nothing.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }

        // A load-more call that comes while another is pending returns without sending a request.
        if (isLoading) {
            return;
        }

        isLoading = true;

        // Captures the current generation without raising it; if loadData runs before the reply
        // arrives, the reply is dropped, and isLoading stays set until the new search's callback
        // clears it.
        final int generation = searchGeneration;
        TingshuDataMan.getDataMan().queryTataMenuByKeywords(query, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object playLog, String desc) {
                if (generation != searchGeneration) return;
                ToastUtil.show("搜索无结果");
                mListView.stopLoadMore();
                isLoading = false;
            }

            @Override
            public void onComplete(Object request, Object respose) {
                if (generation != searchGeneration) return;
                List<TataActicle> list = (List<TataActicle>) respose;
                // An empty page also ends paging by turning pull-to-load off; the next loadData
                // turns it back on.
                if (list == null || list.size() == 0) {
                    ToastUtil.show("搜索无结果");
                    mListView.setPullLoadEnable(false);
                } else {
                    mAdapter.updateTailNews(list);
                    // Example: the first search returns rows and sets page to 1, so the next
                    // load-more asks for page 1, and a full reply to that moves it to 2.
                    page = page + 1;
                }

                isLoading = false;
                mListView.stopLoadMore();
            }
        });



    }

    public void loadData() {
        query = queryEditText.getText().toString();

        // query is already overwritten at this point, so after a blank attempt a load-more finds
        // it blank and requests nothing.
        if (TextUtils.isEmpty(query) || query.trim().length() < 1) {
            ToastUtil.show("请输入搜索关键值");
            return;
        }

        // Old results go and pull-to-load is re-enabled before the request, since a previous
        // search may have turned it off after an empty page.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
        mAdapter.keyword = query;
        mListView.setVisibility(View.VISIBLE);

        page = 0;

        hotwordPanel.setVisibility(View.GONE);

        // Saved before the request, so the keyword stays in history even if the search fails or
        // finds nothing.
        HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(query);

        // Pre-increment: this search takes the new value, and any callback still holding an older
        // one is ignored.
        final int generation = ++searchGeneration;
        TingshuDataMan.getDataMan().queryTataMenuByKeywords(query, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object playLog, String desc) {
                if (generation != searchGeneration) return;
                ToastUtil.show("搜索无结果");
                mListView.stopLoadMore();
                // isLoading is cleared here as well, because a load-more that this search replaced
                // returns early and leaves it set.
                isLoading = false;
            }

            @Override
            public void onComplete(Object request, Object respose) {
                if (generation != searchGeneration) return;
                List<TataActicle> list = (List<TataActicle>) respose;
                if (list == null || list.size() == 0) {
                    ToastUtil.show("搜索无结果");
                    mListView.setPullLoadEnable(false);
                } else {
                    mAdapter.updateTailNews(list);
                    page = page + 1;
                }

                isLoading = false;
                mListView.stopLoadMore();
            }
        });

    }

    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // finish is called, and the key is still passed on to the superclass handler
                // afterwards.
                this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adapter for plain string rows shown as titles; out-of-range positions give null, which
     * appears as empty text.
     */
    static class TipAdapter extends ArrayAdapter {
        private List<String> items;

        public TipAdapter(Context context, List<String> items) {
            super(context, 0);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return position >= 0 && position < getCount() ? items.get(position) : null;
        }

        public View createView(int position, ViewGroup parent) {
            View view;
            view = LayoutInflater.from(getContext()).inflate(R.layout.news_query_keyword_row, parent, false);

            return view;
        }

        class ViewHolder {
            TextView title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String data = getItem(position);
            if (convertView == null) {
                convertView = createView(position, parent);
                ViewHolder holder = new ViewHolder();
                if (convertView != null) {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                }
            }

            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder.title != null) {
                    holder.title.setText(data);
                }
            }
            return convertView;
        }
    }

}
