package com.tormevex.etool.listen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening albums: those of one category (extra "category") or the whole album index. A tap
 * opens the album's articles.
 */
public class ListenMoreMenusActivity extends EToolActivity {

    private final List<ListenMenu> menus = new ArrayList<ListenMenu>();
    private ArrayAdapter<ListenMenu> adapter;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String category = getIntent().getStringExtra("category");
        LinearLayout root = ListenViews.screen(this, TextUtils.isEmpty(category) ? "全部专辑" : category);
        messageView = ListenViews.message(this, "正在加载...");
        root.addView(messageView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<ListenMenu>(this, android.R.layout.simple_list_item_1, menus) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getMenuName());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenMenu menu = menus.get(position);
                ListenForwardHelper.toListenListFileActivity(ListenMoreMenusActivity.this, menu.getId(), menu.getMenuName(), menu);
            }
        });
        root.addView(listView, ListenViews.fill());
        setContentView(root);

        HttpModuleHandleListener listener = new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                menus.clear();
                menus.addAll((List<ListenMenu>) result);
                adapter.notifyDataSetChanged();
                messageView.setText("当前列表没有内容");
                messageView.setVisibility(menus.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Object key, String msg) {
                messageView.setText("加载失败，请检查网络");
            }
        };
        if (TextUtils.isEmpty(category)) {
            ListenDataMan.getListenDataMan().listIndex(listener);
        } else {
            ListenDataMan.getListenDataMan().listMenu(category, listener);
        }
    }
}
