/*
 * Lists topic articles page by page below a horizontal row of topic categories. The header is
 * built in onCreateView; on the first onResume the fragment shows the cached article page and
 * categories, then asks TopicDataMan for page 0 and the category list. A swipe-down on the
 * SwipeRefreshLayout calls refreshLoad, which restarts at page 0 and replaces the list. Reaching
 * the end of the EListView calls onLoad, which appends the next page. Both share the page counter
 * and the items list the adapter was built with. Category rows open TopicActivity and article rows
 * open TopicDetailActivity, each with the chosen id.
 */
package com.tormevex.etool.quanzi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TopicTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    /**
     * True until the first onResume has loaded data; after that, a recreated view is refilled in
     * onCreateView instead.
     */
    private boolean firstFlag = true;

    TopicLastestAdapter mAdapter;
    EListView mListView;
    Handler handler = new Handler();

    SwipeRefreshLayout mSwipeLayout;
    private int type = 1;
    private int index = 0;
    private static int LOAD_SIZE = 20;
    int from = 0;
    /**
     * Next page to request: refreshLoad resets it to 0, and every completed response, empty or
     * not, adds one. A failed request leaves it unchanged, so the next load asks for the same page
     * again.
     */
    int page = 0;

    List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    /**
     * Set by getHeaderView; loadCache and loadTopicFromServer use this field, so they must run
     * after onCreateView.
     */
    LinearLayout topicContainer;

    /**
     * The container is emptied first, so the cache call and the later server call do not stack
     * duplicate rows; a null list leaves it empty. If any row throws, the loop stops, and rows
     * added so far stay.
     */
    final void initHeaderView(LinearLayout topicContainer, List<TopicCategory> topicCategories) {
        topicContainer.removeAllViews();
        if (topicCategories == null) {
            return;
        }

        try {
            LayoutInflater minflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < topicCategories.size(); i++) {
                final TopicCategory category = topicCategories.get(i);
                View view = minflater.inflate(R.layout.tata_topic_head_row, topicContainer, false);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // setMargins takes pixels, so rows are 3 px apart on each side whatever the screen
                // density.
                params.setMargins(3, 0, 3, 0);
                view.setLayoutParams(params);

                topicContainer.addView(view);
                ImageView icon = (ImageView) view.findViewById(R.id.iconimage);
                if (!TextUtils.isEmpty(category.getImgUrl())) {
                    ImageLoader2.display(icon, category.getImgUrl(), DensityUtil.dip2px(getActivity(), 60));
                }
                TextView marqueetext = (TextView) view.findViewById(R.id.title);
                if (!TextUtils.isEmpty(category.getTitle())) {
                    marqueetext.setText(category.getTitle());
                }
                if (view != null) {
                    // The category id is passed as a string, so a numeric id such as 12 becomes
                    // "12".
                    QuanziUtils.bindToQuanziIndex(view, getActivity(), String.valueOf(category.getId()));
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(getActivity(), TopicActivity.class);
                        i.putExtra("id", category.getId());
                        startActivity(i);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private void onLoad() {
        // Shows the spinner for load-more as well, and the callbacks hide it on both success and
        // failure.
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicActicle(page, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                BaikeActiclesList resultlist = ((BaikeActiclesList) result);
                List<BaikeActicle> atcs = resultlist.getDatas();

                if (atcs != null && atcs.size() > 0) {
                    // Despite its name, this appends through addAllAtTail, so the new page lands
                    // below the articles already shown.
                    refreshPullDataAtHead(atcs);
                    from = from + atcs.size();
                    mListView.onLoadComplete();
                } else {
                    // An empty page switches off load-more until a later refresh returns a
                    // non-empty result.
                    mListView.setPullLoadEnable(false);
                    ToastUtil.show("暂无新内容");
                    mListView.onLoadComplete();
                }
                page += 1;
                mSwipeLayout.setRefreshing(false);

            }

            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
                mListView.onLoadComplete();
            }
        });
    }

    /**
     * Null or empty input is ignored, so callers can pass a response list without checking it.
     */
    public void refreshPullDataAtHead(List<BaikeActicle> atcs) {
        if (atcs == null || atcs.size() < 1) {
            return;
        }

        mAdapter.addAllAtTail(atcs);
    }

    public void refreshPullData(List<BaikeActicle> atcs) {
        if (atcs == null || atcs.size() < 1) {
            return;
        }

        mAdapter.addAll(atcs);
    }

    private View getHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tata_topic_head, parent, false);
        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.horizon_listview);
        scrollView.setHorizontalScrollBarEnabled(false);

        view.findViewById(R.id.moreTopicBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TopicCategoryActivity.class);
                startActivity(intent);
            }
        });

        topicContainer = (LinearLayout) view.findViewById(R.id.topicContainer);

        return view;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.topic_acticle_index, group, false);
        mListView = (EListView) view.findViewById(R.id.topicList);
        mAdapter = new TopicLastestAdapter(getActivity(), items);

        // The header is inflated with the list as parent so its layout params fit a list row; it
        // also assigns topicContainer, which the call below needs.
        View headView = getHeaderView(mListView);
        if (!firstFlag) {
            // On a recreated view the new header starts empty, so cached categories are shown at
            // once and then refreshed from the server.
            initHeaderView(topicContainer, TopicDataMan.getDataMan().loadTopicCategorys());
            loadTopicFromServer();
        }
        // The header is added before setAdapter because older ListView versions refuse
        // addHeaderView after an adapter is set.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the first rows are list headers, not articles
                if (i < 2) {
                    return;
                }

                // getItemAtPosition goes through the header-wrapped adapter, so position i already
                // maps to the right article.
                BaikeActicle acticle = (BaikeActicle) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("id", acticle.getId());
                startActivity(intent);
            }
        });
        // The list's own pull-to-refresh is off because the SwipeRefreshLayout handles refresh;
        // the list only handles load-more.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause for the analytics pair
        // to close.
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        if (firstFlag) {
            firstFlag = false;
            // The cache goes on screen first; refreshLoad then clears items when its response
            // arrives.
            loadCache();
            refreshLoad();
            loadTopicFromServer();
        }
    }

    private void loadCache() {
        // The "lastest" key must match the key refreshLoad saves under.
        List<BaikeActicle> atcs = TopicDataMan.getDataMan().loadBaikeCacheBy("lastest");
        if (atcs != null) {
            refreshPullDataAtHead(atcs);
        }

        List<TopicCategory> topicCategories = TopicDataMan.getDataMan().loadTopicCategorys();
        if (topicCategories != null) {
            initHeaderView(topicContainer, topicCategories);
        }
    }

    public void loadTopicFromServer() {
        TopicDataMan.getDataMan().listTopicCategory(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<TopicCategory> topicCategories = (List<TopicCategory>) result;
                if (topicCategories != null) {
                    initHeaderView(topicContainer, topicCategories);
                }
            }

            @Override
            public void onFail(Object tag, String msg) {

            }
        });
    }


    /**
     * Unlike onLoad, this re-enables load-more on a non-empty result, so a refresh undoes the
     * switch-off that an empty load-more page causes.
     */
    private void refreshLoad() {
        page = 0;
        mSwipeLayout.setRefreshing(true);
        TopicDataMan.getDataMan().queryTopicActicle(page, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                BaikeActiclesList resultlist = ((BaikeActiclesList) result);
                List<BaikeActicle> atcs = resultlist.getDatas();

                // items is the list the adapter was built with; it is emptied before page 0 is
                // added, so a refresh replaces the list instead of extending it.
                items.clear();
                if (atcs != null && atcs.size() > 0) {
                    refreshPullDataAtHead(atcs);
                    from += atcs.size();
                    mListView.setPullLoadEnable(true);
                    mListView.onLoadComplete();
                } else {
                    mListView.setPullLoadEnable(false);
                    ToastUtil.show("暂无新内容");
                    mListView.onLoadComplete();
                }
                // The cache is overwritten with every completed response, including a null or
                // empty one, which loadCache then ignores.
                TopicDataMan.getDataMan().saveBaikeCache("lastest", atcs);
                page++;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
                mListView.onLoadComplete();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onRefresh() {
        refreshLoad();
    }
}
