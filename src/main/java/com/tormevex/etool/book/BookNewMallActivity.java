/*
 * Shows book categories in a three-column pull-to-refresh grid, grouped under category titles.
 * Data comes either from a JSON array cached in preferences or from BookDataMan.listCategoryIndex.
 * Both sources go through refreshPullData, which first reshapes the flat list with fixListMenu and
 * then replaces the grid items. After reshaping, each category title sits alone on its own grid
 * row and each group starts on a fresh row.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookCategoryItem;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookNewMallActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {

    private GridView gridView;
    private BookCategoryAdapter<BookCategoryItem> adapter;
    private List<BookCategoryItem> items = new ArrayList<>();

    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_category_activity);

        gridView = (GridView) findViewById(R.id.topicList);
        adapter = new BookCategoryAdapter<>(this, items);
        gridView.setAdapter(adapter);
        gridView.setVerticalScrollBarEnabled(false);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void onResume() {
        super.onResume();

        // The server is queried only when both the current items and the cache are empty.
        if (items.size() < 1) {
            loadCache();

            if (items.size() < 1) {
                loadFromServer();
            }
        }
    }

    public void loadCache() {
        try {
            // The cached value is a bare JSON array, defaulting to an empty one; wrapping it as
            // the datas field gives MapConverter an object to convert. Malformed JSON is only
            // logged, and the grid stays as it was.
            String cacheJson = SuperDataMan.getPref("book_index_simplecategory_menus", "[]");
            String json = "{\"datas\":" + cacheJson + "}";
            JSONObject jsonObject = new JSONObject(json);
            Map<String, Object> map = MapConverter.convert(BookCategoryItem.class, jsonObject);
            List<BookCategoryItem> topics = (List<BookCategoryItem>) map.get("datas");
            refreshPullData(topics);
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        loadFromServer();
    }


    /**
     * A null list returns before anything changes, so both the items and the spinner are left as
     * they were. The list passed in is rewritten in place by fixListMenu before it is copied.
     */
    public void refreshPullData(List<BookCategoryItem> topics) {
        if (topics == null) {
            return;
        }

        refreshLayout.setRefreshing(false);
        fixListMenu(topics);
        items.clear();
        items.addAll(topics);
        adapter.notifyDataSetChanged();
    }

    /**
     * Example with items A1, A2, B1 in categories A, A, B. A1 adds A's title, two blanks and A1
     * (count 1), and A2 follows (count 2). At B, 3 - 2 % 3 = 1 blank completes A's row, then B's
     * title row and B1 follow, ten cells in all. Null categories are dropped, case is ignored, and
     * a category that reappears after another gets a second title.
     */
    public void fixListMenu(List<BookCategoryItem> topics) {
        if (topics.size() < 1) {
            return;
        }

        int col = 3;
        List<BookCategoryItem> list = new ArrayList<>();
        String tmpCategory = "";
        int count = 0;
        for (int i = 0, iSize = topics.size(); i < iSize; i++) {
            BookCategoryItem topic = topics.get(i);
            String category = topic.getCategory();
            if (category == null) {
                continue;
            }

            if (!tmpCategory.equalsIgnoreCase(category)) {
                // 用空项补满上一行, 分类标题再独占一行
                int size = col - count % col;
                // When the previous group exactly filled its last row, count % col is 0 and size
                // equals col, so it is reset to add no blank row. The first group also lands here,
                // with count 0.
                if (size == col) {
                    size = 0;
                }
                while (size > 0) {
                    list.add(new BookCategoryItem());
                    size--;
                }

                BookCategoryItem categoryItem = new BookCategoryItem();
                categoryItem.setTitle(category);
                list.add(categoryItem);
                list.add(new BookCategoryItem());
                list.add(new BookCategoryItem());
                list.add(topic);
                tmpCategory = category;

                // count restarts at 1 because the group's first item has already been placed on
                // the row after its title.
                count = 1;
            } else {
                count++;
                list.add(topic);
            }

        }

        topics.clear();
        topics.addAll(list);
    }

    private void loadFromServer() {
        // The spinner is shown explicitly because this also runs from onResume, not only from a
        // swipe.
        refreshLayout.setRefreshing(true);
        BookDataMan.getBookDataMan().listCategoryIndex(new QueryCallback<List<BookCategoryItem>>() {
            @Override
            public void back(List<BookCategoryItem> topicCategory, Exception e) {
                refreshPullData(topicCategory);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
