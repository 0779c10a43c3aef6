/*
 * Shows the grouped category menu. The first time it becomes visible, it draws the cached menu
 * list and then asks GaokaoDataMan for a fresh one, with CategoryLoadCallback receiving the reply.
 * Before a list reaches CategoryAdapter, insertCategoryHeaders splices a title entry in front of
 * each run of same-group items. dataPending makes that first load run once, whether onResume or
 * setUserVisibleHint triggers it. Later loads come only from swipe-to-refresh.
 */
package com.tormevex.etool.gaokao;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GaokaoCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    EListView listView;

    private View indexRightBtn;

    SwipeRefreshLayout refreshLayout;

    private CategoryAdapter<CategoryItem> categoryAdapter;
    private long lastLoadTime = 0;
    private int pageIndex = 0;

    private int pageSize = 10;

    private View listViewBtn;
    private boolean refreshEnabled = true;
    private View titleBar;


    public GaokaoCategoryFragment() {
    }

    private boolean dataPending = true;

    private boolean visibleFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.gaokao_category_index, container, false);

        listViewBtn = root.findViewById(R.id.listViewBtn);
        listView = (EListView) root.findViewById(R.id.xListView);
        listView.setPullLoadEnable(true);
        categoryAdapter = new CategoryAdapter(getActivity(), new ArrayList());
        listView.setAdapter(categoryAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        titleBar = root.findViewById(R.id.titleBar);
        // Load-more ends up disabled after this call, and the list's own pull-refresh is off, so
        // refreshing comes only from the SwipeRefreshLayout.
        listView.setPullLoadEnable(false);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        indexRightBtn = root.findViewById(R.id.indexRightBtn);
        indexRightBtn.setOnClickListener(new IndexRightClickListener(this));

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * dataPending is cleared before loading, so repeated resumes or visibility changes don't load
     * again.
     */
    public void loadIfNeeded() {
        if (dataPending) {
            dataPending = false;
            loadCachedMenus();
            refreshRemote();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView. A null listView means the views that
        // refreshRemote touches don't exist yet.
        if (isVisibleToUser && dataPending && (listView != null)) loadIfNeeded();
    }


    public void loadCachedMenus() {
        try {
            String cache = GaokaoDataMan.getInstance().getPref("gaokao_index_category_menus", "[]");
            // The cache holds a bare JSON array, so it is wrapped as the datas field of an object
            // for MapConverter. The default "[]" gives an empty datas array, and bad JSON is only
            // logged.
            String rsp = "{\"datas\":" + cache + "}";
            List<CategoryItem> menus = (List) MapConverter.convert(CategoryItem.class, new JSONObject(rsp)).get("datas");
            showMenus(menus);
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        refreshRemote();
    }

    private void refreshRemote() {
        refreshLayout.setRefreshing(true);
        GaokaoDataMan.getInstance().fetchCategoryIndex(new CategoryLoadCallback(this));
    }

    /**
     * Null is ignored. The given list is changed in place by insertCategoryHeaders and then copied
     * into the adapter. listViewBtn is shown for a non-empty list but is never hidden here.
     */
    public void showMenus(List<CategoryItem> menus) {
        if (menus != null) {
            if (menus.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
            }
            insertCategoryHeaders(menus);
            categoryAdapter.replaceItems(menus);
            listView.stopRefresh();
        }
    }

    /**
     * 在每组的第一项前插入一个组标题项
     */
    public void insertCategoryHeaders(List<CategoryItem> menuList) {
        if (menuList.size() >= 1) {
            String lastGroup = menuList.get(0).getGroup();
            CategoryItem head = new CategoryItem();
            head.setTitle(lastGroup);
            menuList.add(0, head);

            // Starts at 2 because index 0 is the new header and index 1 is the first original
            // item. Groups compare case-insensitively, and only a change between neighbours
            // counts, so a group that reappears later gets a second header. Example: groups A, A,
            // B become hA, A, A, B. At i=3, B differs, so hB goes in at 3; the extra i++ and the
            // loop's own step move i to 5, which ends the loop with hA, A, A, hB, B.
            for (int i = 2; i < menuList.size(); i++) {
                String currentGroup = menuList.get(i).getGroup();
                if (!currentGroup.equalsIgnoreCase(lastGroup)) {
                    lastGroup = currentGroup;
                    head = new CategoryItem();
                    head.setTitle(lastGroup);
                    menuList.add(i, head);
                    // Steps over the item the insert just shifted right, since that item already
                    // starts the new group.
                    i++;
                    continue;
                }
            }

                // Copies every entry, header or not, in the same order, then refills menuList from
                // the copy.
                List newArray = new ArrayList();
            for (CategoryItem cate : menuList) {
                if (cate.getGroup() == null) {
                    newArray.add(cate);
                } else {
                    newArray.add(cate);
                }
            }
            menuList.clear();
            menuList.addAll(newArray);

        }
    }

    @Override
    public void onLoadMore() {
    }
}
