/*
 * Shows the listen section's top page: a pull-to-refresh list whose header is an auto-advancing
 * picture pager with a dot indicator. On the first resume it fills from a daily cache, then
 * requests fresh index data over the network and asks for a native ad. refreshPullMenuData splits
 * the menus it gets: the first menu's articles feed the shared pager list viewPageDatas, and each
 * later menu becomes a label row followed by rows of up to three articles for the list adapter. A
 * loaded ad is inserted as pager page 2 with id -1, and clicking that page goes to the ad instead
 * of opening an article. A timer posts to the fragment's handler every six seconds to step the
 * pager, wrapping back to the first page.
 */
package com.tormevex.etool.tingshu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.translate.TranslateForwardHelper;
import com.tormevex.etool.view.CirclePageIndicator;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class BookListenTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private ArrayList<TataActicle> items = new ArrayList<TataActicle>();
    BookListenAdapter<TataActicle> mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    private boolean isLoad = false;
    private boolean isFirst = true;
    private ViewPager mViewPager;
    ViewPagerAdapter viewPagerAdapter;
    private TextView bestText;
    private TextView lastestText;
    private View leftBtn;
    CirclePageIndicator indicator;
    Timer timer;
    Handler handler = new Handler();
    int currentPage;

    View rightBtn;
    /**
     * The pager adapter holds this same list object, so changing it and then calling
     * notifyDataSetChanged is how pages are added, removed or reordered.
     */
    List<TataActicle> viewPageDatas = new ArrayList<TataActicle>();

    /**
     * Keeps one inflated view per article id so a page that is destroyed and re-created can reuse
     * its view.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<TataActicle> news;
        /**
         * Keys are article ids. Weak keys let an entry be dropped once nothing else refers to the
         * id object, and the view is then inflated again.
         */
        private Map newsView =new WeakHashMap<>();


        public ViewPagerAdapter(List<TataActicle> news) {
            this.news = news;
        }
        /**
         * Returning POSITION_NONE makes ViewPager destroy and re-create every page on
         * notifyDataSetChanged, so an insertion at index 2 moves the later pages correctly.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The destroyed page's own view is removed; position may no longer match the changed
            // list, so it is not used.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final TataActicle ontcj = news.get(position);
            // On a cache hit the label keeps the text set at inflation, while title, image and
            // click listener below are refreshed every time.
            View view = (View) newsView.get(ontcj.getId());
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.tingshu_book_top_index_head, mViewPager, false);
                TextView label = (TextView) view.findViewById(R.id.label);
                label.setText(ontcj.getTitle());

                newsView.put(ontcj.getId(), view);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            ImageView img = (ImageView) view.findViewById(R.id.mainimage);

            if (title != null) {
                title.setText(ontcj.getTitle());
            }
            if (img != null) {
                // The URL is used only when it is longer than four characters. Otherwise the image
                // is cleared so a reused view does not keep an old picture.
                if (!TextUtils.isEmpty(ontcj.getBigImgUrl()) && ontcj.getBigImgUrl().length() > 4) {
                    ImageLoader2.displayImage(img, ontcj.getBigImgUrl());
                } else {
                    img.setImageBitmap(null);
                }
            }
            // The listener is set again on every instantiation so it captures this position's
            // article rather than one from an earlier use of the cached view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // an id of -1 marks the inserted ad page
                    if (ontcj.getId().longValue() != -1L) {
                        LinkRouter.openArticle(ontcj, getActivity());
                    } else {
                        ad.handleClick(view);
                    }
                }
            });
            // A cached view may still be attached to the container. Removing it first avoids
            // adding a view that already has a parent, which addView rejects.
            container.removeView(view);
            container.addView(view);
            return view;
        }
    }

    private View headerView;

    /**
     * Builds the list header. It needs listView to be assigned already and must run before the
     * header is added to the list. mSwipeLayout is used only later, inside the touch listener.
     */
    public void initViewPageView() {

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.tingshu_booklisten_top_head_viewpager, listView, false);

        bestText = (TextView) headView.findViewById(R.id.bestText);
        lastestText = (TextView) headView.findViewById(R.id.lastestText);
        leftBtn = headView.findViewById(R.id.leftBtn);
        rightBtn = headView.findViewById(R.id.rightBtn);
        // Forces the pager and indicator to redraw without changing the data.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPagerAdapter.notifyDataSetChanged();
                indicator.refreshDrawableState();
                indicator.requestLayout();
                indicator.notifyDataSetChanged();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts an empty article at index 2; with fewer than two pages nothing happens.
                if (viewPageDatas.size() < 2) {
                    return;
                }
                viewPageDatas.add(2, new TataActicle());
                viewPagerAdapter.notifyDataSetChanged();
                indicator.refreshDrawableState();
                indicator.requestLayout();
                indicator.notifyDataSetChanged();
            }
        });

        // The ad page is inserted only when there are at least two pages, because add(2, ...)
        // needs an index that exists. For example, pages A,B,C become A,B,ad,C. The response is
        // kept in ad so the id -1 page's click can be routed to it.
        tataNative = new TataNative(getActivity(), "YOUR_NATIVE_AD_ID", new TataNative.TataNativeListener() {
            @Override
            public void onNativeLoad(NativeResponse nr) {
                if (viewPageDatas.size() >= 2) {
                    TataActicle acticle = new TataActicle();
                    acticle.setBigImgUrl(nr.getMainImageUrl());
                    acticle.setTitle(nr.getTitle());
                    acticle.setSubtitle(nr.getSubtitle());
                    acticle.setId(-1L);

                    viewPageDatas.add(2, acticle);

                    viewPagerAdapter.notifyDataSetChanged();
                    indicator.refreshDrawableState();
                    indicator.requestLayout();
                    indicator.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    ad = nr;
                    ad.recordImpression(rightBtn);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {

            }

            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {

                // The creative id is turned into a string and reported under a separate key for
                // impressions and for clicks.
                String code = nativeResponse.getCreativeId() + "";
                MonitorDataMan.getDataMan().transfer(code, "tingshu-head-impress");
            }
            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {

                String code =  nativeResponse.getCreativeId()+"";
                MonitorDataMan.getDataMan().transfer(code, "tingshu-head-click");
            }
        });
        mViewPager = (ViewPager) headView.findViewById(R.id.viewpager);
        viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
        // Keeps up to four pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(viewPagerAdapter);

        headerView = headView;

        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);

        indicator.setViewPager(mViewPager);
        indicator.setRadius(DensityUtil.dip2px(getActivity(), 5));
        indicator.setStrokeColor(Color.WHITE);
        indicator.setStrokeWidth(2);
        indicator.setFillColor(getResources().getColor(R.color.main_color));
        indicator.setPageColor(Color.TRANSPARENT);
        // The listener is set on the indicator, which is bound to the pager, so page changes reach
        // it through the indicator.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pull-to-refresh is turned off while a drag moves across the pager, so a sideways swipe
        // is not read as a refresh, and it is turned back on at release or cancel. Returning false
        // leaves the event to the pager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeLayout.setEnabled(false);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mSwipeLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks of the timer made in onCreateView. A cancelled Timer cannot be scheduled
        // again, so each new view creates a new timer.
        timer.cancel();
    }

    /**
     * Advances one page and wraps around. With 5 pages, page 2 goes to 3 and page 4 goes to 0.
     * With no pages the limit is -1, so i becomes 0. Exceptions are ignored.
     */
    final void nextHeadViewPager() {
        try {
            int i=mViewPager.getCurrentItem();
            if(i<viewPageDatas.size()-1){
                i++;
            }else{
                i=0;
            }
            mViewPager.setCurrentItem(i);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tingshu_book_top, container, false);

        // listView must be set before initViewPageView, which inflates the header against it, and
        // the header is added before setAdapter.
        listView = (ListView) view.findViewById(R.id.topicList);
        setOverScrollMode();
        mAdapter = new BookListenAdapter<TataActicle>(getActivity(), items);
        initViewPageView();
        listView.addHeaderView(headerView);

        listView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        View queryBtn=view.findViewById(R.id.queryBtn);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TingShuForwardHelper.toQueryTataMenuByKeywordActivity(getActivity());
            }
        });

        View translateBtn=view.findViewById(R.id.translateBtn);
        translateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateForwardHelper.toTranslateActivity(getActivity());
            }
        });
        // The first tick runs at once, then one runs every 6000 ms. TimerTask runs on the timer's
        // own thread, so it posts to handler to change the pager on the handler's thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        nextHeadViewPager();
                    }
                });
            }
        }, 0, 6000);
        return view;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The initial load happens once per fragment instance: first the cached data, then the
        // network request, then the ad request.
        if (isFirst) {
            isFirst = false;
            loadOld();
            onLoad();
            fetchAds();
        }
    }

    NativeResponse ad;

    private TataNative tataNative;

    private void fetchAds() {
        // An ad is requested only when AdMgr reports at least one index position.
        if (AdMgr.getAdMgr().getTataIndexPos().size() > 0)
            tataNative.makeRequest();
    }

    private void loadOld() {
        String key="topindex";
        // If there is no cache for "topindex", nothing changes and the spinner is left as it is.
        List<TataActicleMenu> menus = TataDataMan.getDataMan().loadNewDailyCache(key);
        if (menus != null) {
            refreshPullMenuData(menus);
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // listView is null before onCreateView. When the page becomes visible with an empty
            // list, it refills from the cache only.
            if (listView != null && items.size() < 1) {
                loadOld();
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
        fetchAds();
    }

    /**
     * Scrolls to the first row and reloads. Unlike onRefresh, it does not request an ad.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    private void onLoad() {
        isLoad = true;
        // With no network the refresh spinner is turned off at once, since neither callback runs.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            TataDataMan.getDataMan().listTingshuNewIndex(new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String error) {
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object tag, Object result) {
                    List<TataActicleMenu> actList = (List<TataActicleMenu>) result;
                    refreshPullMenuData(actList);
                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    final void refreshPullMenuData(List<TataActicleMenu> actList) {

        // At least two menus are needed: the first feeds the pager and the rest feed the list.
        if (actList == null || actList.size() < 2) {
            return;
        }

        // Clearing also removes any ad page inserted earlier. It comes back only when another ad
        // loads.
        viewPageDatas.clear();
        viewPageDatas.addAll(actList.get(0).getActicles());
        viewPagerAdapter.notifyDataSetChanged();
        indicator.refreshDrawableState();
        indicator.requestLayout();
        indicator.notifyDataSetChanged();

        List<TataActicle> acts = new ArrayList<TataActicle>();

        // Example: a menu with 7 articles gives a label row with id -1, then rows [a0,a1,a2],
        // [a3,a4,a5] and [a6,empty,empty].
        for (int i = 1; i < actList.size(); i++) {
            TataActicleMenu menu = actList.get(i);
            List<TataActicle> ac = menu.getActicles();
            TataActicle titleActicle = new TataActicle();
            titleActicle.setTitle(menu.getLabel());
            titleActicle.setType(menu.getCode());
            titleActicle.setId(-1L);
            acts.add(titleActicle);
            if (ac != null) {
                TataActicle data = titleActicle;
                int size = ac.size();
                // group the menu's articles into rows of three
                for (int j = 0; j < size; j += 3) {
                    data = new TataActicle();
                    data.acticles.add(ac.get(j));
                    if (j + 1 < size) {
                        data.acticles.add(ac.get(j + 1));
                    }
                    if (j + 2 < size) {
                        data.acticles.add(ac.get(j + 2));
                    }
                    acts.add(data);
                }
                // pad the last row with empty entries
                for (int k = 3 - data.acticles.size(); k > 0; k--) {
                    data.acticles.add(new TataActicle());
                }
            }
        }
        refreshData(acts);
    }

    /**
     * Only lists with more than two rows are passed on. A single later menu with three or fewer
     * articles gives just two rows and is ignored.
     */
    public void refreshData(List<TataActicle> acticles) {
        if (acticles != null && acticles.size() > 2) {
            mSwipeLayout.setRefreshing(false);
            mAdapter.addActicles(acticles);
        }
    }
}
