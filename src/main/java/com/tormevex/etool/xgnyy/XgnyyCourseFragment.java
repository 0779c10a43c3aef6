/*
 * Shows the course index as one list: a header row for each menu, followed by its articles paired
 * two to a row, all drawn by ActicleAdapter. loadCourseIndex fills the rows from the stored index.
 * refreshCourses requests a fresh index, and CourseLoadListener hands the reply back to
 * buildItems. Both paths rebuild the acticles list that onCreateView gave the adapter, changing it
 * in place and then notifying the adapter.
 */
package com.tormevex.etool.xgnyy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;

public class XgnyyCourseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ArrayList<TataActicle> acticles = new ArrayList<TataActicle>();
    private ListView listView;
    private ActicleAdapter<TataActicle> adapter;
    private boolean loading = false;
    private boolean needsLoad = true;
    SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xgnyy_course, container, false);
        listView = (ListView) view.findViewById(R.id.topicList);

        disableOverScroll();

        adapter = new ActicleAdapter<TataActicle>(getActivity(), acticles);
        listView.setAdapter(adapter);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @SuppressLint("NewApi")
    public void disableOverScroll() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while there are no rows: the stored index is tried first, and the network is
        // asked only if that left nothing to show.
        if(acticles.size() < 1) {
            loadCourseIndex();
            if (acticles.size() < 1) {
                refreshCourses();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // This hint can arrive before the view exists; a non-null listView shows onCreateView
            // has already set up the adapter and swipeContainer that the loads use.
            if(listView != null) {
                if(acticles.size() < 1) {
                    loadCourseIndex();
                    refreshCourses();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        refreshCourses();
    }

    /**
     * Jumps to the first row and also starts a network refresh; it does nothing before the view is
     * created.
     */
    public void scrollToTop() {
        if(listView != null) {
            listView.setSelection(0);
            refreshCourses();
        }
    }

    private void loadCourseIndex() {

        List<TataActicleMenu> menus = TataDataMan.getDataMan().loadXgnyyCourseIndex();
        if(menus != null) {
            buildItems(menus);
        }

    }

    /**
     * Null or empty input keeps the current rows. For example, a menu with articles A, B and C
     * becomes three rows: the header, A with right set to B, and C alone.
     */
    final void buildItems(List<TataActicleMenu> menus) {
        if(menus == null || menus.size() < 1) {
            return;
        }

        List<TataActicle> allTata = new ArrayList<TataActicle>();

        for (int i = 0; i < menus.size(); i++) {
            TataActicleMenu actiMenu = menus.get(i);
            // a header row for each menu, marked by id -1
            TataActicle categoryTata = new TataActicle();
            categoryTata.setTitle(actiMenu.getLabel());
            categoryTata.setType(actiMenu.getCode());
            categoryTata.setId(-1L);

            allTata.add(categoryTata);

            List<TataActicle> actilist = actiMenu.getActicles();
            if (actilist != null) {
                // two articles per row: the second one hangs on the first as its right item
                for (int j = 0; j < actilist.size(); ) {
                    TataActicle enact = actilist.get(j);
                    allTata.add(enact);

                    if (j + 1 < actilist.size()) {
                        enact.right = actilist.get(j + 1);
                    }

                    // Stepping by two skips the article just attached as a right item, so it isn't
                    // also shown as a left item.
                    j = j + 2;
                }
            }
        }

        // The rows are built in a separate list and swapped in at the end, so the adapter sees
        // either the old rows or the complete new set.
        acticles.clear();
        acticles.addAll(allTata);
        adapter.notifyDataSetChanged();
    }

    /**
     * With no network, it returns without calling the listener, so the swipe spinner is
     * stopped here.
     */
    private void refreshCourses() {
        loading = true;
        if(!NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeContainer.setRefreshing(false);
            return;
        }

        // The reply goes to CourseLoadListener, which rebuilds the rows with buildItems and stops
        // the spinner.
        TataDataMan.getDataMan().listXgnyyCourseIndex(new CourseLoadListener(this));
    }

    /**
     * Replaces the rows with an already flattened list through the adapter's replaceItems, which
     * empties them when given null.
     */
    public void showCourses(List<TataActicle> actis) {
        swipeContainer.setRefreshing(false);

        adapter.replaceItems(actis);
    }

}
