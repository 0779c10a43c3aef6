/*
 * Shows one list of the user's favourites, gathered from the Tingshu, listen-menu and radio
 * stores. The list is rebuilt on every resume and on every pull-to-refresh. onLoad reads the
 * stores, wraps each favourite Radio as a TataActicle whose target is the Radio itself, and passes
 * the merged list to the adapter through refreshPullData. A tap goes to openTarget, which picks
 * the screen from the item's kind flags. A long press asks for confirmation; delete then removes
 * the item from the store that matches its target type or flags, and onLoad rebuilds the list
 * without it.
 */
package com.tormevex.etool.etata;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenMenuDataMan;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.etool.view.BaseVisualizerView;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class FavorCourseActicleActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    // ListView
    private ListView mListView;
    // 列表适配器
    DailyIndexAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private String category;
    private String code;
    private View listViewBtn;
    private TextView titleText;
    private TextView desc;
    private boolean firstFlag = true;
    BaseVisualizerView mBaseVisualizerView;

    View setHeadBtn;

    Timer timer;

    Handler handler = new Handler();

    /**
     * Runs synchronously, so the refresh indicator is switched on and off within this one call.
     * The merged order is Tingshu favourites first, then listen-menu favourites, then radios.
     */
    final void onLoad() {
        mSwipeLayout.setRefreshing(true);
        List<TataActicle> menuList = ListenMenuDataMan.getDataMan().listFavors();
        List<TataActicle> tingShuList = TingshuDataMan.getDataMan().listFavors();
        List<Radio> radios = RadioDataMan.getDataMan().listFavorRadio();
        // Radios come back as Radio objects rather than TataActicle, so each is copied into one
        // with type "radio". Keeping the Radio as target lets openTarget open it directly and lets
        // delete recognise it by its runtime type.
        for (Radio radio : radios) {
            TataActicle ta = new TataActicle();
            ta.setTitle(radio.getName());
            ta.setId(radio.getId());
            ta.setSubtitle(radio.getRemark());
            ta.setImgUrl(radio.getImgUrl());
            ta.setTarget(radio);
            ta.setType("radio");
            menuList.add(ta);
        }
        // DailyIndexAdapter.addAll clears its list before adding, so each load replaces what is
        // already shown.
        tingShuList.addAll(menuList);
        refreshPullData(tingShuList);
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null list changes nothing. Any other list, an empty one included, makes listViewBtn
     * visible and is passed to mAdapter.addAll.
     */
    public void refreshPullData(List<TataActicle> list) {
        if (list != null) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_course);

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView)findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        // The adapter starts empty; rows arrive only from onLoad, which onResume runs each time
        // the activity comes to the front.
        mAdapter = new DailyIndexAdapter(this, new ArrayList<TataActicle>());
        titleText = (TextView)findViewById(R.id.titleText);
        mListView.setAdapter(mAdapter);

        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");
        TextView titleText = (TextView)findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TataActicle c = mAdapter.getItem(i);
                if (c != null) {
                    openTarget(c);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is captured as final so the confirm listener, which runs later, deletes
                // the row that was pressed. Returning true consumes the long press, so no item
                // click follows it.
                final TataActicle c = mAdapter.getItem(i);
                if (c == null) return false;
                ConfirmDialog dialog = new ConfirmDialog(FavorCourseActicleActivity.this, "删除操作", "你确定要删除此收藏吗?");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // Rereading every store after the delete drops the removed row without the
                        // user having to pull to refresh.
                        delete(c);
                        onLoad();
                    }
                });
                dialog.show();
                return true;
            }
        });


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    /**
     * Picks the store by the target's runtime type first (BaikeActicle, ListenActicle, Radio) and
     * only then by the item's menu flags; an item matching none of these is left alone. A null or
     * negative id returns without deleting. Example: a radio from onLoad has a Radio target, so id
     * 42 goes to RadioDataMan as "42".
     */
    public void delete(TataActicle ta) {
        Object obj = ta.getTarget();
        if (ta == null || ta.getId() == null || ta.getId() < 0) {
            return;
        }

        if (obj instanceof BaikeActicle) {
            BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(ta.getId());
        } else if (obj instanceof ListenActicle) {
            // This store takes the whole ListenActicle, while the others take the id as text.
            ListenDataMan.getListenDataMan().removeFavor((ListenActicle) obj);
        } else if (obj instanceof Radio) {
            RadioDataMan.getDataMan().removeFavor(String.valueOf(ta.getId()));
        } else if (ta.isTataMenu()) {
            TingshuDataMan.getDataMan().removeFavor(String.valueOf(ta.getId()));
        } else if (ta.isListenMenu()) {
            ListenMenuDataMan.getDataMan().removeFavor(String.valueOf(ta.getId()));
        }
    }


    /**
     * Opens the screen for the item's kind; targets are converted from a Map, except the radios of
     * this list, which hold the Radio itself.
     */
    final void openTarget(TataActicle c) {
        if (c == null) return;
        if (c.isListen()) {
            // Listen targets are expected as a Map of fields. If the cast or the conversion
            // throws, the catch still opens the item by id in the ordinary listener, so it is
            // never shown in follow-read mode.
            try {
                ListenActicle la = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map<String, Object>) c.getTarget());
                if (la.followRead()) {
                    // Follow-read items open keyed by the id as text, with "listen" as the source.
                    FollowReadBrowserActivity.open(String.valueOf(c.getId()), "listen", this);
                } else {
                    ListenerBrowserActivity.openById(c.getId(), this);
                }
            } catch (Exception e) {
                  ListenerBrowserActivity.openById(c.getId(), FavorCourseActicleActivity.this);
            }
        } else if (c.isBook()) {
            BookDetailActivity.openBookDetail(c.getId(), this);
        } else if (c.isRead()) {
            ReadBrowserActivity.open(c.getId(), this);
        } else if (c.isBike()) {
            // Exceptions in this branch and in those below are swallowed, so a failure just leaves
            // the user on this list.
            try {
                BaikeDetailActivity.open(c.getId(), this);
            } catch (Exception e) {
            }
        } else if (c.isRadio()) {
            if (c.getTarget() instanceof Radio) {
                RadioBrowserActivity.open((Radio) c.getTarget(), this);
                return;
            }
            try {
                Radio radio = (Radio) MapConverter.fromMap(Radio.class, (Map<String, Object>) c.getTarget());
                RadioBrowserActivity.open(radio, this);
            } catch (Exception e) {
            }
        } else if (c.isTataMenu()) {
            try {
                String menuId = String.valueOf(c.getId());
                TataForwardHelper.toNewTataActicleMennuActivity(this, c);
            } catch (Exception e) {
            }
        } else if (c.isListenMenu()) {
            try {
                // The converted ListenMenu supplies the id and name, and is passed along itself as
                // well.
                ListenMenu menu = (ListenMenu) MapConverter.fromMap(ListenMenu.class, (Map<String, Object>) c.getTarget());
                ListenForwardHelper.toListenListFileActivity(FavorCourseActicleActivity.this, menu.getId(), menu.getMenuName(), menu);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up favourites that were added or removed on other
        // screens meanwhile.
        super.onResume();
        onLoad();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
