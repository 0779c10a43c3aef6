/*
 * Shows a paged list of videos filtered by a category code, with a drop-down grid of categories
 * for switching. The page, isLoading and loadGeneration fields tie each loadQueryMore request to
 * the current query. reload resets the page and bumps the generation, so replies for an older
 * category are dropped. Menus are built from VideoDataMan's local data on first resume and rebuilt
 * after a server fetch succeeds. onCreate must assign bannerTitle before initNavigation, which
 * attaches a listener to it.
 */
package com.tormevex.etool.video.index;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.tingshu.NavigationMenu;
import com.tormevex.etool.tingshu.TypeNavigationAdapter;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.video.VideoDataMan;

import java.util.ArrayList;
import java.util.List;

public class VideoByCategoryActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.OnLoadMoreListener {
    TextView bannerTitle;
    VideoListAdapter mAdapter;
    EListView mListView;
    TypeNavigationAdapter<NavigationMenu> navigationAdapter;
    View navigationDialog;
    private GridView navigationGridView;
    /**
     * Next page index sent to the server; rises by one after each successful reply, and reload
     * sets it back to 0.
     */
    int page = 0;
    private boolean isFirst = true;
    boolean isLoading = false;
    /**
     * Each request captures this value, and a callback whose captured value differs returns
     * without touching state. E.g. a page-2 request for "all" is pending with generation 0;
     * picking a category makes it 1, so that reply is ignored.
     */
    private int loadGeneration = 0;

    /**
     * Matches the code of the synthetic first menu that loadLocalMenus inserts, so the initial
     * list and the selected menu agree.
     */
    String query = "all";
    String showQuery = "全部";

    List<NavigationMenu> menus = new ArrayList<NavigationMenu>();
    private List<BaikeActicle> items = new ArrayList<>();

    private void initNavigation() {
        navigationGridView = (GridView) findViewById(R.id.navigationList);
        navigationDialog = findViewById(R.id.navigationDialog);

        navigationAdapter = new TypeNavigationAdapter<NavigationMenu>(this, menus);
        navigationGridView.setAdapter(navigationAdapter);
        navigationGridView.setVerticalScrollBarEnabled(false);

        final ImageView pullDownBtn = (ImageView) findViewById(R.id.pullDownBtn);

        // One listener for both the arrow and the title toggles the dialog and flips the arrow
        // image to match.
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationDialog.getVisibility() == View.GONE) {
                    navigationDialog.setVisibility(View.VISIBLE);
                    pullDownBtn.setImageResource(R.drawable.menu_up);
                } else {
                    navigationDialog.setVisibility(View.GONE);
                    pullDownBtn.setImageResource(R.drawable.menu_down);
                }
            }
        };

        pullDownBtn.setOnClickListener(o);
        bannerTitle.setOnClickListener(o);

        navigationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0 || i <= menus.size() - 1) {
                    NavigationMenu satNavigation = menus.get(i);
                    if (satNavigation != null) {
                        // Every menu is deselected first so only the tapped one stays highlighted.
                        for (NavigationMenu m : menus) {
                            m.isSelected = false;
                        }

                        query = satNavigation.getCode();
                        showQuery = satNavigation.getCategory();

                        satNavigation.isSelected = true;
                        navigationAdapter.notifyDataSetChanged();

                        if (!TextUtils.isEmpty(showQuery)) {
                            bannerTitle.setText(showQuery);
                        }

                        reload();

                        navigationDialog.setVisibility(View.GONE);
                    }
                }

            }
        });

        // A tap on the dialog's background closes it and resets the arrow.
        navigationDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationDialog.setVisibility(View.GONE);
                pullDownBtn.setImageResource(R.drawable.menu_down);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_query_category_list);

        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new VideoListAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one before lookup; a null item opens nothing.
                BaikeActicle item = mAdapter.getItem(position - 1);
                if (item != null) {
                    BaikeDetailActivity.open(item.getId(), VideoByCategoryActivity.this);
                }
            }
        });

        bannerTitle = (TextView) findViewById(R.id.bannerTitle);

        // Needs bannerTitle already assigned, since a click listener is attached to it.
        initNavigation();

        if (!TextUtils.isEmpty(showQuery)) {
            bannerTitle.setText(showQuery);
        } else if (!TextUtils.isEmpty(query)) {
            bannerTitle.setText(query);
        }

        // The first page is requested right away; menus are only loaded later, in onResume.
        loadQueryMore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only closes an open category dialog; super is not called, so the activity is not
        // finished.
        if (keyCode == KeyEvent.KEYCODE_BACK && navigationDialog.getVisibility() == View.VISIBLE) {
            navigationDialog.setVisibility(View.GONE);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Menu loading runs only on the first resume, not on every return to this screen.
        if (isFirst) {
            isFirst = false;

            loadLocalMenus();
            loadMenusFromServer();
        }
    }

    /**
     * Clearing isLoading lets the new request start even while an old one is pending; the bumped
     * generation makes that old reply be ignored.
     */
    public void reload() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mListView.setPullLoadEnable(true);

        mAdapter.keyword = query;
        mListView.setVisibility(View.VISIBLE);
        page = 0;
        loadGeneration++;
        isLoading = false;
        loadQueryMore();
    }

    private void loadMenusFromServer() {
        VideoDataMan.getDataMan().listVideoNaviMenus(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String info) {

            }

            @Override
            public void onComplete(Object tag, Object data) {
                // The reply data is not read: menus are rebuilt from VideoDataMan, and on failure
                // the local menus stay as they are.
                loadLocalMenus();
            }
        });
    }

    /**
     * A synthetic "all" entry is always placed first and marked selected, so any earlier highlight
     * is reset to it.
     */
    final void loadLocalMenus() {
        List<NavigationMenu> list = VideoDataMan.getDataMan().loadMenus();
        menus.clear();

        NavigationMenu all = new NavigationMenu();
        all.setCategory("全部");
        all.setCode("all");
        all.isSelected = true;

        menus.add(all);
        menus.addAll(list);
        navigationAdapter.notifyDataSetChanged();
    }

    public void loadQueryMore() {
        // A blank or whitespace-only query stops the footer and sends no request.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }

        // Only one request runs at a time; a load-more during a pending request just stops the
        // footer spinner.
        if (isLoading) {
            mListView.stopLoadMore();
        } else {
            isLoading = true;
            final int generation = loadGeneration;
            VideoDataMan.getDataMan().queryVideoBySelect(query, page, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String info) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    mListView.stopLoadMore();
                    isLoading = false;
                }

                @Override
                public void onComplete(Object tag, Object data) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    BaikeActiclesList b = (BaikeActiclesList) data;

                    List<BaikeActicle> baikeTargets = b.getDatas();

                    // An empty page turns off load-more, but page still advances below.
                    if (baikeTargets == null || baikeTargets.size() == 0) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        mAdapter.updateTailNews(baikeTargets);
                    }
                    mListView.stopLoadMore();
                    page = page + 1;

                    isLoading = false;
                }
            });
        }

    }

    /**
     * Left empty; pull-to-refresh is turned off in onCreate.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Empties the adapter and rebinds, leaving the page and generation as they are.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }
}
