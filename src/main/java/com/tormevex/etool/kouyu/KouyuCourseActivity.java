/*
 * Shows a course index as section headers, each followed by rows that pair two articles side by
 * side. On resume with an empty list, it first tries the locally saved index and fetches from the
 * network only when that gives nothing; swipes and toTop always fetch. Both sources go through
 * refreshPullMenuData. It flattens each menu into a header entry with id -1 followed by its
 * articles in pairs, the form KouyuCourseAdapter expects.
 */
package com.tormevex.etool.kouyu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.EToolCallBack;
import com.tormevex.etool.R;
import com.tormevex.etool.Ret;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataActicleMenu;
import com.tormevex.etool.etata.TataDataMan;

import java.util.ArrayList;
import java.util.List;

public class KouyuCourseActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private KouyuCourseAdapter<TataActicle> mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    private ArrayList<TataActicle> items = new ArrayList<TataActicle>();


    private boolean isLoad = false;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kouyu_course_activity);
        listView = (ListView) this.findViewById(R.id.topicList);
        setOverScrollMode();
        mAdapter = new KouyuCourseAdapter<TataActicle>(this, items);
        listView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded only while the list is empty, so returning to a filled screen keeps its
        // rows without a new fetch.
        if (items.size() < 1){
            loadOldData();
            if (items.size() < 1){
                onLoad();
            }
        }

    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Scrolls to the first row and also starts a network reload.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    private void loadOldData() {
        List<TataActicleMenu> list = TataDataMan.getDataMan().loadKouyuCourseIndex();
        if (list == null) return;
        refreshPullMenuData(list);
    }

    /**
     * Empty or null input returns before touching items, so a failed or empty load keeps what is
     * shown. For example, a menu with articles a0 to a4 becomes: the header, a0 with right a1, a2
     * with right a3, and a4 with no right. Five articles take three rows.
     */
    final void refreshPullMenuData(List<TataActicleMenu> listdata) {
        if (listdata == null || listdata.size() < 1) return;
        List<TataActicle> list = new ArrayList<TataActicle>();
        TataActicle head;
        TataActicleMenu menu;
        List<TataActicle> tmplist;
        TataActicle tmpAct;
        for (int i = 0; i < listdata.size(); i++) {
            menu = listdata.get(i);
            head = new TataActicle();
            head.setTitle(menu.getLabel());
            head.setType(menu.getCode());
            // Id -1 marks the entry as a header; KouyuCourseAdapter.isHead tests exactly this
            // value, so a real article with id -1 would be drawn as a header.
            head.setId(-1L);
            list.add(head);
            tmplist = menu.getActicles();
            if (tmplist != null) {
                // Steps by two. The even-indexed article becomes the row, and the next one, if
                // any, is attached to it as right.
                for (int k = 0; k < tmplist.size(); k = k + 2) {
                    tmpAct = tmplist.get(k);
                    list.add(tmpAct);
                    if ((k + 1) < tmplist.size()) {
                        tmpAct.right = tmplist.get(k + 1);
                    }
                }
            }
        }
        // The old rows are replaced only after the whole new list is built.
        items.clear();
        items.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private void onLoad() {
        isLoad = true;
        // Without network nothing is fetched, so the spinner is stopped here.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        TataDataMan.getDataMan().listKouyuCourseIndex(new EToolCallBack<List<TataActicleMenu>>() {

            @Override
            public void onSuccess(final List<TataActicleMenu> ret) {
                // Both callbacks stop the spinner. On success, a null or empty result leaves the
                // rows unchanged.
                mSwipeLayout.setRefreshing(false);
                refreshPullMenuData(ret);
            }

            @Override
            public void onFailue(Ret ret) {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stops the spinner and replaces all rows through addBooks. The list should already be in the
     * flattened header-and-pairs form, since the adapter reads id -1 and right.
     */
    public void refreshData(List<TataActicle> list) {
        mSwipeLayout.setRefreshing(false);
        mAdapter.addBooks(list);
    }
}
