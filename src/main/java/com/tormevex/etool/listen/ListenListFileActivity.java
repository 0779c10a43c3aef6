/*
 * Shows a list of listening articles and opens a tapped one in the player. The list is filled on
 * every resume: favourites come straight from ListenDataMan, while an album shows its cached
 * articles first and then the server's answer. Subclasses such as ListenHisActivity replace
 * loadActicles and reuse showActicles and the fields.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of listening articles: an album (extra "menuId", the cached list first, then the
 * server's) or the favourites (extra "favor"). A tap opens the article in the player.
 */
public class ListenListFileActivity extends EToolActivity {

    /**
     * The adapter is built on this list, so showActicles changes it through the adapter.
     */
    final List<ListenActicle> items = new ArrayList<ListenActicle>();
    QueryListenRadioAdapter adapter;
    /**
     * Shows loading, empty or failure text above the list.
     */
    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ListenViews.screen(this, getIntent().getStringExtra("title"));
        messageView = ListenViews.message(this, "正在加载...");
        root.addView(messageView);
        ListView listView = new ListView(this);
        adapter = new QueryListenRadioAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenActicle acticle = adapter.getItem(position);
                if (acticle != null) {
                    ListenerBrowserActivity.open(acticle, ListenListFileActivity.this);
                }
            }
        });
        root.addView(listView, ListenViews.fill());
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadActicles();
    }

    /** Fills the list; called on every resume, so favourites removed elsewhere disappear. */
    void loadActicles() {
        if (getIntent().getBooleanExtra("favor", false)) {
            showActicles(ListenDataMan.getListenDataMan().listFavors());
            return;
        }
        // A missing "menuId" reads as 0.
        final long menuId = getIntent().getLongExtra("menuId", 0);
        List<ListenActicle> cache = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(menuId));
        // Cached articles are shown right away so the list is not blank while the request runs.
        if (!cache.isEmpty()) {
            showActicles(cache);
        }
        ListenDataMan.getListenDataMan().listActicleByMenu(menuId, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                List<ListenActicle> acticles = (List<ListenActicle>) result;
                // An empty server answer is shown only when nothing was shown yet, so it never
                // replaces a list already on screen.
                if (!acticles.isEmpty() || items.isEmpty()) {
                    showActicles(acticles);
                }
            }

            @Override
            public void onFail(Object key, String msg) {
                // A failure is reported only when the list is still empty; cached rows stay
                // visible otherwise.
                if (items.isEmpty()) {
                    messageView.setText("加载失败，请检查网络");
                }
            }
        });
    }

    void showActicles(List<ListenActicle> acticles) {
        adapter.addAll(acticles);
        // The message shows only when the given list is empty, with its text switched from loading
        // to "no content".
        messageView.setVisibility(acticles.isEmpty() ? View.VISIBLE : View.GONE);
        messageView.setText("当前列表没有内容");
    }
}
