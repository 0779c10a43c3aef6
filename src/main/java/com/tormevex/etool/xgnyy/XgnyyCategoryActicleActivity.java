/*
 * Shows the articles of one category in a grid, taking the display name and the code from the
 * launching intent. The first onResume and each swipe refresh call loadData, which shows the day's
 * cached list for the code at once and then requests a fresh one that CategoryLoadListener caches
 * and shows. The acticles list is shared by the grid adapter and CategoryItemClickListener, so
 * showActicles refills it in place instead of replacing the reference. Taps reach openActicle,
 * which picks the screen from the article's kind.
 */
package com.tormevex.etool.xgnyy;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class XgnyyCategoryActicleActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    View noListView;
    TextView descText;
    private GridView topicGrid;
    private ArticleListAdapter adapter;
    SwipeRefreshLayout swipeContainer;
    Timer refreshTimer;

    String category;
    String code;
    private TextView titleText;
    private boolean firstLoad = true;

    Handler handler = new Handler();
    /**
     * Backing list shared by the grid adapter, given it in onCreate, and the item click listener;
     * it is refilled in place so both keep the same object.
     */
    List<TataActicle> acticles = new ArrayList<TataActicle>();
    View emptyView;

    /**
     * The cached list is shown before the request so the grid isn't blank while waiting; the
     * request runs either way, and its reply replaces what the cache showed.
     */
    private void loadData() {
        List<TataActicle> acties = TataDataMan.getDataMan().loadDailyCacheByCategory(code);
        if (acties != null && acties.size() > 0) {
            showActicles(acties);
        }

        TataDataMan.getDataMan().listXgnyyIndexByCategory(code, new CategoryLoadListener(this));
    }

    public void clearList() {
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    public void showActicles(List<TataActicle> acticles) {
        // Null lists and lists of two or fewer items are ignored and the grid keeps what it showed
        // before; for example, a reply of 2 articles leaves the cached list on screen.
        if(acticles == null || acticles.size() <= 2) {
            return;
        }

        noListView.setVisibility(View.VISIBLE);


        this.acticles.clear();
        this.acticles.addAll(acticles);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kouyu_categoryacticle);

        noListView = findViewById(R.id.noListViewBtn);
        descText = (TextView) findViewById(R.id.desc);

        topicGrid = (GridView) findViewById(R.id.topicList);
        // The adapter gets the shared acticles list, so in-place changes to that list appear after
        // notifyDataSetChanged.
        adapter = new ArticleListAdapter(this, acticles);

        titleText = (TextView) findViewById(R.id.titleText);

        topicGrid.setAdapter(adapter);

        // category is the display title, and code is the key for both the cache and the request;
        // getStringExtra gives null when the intent lacks either extra.
        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }
        topicGrid.setOnItemClickListener(new CategoryItemClickListener(this));

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);

        swipeContainer.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    /**
     * Tests the kinds in the order listen, book, read, isBike, radio; other kinds do nothing. A
     * listen target map is converted to ListenActicle. Follow-read items are saved to history and
     * opened in the follow-read browser, while other items, and any conversion failure, open the
     * plain listener browser.
     */
    void openActicle(TataActicle tataActicle) {
        if(tataActicle != null){
            if(tataActicle.isListen()){
                try {
                    ListenActicle la = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map)tataActicle.getTarget());
                    if (la.followRead()) {
                        KouyuDataMan.getDataMan().saveHistoryListenActicle(la);
                        FollowReadBrowserActivity.openFollowRead(String.valueOf(tataActicle.getId()), "listen", this);
                    }else{
                        ListenerBrowserActivity.openById(tataActicle.getId(), this);
                    }
                } catch (Exception e) {
                    ListenerBrowserActivity.openById(tataActicle.getId(), this);
                }

            }else if(tataActicle.isBook()){
               BookDetailActivity.openBookDetail(tataActicle.getId(), this);
            }else if(tataActicle.isRead()) {
                ReadBrowserActivity.open(tataActicle.getId(), this);
            }else if(tataActicle.isBike()) {
                try {
                    BaikeDetailActivity.open(tataActicle.getId(), this);
                } catch (Exception e) {
                }
            }else if(tataActicle.isRadio()) {
                try {
                    // Radio targets are maps converted to Radio before opening; any exception is
                    // ignored and the tap opens nothing.
                    RadioBrowserActivity.open((Radio) MapConverter.fromMap(Radio.class, (Map) tataActicle.getTarget()), this);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // firstLoad limits automatic loading to the first resume; after that, loadData runs only
        // from swipe refresh.
        if (firstLoad) {
            firstLoad = false;
            loadData();
        }

    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
