/*
 * Shows the listening categories as a swipe-to-refresh list of header rows followed by items
 * grouped two per row. On resume with an empty list, the rows are read from a JSON array cached in
 * preferences. Only if that yields nothing is the category index requested through ListenDataMan;
 * a swipe, or the page becoming visible while empty, also sends that request. Both sources go
 * through refreshPullData, which reshapes the raw list with fixListMenu before handing it to the
 * adapter, so the adapter gets header rows and paired items rather than the raw feed. The right
 * button and the visualizer view each open another activity.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormevex.etool.R;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.view.BaseVisualizerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    private ListenCategoryAdapter<ListenCategoryItem> mAdapter;
    private String lastDigest = "";
    private long maxNewsId = 0;
    private int fromIndex = 0;
    private int size = 10;
    private boolean pullLoadFlag = true;
    private boolean isFirst = true;
    private boolean parentCallBack = true;



    /**
     * True from the start of a network request in onLoad until its handle callback runs.
     */
    private boolean isLoad = false;

    private List<ListenCategoryItem> items = new ArrayList<ListenCategoryItem>();
    EListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    private View listViewBtn;
    private View titleBar;
    private View indexRightBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.listen, container, false);

        listViewBtn = v.findViewById(R.id.listViewBtn);
        mListView = (EListView) v.findViewById(R.id.xListView);

        mListView.setPullLoadEnable(true);
        mAdapter = new ListenCategoryAdapter<ListenCategoryItem>(getActivity(), items);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        titleBar = v.findViewById(R.id.titleBar);
        // This last call overrides the two earlier enables, so pulling up never fires onLoadMore,
        // which is empty in any case.
        mListView.setPullLoadEnable(false);

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        indexRightBtn = v.findViewById(R.id.indexRightBtn);
        indexRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), ListenMoreMenusActivity.class));
            }
        });

        mBaseVisualizerView = (BaseVisualizerView)v.findViewById(R.id.visualizerView);
        mBaseVisualizerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ListenerPlayActivity.class));
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cache first, network second: the request goes out only when the preference cache
        // produced no rows, so a filled cache spares a network round trip on resume.
        if (items.size() < 1) {
            loadCache();
            if (items.size() < 1) {
                onLoad();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while mListView and mSwipeLayout are still
        // null; the null check keeps onLoad from touching them then.
        if (isVisibleToUser && mListView!=null) {
            if (items.size() < 1) {
                onLoad();
            }
        }
    }


    public void loadCache() {
        try {
            ListenDataMan.getListenDataMan();
            // The preference holds a bare JSON array; wrapping it under a datas key gives
            // MapConverter an object whose list it converts to ListenCategoryItem instances. The
            // default "[]" yields an empty list, after which onResume goes on to the network load.
            String source = "{\"datas\":" + ListenDataMan.getPref("listen_index_category_menus", "[]") + "}";
            Map<String, List<ListenCategoryItem>> map = (Map<String, List<ListenCategoryItem>>) MapConverter.convert(ListenCategoryItem.class, new JSONObject(source));
            List<ListenCategoryItem> datas = (List<ListenCategoryItem>) map.get("datas");
            refreshPullData(datas);
        } catch (JSONException e) {
            // Malformed cached JSON is only logged; the list stays as it was, and onResume then
            // falls through to the network load if it is still empty.
            Log.w("cache", e);
        }
    }


    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        isLoad = true;
        // The spinner is turned on here and turned off only by refreshPullData, once the callback
        // delivers a non-null list.
        mSwipeLayout.setRefreshing(true);
        ListenDataMan.getListenDataMan().listCategoryIndex(new ResultListener() {
            @Override
            public void handle(Object status, String errorStr, List<ListenCategoryItem> pos) {
                isLoad = false;
                refreshPullData(pos);
            }

            @Override
            public void processing(Object o, long all, long current, long speed) {

            }
        });
    }

    /**
     * Rows are replaced, so each call shows only its own items in place of those already shown; a
     * null list leaves the spinner running.
     */
    public void refreshPullData(List<ListenCategoryItem> datas) {
        if (datas != null) {
            if (datas.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
            }
            mSwipeLayout.setRefreshing(false);
            // fixListMenu rewrites datas in place, so the adapter receives the grouped rows rather
            // than the raw feed.
            fixListMenu(datas);
            items.clear();
            mAdapter.addAll(datas);

            mListView.stopLoadMore();
        }
    }

    /**
     * 在每个分类前插入标题项，并将同一分类的条目两两合并为一行
     */
    public void fixListMenu(List<ListenCategoryItem> datas) {
        // An empty list is returned untouched; otherwise datas.get(0) below would throw.
        if (datas.size() < 1) {
            return;
        }

        String lastCategory = null;
        ListenCategoryItem first = datas.get(0);
        lastCategory = first.getCategory();
        // A header carrying the first item's category goes in front, so index 0 is a header and
        // index 1 is the first real item.
        ListenCategoryItem item = new ListenCategoryItem();
        item.setTitle(lastCategory);
        datas.add(0, item);

        // Scanning starts at 2 because index 1 shares the category of the header just inserted. On
        // a category change a header is inserted at i, and i is bumped to step past the shifted
        // item. Example: A1, A2, B1 becomes TA, A1, A2, B1; at i=3 B differs, TB goes in, giving
        // TA, A1, A2, TB, B1.
        for (int i = 2; i < datas.size(); i++) {
            ListenCategoryItem it = datas.get(i);
            String category = it.getCategory();
            // Categories are compared ignoring case, so "Music" and "music" stay in one group.
            if (!category.equalsIgnoreCase(lastCategory)) {
                ListenCategoryItem addItem = new ListenCategoryItem();
                addItem.setTitle(category);
                datas.add(i, addItem);
                lastCategory = category;
                i++;
            }
        }

        // Second pass: a row with a null category is kept on its own and restarts pairing. The
        // next item opens a row, and the one after it becomes that row's right neighbour instead
        // of getting a row of its own. If the inserted headers report no category, TA, A1, A2, TB,
        // B1 becomes TA, A1 (right A2), TB, B1, and B1 has no neighbour.
        List<ListenCategoryItem> cloneDatas = new ArrayList<ListenCategoryItem>();
        ListenCategoryItem menu = null;
        boolean first2 = true;
        for (ListenCategoryItem it : datas) {
            if (it.getCategory()==null) {
                cloneDatas.add(it);
                first2 = true;
            }else if (first2) {
                cloneDatas.add(it);
                menu = it;
                first2 = false;
            }else {
                menu.right = it;
                first2 = true;
            }
        }
        // The list is refilled in place, so the caller's reference now holds the grouped rows.
        datas.clear();
        datas.addAll(cloneDatas);
    }


    private Visualizer mVisualizer;
    BaseVisualizerView mBaseVisualizerView;
    @SuppressLint("NewApi")
    private void setupVisualizerFxAndUi() {
        // The visualizer attaches to the audio session of ListenMgr.mp, so it reflects whatever
        // that player outputs.
        int audioSessionId = ListenMgr.mp.getAudioSessionId();
        mVisualizer = new Visualizer(audioSessionId);
        // Index 1 of getCaptureSizeRange is the largest supported capture size, so each capture
        // carries the most samples.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mBaseVisualizerView.setVisualizer(mVisualizer);
        mVisualizer.setEnabled(true);
    }
}
