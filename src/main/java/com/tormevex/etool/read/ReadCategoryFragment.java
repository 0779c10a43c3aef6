/*
 * Shows the read categories in a swipe-to-refresh grid and opens the article list for a tapped
 * category. On each resume it first fills the grid from the cached JSON stored under the
 * read_index_menus preference, then requests the index from ReadDataMan. Both paths end in
 * refreshPullData, which replaces the contents of the one list shared with the adapter.
 */
package com.tormevex.etool.read;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadCategoryFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    ReadCategoryAdapter mAdapter;
    SwipeRefreshLayout mSwipeLayout;

    /**
     * This list is handed by reference to the adapter, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ReadCategory> readCategories = new ArrayList<ReadCategory>();

    public ReadCategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.read_category_index, container, false);

        mAdapter = new ReadCategoryAdapter(getActivity(), readCategories);

        GridView listView = (GridView) rootView.findViewById(R.id.topicList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadCategory post = mAdapter.getItem(position);
                if (post != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ReadArticleListActivity.class);
                    // The extra named categoryId carries the category value, and categoryName
                    // carries the display name.
                    intent.putExtra("categoryId", post.getCategory());
                    intent.putExtra("categoryName", post.getCategory_name());
                    startActivity(intent);
                }
            }
        });

        listView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to the screen shows cached items at once and
        // then reloads them from ReadDataMan.
        refreshDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refreshDatas() {
        this.loadCache();
        onLoad();
    }

    public void loadCache() {
        try {
            ReadDataMan.getReadDataMan();
            // The stored value is a bare JSON array, so it is wrapped as the datas field for
            // MapConverter. When nothing is stored, the default gives {"datas":[]}, which is an
            // empty list.
            String content = "{\"datas\":"+ ReadDataMan.getPref("read_index_menus", "[]")+"}";
            JSONObject json = new JSONObject(content);
            Map maps = MapConverter.fromJson(ReadCategory.class, json);
            List<ReadCategory> posts = (List<ReadCategory>) maps.get("datas");
            this.refreshPullData(posts);
        } catch (JSONException ex) {
            // Broken cached JSON is only logged, the grid keeps its current items, and the remote
            // load still runs afterwards.
            Log.w("cache", ex);
        }
    }

    @Override
    public void onRefresh() {
        // A pull only reloads from ReadDataMan; the cache is read only on resume.
        onLoad();
    }

    @Override
    public void onLoadMore() {

    }

    private void onLoad() {
        ReadDataMan.getReadDataMan().listIndex(new DataCallback() {
            @Override
            public void callback(String action, Object result) {
                // Any action other than RESPONSE leaves the items untouched, but the refresh
                // spinner is stopped in both cases.
                if(action == RESPONSE) {
                    ApiResponse apiResponse = (ApiResponse) result;
                    refreshPullData((List<ReadCategory>) apiResponse.getDatas());
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void refreshPullData(List<ReadCategory> list) {
        // A null list is ignored, so the existing rows stay. Clear followed by addAll keeps the
        // same list object that the adapter holds.
        if (list != null) {
            readCategories.clear();
            readCategories.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
