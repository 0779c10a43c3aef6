/*
 * onCreate builds a titled screen with a status line and a ListView over the items list, then
 * loads. onLoad asks TopicDataMan for the user's topics and refills that same list in place, and
 * notifyDataSetChanged tells the adapter, which was built on it. Long presses go to
 * TopicLongClickListener and deletions to TopicDeleteListener; both are given this activity.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeActiclesList;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.ListenViews;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics the signed-in user posted. A tap opens a topic's discussion; a long press offers to
 * delete the topic, after which the list is loaded again.
 */
public class MyTopicActivity extends EToolActivity {

    TopicLastestAdapter mAdapter;
    /**
     * Created once and only cleared and refilled, never replaced, since the adapter was given this
     * list.
     */
    private final List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ListenViews.screen(this, "我的话题");
        // Shows a loading text until the first reply; after that it shows the empty or error text.
        desc = ListenViews.message(this, "正在加载...");
        root.addView(desc);

        ListView listView = new ListView(this);
        mAdapter = new TopicLastestAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaikeActicle acticle = mAdapter.getItem(position);
                if (acticle != null) {
                    // The id is passed to the topic screen as a string.
                    TopicViewActivity.open(String.valueOf(acticle.getId()), MyTopicActivity.this);
                }
            }
        });
        listView.setOnItemLongClickListener(new TopicLongClickListener(this));
        root.addView(listView, ListenViews.fill());
        setContentView(root);

        // The first load starts only after the views and adapter exist, because the callbacks use
        // them.
        onLoad();
    }

    /** Loads the user's topics, replacing the list. */
    void onLoad() {
        TopicDataMan.getDataMan().queryMyTopic(new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                List<BaikeActicle> topics = ((BaikeActiclesList) result).getDatas();
                // Cleared before adding so a reload after a delete does not repeat topics; a null
                // list from the server leaves it empty.
                items.clear();
                if (topics != null) {
                    items.addAll(topics);
                }
                mAdapter.notifyDataSetChanged();
                // The status line shows only for an empty list; the loading text is replaced
                // either way.
                desc.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                desc.setText("还没有发布话题");
            }

            @Override
            public void onFail(Object key, String msg) {
                // On failure the list keeps whatever it showed before; only the status line
                // changes.
                desc.setVisibility(View.VISIBLE);
                desc.setText("请检查网络后重试");
            }
        });
    }

    void deleteTopic(BaikeActicle acticle) {
        // The id is sent as a string; TopicDeleteListener gets this activity to act on the result.
        TopicDataMan.getDataMan().deleteTopic(String.valueOf(acticle.getId()), new TopicDeleteListener(this));
    }
}
