/*
 * Shows one tab of listen-book listings, chosen by the type code, in a pull-to-refresh list. The
 * first onResume shows any menus cached for the tab by TataDataMan, then requests fresh ones over
 * the network. Pulling down, toTop, and becoming visible while items is empty each request again.
 * Each menu list is flattened by refreshPullMenuData into a header row with id -1 followed by rows
 * of up to three articles, which replace all rows of the BookListenCategoryAdapter.
 */
package com.tormevex.etool.tingshu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One constructor takes an argument, which lint flags; the argument is kept in the arguments, so
 * the system can still rebuild this fragment with the default constructor.
 */
@SuppressLint("ValidFragment")
public class BookListenTopByCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private BookListenCategoryAdapter<TataActicle> mAdapter;
    private ViewPager mViewPager;

    private ListView listView;
    private ArrayList<TataActicle> items = new ArrayList<TataActicle>();

    private boolean isLoad = false;
    /**
     * Makes onResume load only once per fragment instance; later resumes leave the list as it is.
     */
    private boolean isFirst = true;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Sent with every cache lookup and request; onCreateView replaces it whenever arguments exist.
     */
    private String type = "nansheng";
    private static final String ARG_TYPE = "type";

    /**
     * The system uses this constructor when it recreates the fragment; the tab code then comes
     * from the arguments.
     */
    public BookListenTopByCategoryFragment() {
    }

    /**
     * The tab code is kept in the arguments, so a fragment that the system recreates has it too.
     */
    public BookListenTopByCategoryFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // getString returns null when the key is absent, so arguments without a type set this
            // to null rather than keeping the default.
            type = getArguments().getString(ARG_TYPE);
        }
        View v = inflater.inflate(R.layout.tingshu_book_category_top, container, false);

        listView = (ListView) v.findViewById(R.id.topicList);
        setOverScrollMode();
        mAdapter = new BookListenCategoryAdapter<>(getActivity(), items);
        listView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return v;
    }


    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // The cache gives the list content while the request runs; the request's result then
            // replaces those rows.
            loadOld();
            onLoad();
        }
    }

    private void loadOld() {
        List<TataActicleMenu> menuList = TataDataMan.getDataMan().loadNewDailyCache(type);
        // When nothing is cached, the list and the spinner are left unchanged.
        if (menuList != null) {
            refreshPullMenuData(menuList);

            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while listView and mSwipeLayout are still
        // null. The listView check skips loading then, and the size check reloads only an empty
        // list.
        if (isVisibleToUser && listView != null && items.size() < 1) {
            onLoad();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    public void toTop() {
        // Before onCreateView this does nothing, neither scrolling nor loading.
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    /**
     * With no network the spinner is stopped.
     */
    private void onLoad() {
        isLoad = true;

        // Offline, no request is sent and the rows already shown stay.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mSwipeLayout.setRefreshing(false);
            return;
        }

        TataDataMan.getDataMan().listTingshuIndexByTab(type, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object param, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object param, Object data) {
                // Any exception while casting or flattening is swallowed, so a malformed result
                // keeps the previous rows; the spinner stops either way.
                try {
                    if (data != null) {
                        List<TataActicleMenu> menus = (List<TataActicleMenu>) data;
                        refreshPullMenuData(menus);
                    }
                } catch (Exception e) {

                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    final void refreshPullMenuData(List<TataActicleMenu> menus) {
        if (menus == null) {
            return;
        }

        List list = new ArrayList();
        for (int i = 0; i < menus.size(); i++) {
            TataActicleMenu menu = menus.get(i);
            List<TataActicle> acticles = menu.getActicles();

            TataActicle row = new TataActicle();
            row.setTitle(menu.getLabel());
            row.setType(menu.getCode());
            // id -1 makes BookListenCategoryAdapter treat the row as a header, and the type set
            // above becomes its "tab" extra on click.
            row.setId(Long.valueOf(-1));
            list.add(row);

            if (acticles != null) {
                int step = 3;
                // Example: 7 articles give rows holding articles 0-2, 3-5 and 6, appended after
                // the header in order; the last row then gets two placeholders below.
                for (int s = 0; s < acticles.size(); s = s + step) {
                    row = new TataActicle();
                    row.acticles.add(acticles.get(s));
                    if (s + 1 < acticles.size()) {
                        row.acticles.add(acticles.get(s + 1));
                    }
                    if (s + 2 < acticles.size()) {
                        row.acticles.add(acticles.get(s + 2));
                    }

                    list.add(row);
                }

                // Only the last row built is padded. If the menu has no articles, row is the
                // header itself and gets three placeholders.
                for (int s = step - row.acticles.size(); s > 0; s--) {
                    row.acticles.add(new TataActicle());
                }
            }
        }

        refreshData(list);
    }


    public void refreshData(List<TataActicle> acticles) {
        if (acticles != null) {
            // A null list changes nothing; otherwise every adapter row is replaced.
            mSwipeLayout.setRefreshing(false);

            mAdapter.addActicles(acticles);
        }
    }

}
