/*
 * Shows a grid of articles for one category, titled by the "category" intent extra and loaded by
 * the "code" extra. The first resume and every pull-to-refresh call onLoad, which shows the cached
 * list, then fetches from TataDataMan and caches and shows the result. Tapping an item converts
 * its target into the matching type and opens the screen for that type.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.kouyu.KouyuCourseListAdapter;
import com.tormevex.etool.kouyu.KouyuDataMan;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TingliCategoryActicleActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    private GridView mListView;
    private KouyuCourseListAdapter mAdapter;
    private boolean firstFlag = true;
    Handler handler = new Handler();
    Timer timer;
    List<TataActicle> items = new ArrayList<>();
    SwipeRefreshLayout mSwipeLayout;
    private TextView titleText;
    TextView desc;
    private String category;
    /**
     * Serves as both the daily cache key and the request parameter for the category listing.
     */
    String code;
    View listViewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kouyu_categoryacticle);
        listViewBtn = findViewById(R.id.noListViewBtn);

        desc = (TextView) findViewById(R.id.desc);

        mListView = (GridView) findViewById(R.id.topicList);
        // The adapter is built over items, which the click handler also indexes by position, so
        // the list is refilled in place rather than replaced.
        mAdapter = new KouyuCourseListAdapter<TataActicle>(this, items);
        titleText = (TextView) findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);

        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");
        TextView textView = (TextView) findViewById(R.id.titleText);

        if (category != null) {
            textView.setText(category);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TataActicle article = items.get(position);
                if (article != null) {
                    openTarget(article);
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }


    /**
     * A null item does nothing; otherwise the first matching kind check decides the screen, and an
     * item matching none opens nothing.
     */
    final void openTarget(TataActicle item) {
        if (item == null) {
            return;
        }
        if (item.isListen()) {
            try {
                ListenActicle la = (ListenActicle) MapConverter.toObject(ListenActicle.class, (Map) item.getTarget());
                // For follow-read articles the article is saved to listening history before the
                // follow-read screen opens with the id as a string and the "listen" type.
                if (la.followRead()) {
                    KouyuDataMan.getDataMan().saveHistoryListenActicle(la);
                    FollowReadBrowserActivity.openFollowRead(String.valueOf(item.getId()), "listen", this);
                } else {
                    ListenerBrowserActivity.openById(item.getId(), this);
                }
            } catch (Exception e) {
                // If the target map cannot be converted, the item still opens in the normal listen
                // browser by id.
                ListenerBrowserActivity.openById(item.getId(), this);
            }
        } else if (item.isBook()) {
            BookDetailActivity.openBookDetail(item.getId(), this);
        } else if (item.isRead()) {
            ReadBrowserActivity.open(item.getId(), this);
        } else if (item.isBike()) {
            try {
                BaikeDetailActivity.open(item.getId(), this);
            } catch (Exception e) {
            }
        } else if (item.isRadio()) {
            try {

                // The radio screen receives the converted Radio object instead of an id; a failed
                // conversion opens nothing.
                RadioBrowserActivity.open((Radio) MapConverter.toObject(Radio.class, (Map) item.getTarget()), this);
            } catch (Exception e) {
            }
        } else if (item.isListenMenu()) {
            try {
                // The menu's id, name and the object itself are all passed to the list screen.
                ListenMenu listenMenu = (ListenMenu) MapConverter.toObject(ListenMenu.class, (Map) item.getTarget());
                ListenForwardHelper.toListenListFileActivity(this, listenMenu.getId(), listenMenu.getMenuName(), listenMenu);
            } catch (Exception e) {
            }
        }
    }

    private void onLoad() {
        // A non-empty cached list is shown at once while the network request runs.
        List<TataActicle> acticles = TataDataMan.getDataMan().loadDailyCacheByCategory(code);
        if (acticles != null && acticles.size() > 0) {
            refreshPullData(acticles);
        }

        TataDataMan.getDataMan().listTingliIndexByCategory(code, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                // The result is cached before display, so even a list too short to be shown is
                // still saved.
                List<TataActicle> acticles = (List<TataActicle>) result;
                TataDataMan.getDataMan().saveDailyCacheByCategory(code, acticles);
                refreshPullData(acticles);
                listViewBtn.setVisibility(View.GONE);
                // The spinner is stopped on both success and failure so a pull-to-refresh never
                // stays spinning.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object tag, String e) {
                // On failure an empty-list message is shown, but the items already in the grid
                // stay.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }


        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<TataActicle> items) {
        // Only lists with more than two items replace the grid; for example, two items are ignored
        // and the old list stays, while three replace it. After a network success listViewBtn is
        // hidden again right after this method shows it.
        if (items != null && items.size() > 2) {
            listViewBtn.setVisibility(View.VISIBLE);
            this.items.clear();
            this.items.addAll(items);
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads once per activity instance; later loads come only from pull-to-refresh.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }


    @Override
    public void onRefresh() {
        onLoad();
    }
}
