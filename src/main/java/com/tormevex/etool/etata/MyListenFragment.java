/*
 * Shows the user's saved subscriptions from MyListenDataMan in a pull-to-refresh list, opens a
 * matching detail screen on tap and offers to delete an entry on long press. Every load goes
 * through onLoad, which runs on resume, when the fragment becomes visible after its views exist,
 * on a swipe refresh and after a confirmed deletion. onCreateView must run before onLoad, because
 * onLoad uses the empty-state view, the adapter and the swipe layout that it sets up. The adapter
 * is built over the items list, which the long-press handler also reads by position.
 */
package com.tormevex.etool.etata;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MyListenFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private ListView mListView;

    private View listViewBtn;
    private TextView desc;

    private boolean firstFlag = true;
    private SwipeRefreshLayout mSwipeLayout;

    MyListenAdapter mAdapter;

    Timer timer;

    private View headerBar;

    View setHeadBtn;

    Handler handler = new Handler();


    private ImageView headerImage;

    private boolean isFirst = true;

    List<TataActicle> items = new ArrayList<TataActicle>();

    /**
     * Reads the saved favorites. A non-empty list goes to refreshPullData, while null or empty
     * clears items, shows the empty-state view and notifies the adapter. In both cases the swipe
     * spinner is stopped, so a pull-to-refresh always ends even when nothing loaded.
     */
    final void onLoad() {
        List<TataActicle> tataActicles = MyListenDataMan.getDataMan().listFavors();
        if (tataActicles != null && tataActicles.size() > 0) {
            refreshPullData(tataActicles);
        } else {
            items.clear();
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A list with at least one entry hides the empty-state view and adds the entries to the
     * adapter with addAll. A null or empty list shows the empty-state view and leaves the adapter
     * unchanged.
     */
    public void refreshPullData(List<TataActicle> acticles) {
        if (acticles != null && acticles.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(acticles);
        } else {
            listViewBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mylistenlist, container,
                false);
        listViewBtn = root.findViewById(R.id.noListViewBtn);
        desc = (TextView) root.findViewById(R.id.desc);

        mListView = (ListView) root.findViewById(R.id.xListView);
        // The adapter is handed the items list that onLoad clears and the long-press handler
        // indexes.
        mAdapter = new MyListenAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);

        headerBar = root.findViewById(R.id.titleBar);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TataActicle tataActicle = mAdapter.getItem(position);
                // Entries with a null or negative id are ignored, so a tap on an entry with id -1
                // does nothing.
                if (tataActicle == null || tataActicle.getId() == null || tataActicle.getId() < 0) return;
                openTarget(tataActicle);
            }
        });


        // Long press asks whether to cancel the subscription
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final TataActicle tataActicle = items.get(position);
                // The same id check applies here, and returning false reports the long press as
                // not handled.
                if (tataActicle == null || tataActicle.getId() == null || tataActicle.getId() < 0)
                    return false;
                else {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), "取消订阅", "你确定要取消此订阅吗?");
                    dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            // Once confirmed, the entry is deleted and the list is reloaded so the
                            // rows and the empty-state view reflect the removal.
                            MyListenDataMan.getDataMan().delete(tataActicle);
                            onLoad();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });

        root.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFeedBack(v);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        // Swipe gestures call onRefresh, which reloads through onLoad.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);


        View tsep = root.findViewById(R.id.title_separator);
        // The title separator is shown only below API level 21 and is hidden on 21 and above.
        if (Build.VERSION.SDK_INT < 21) {
            tsep.setVisibility(View.VISIBLE);
        } else {
            tsep.setVisibility(View.GONE);
        }
        return root;
    }

    /**
     * The destination is picked by the first type check that matches, in the order listen, book,
     * read, bike, radio, tata menu and listen menu. A null article, or one that matches none of
     * these, opens nothing. Exceptions from the bike, radio, tata-menu and listen-menu branches
     * are caught, so a bad target does not escape this method.
     */
    final void openTarget(TataActicle acticle) {
        if (acticle == null) return;
        if (acticle.isListen()) {
            try {
                ListenerBrowserActivity.openById(acticle.getId(), getActivity());
            } catch (Exception ex) {
                ListenerBrowserActivity.openById(acticle.getId(), getActivity());
            }
        } else if (acticle.isBook()) {
            BookDetailActivity.openBookDetail(acticle.getId(), getActivity());
        } else if (acticle.isRead()) {
            ReadBrowserActivity.open(acticle.getId(), getActivity());
        } else if (acticle.isBike()) {
            try {
                BaikeDetailActivity.open(acticle.getId(), getActivity());
            } catch (Exception ex) {

            }
        } else if (acticle.isRadio()) {
            Radio r = null;
            try {
                // The radio target must already be a Radio, otherwise the cast throws and the
                // catch below prints the exception.
                r = (Radio) acticle.getTarget();

                RadioBrowserActivity.open(r, getActivity());
            } catch (Exception e) {
                System.out.println(e);
            }


        } else if (acticle.isTataMenu()) {
            try {
                TataForwardHelper.toTataActicleMennuActivity(getActivity(), (TataActicle) acticle);
            } catch (Exception ex) {

            }

        } else if (acticle.isListenMenu()) {
            try {
                // The listen-menu target is held as a Map and converted into a ListenMenu bean,
                // whose id and menu name are passed along with the bean itself.
                ListenMenu ln = (ListenMenu) (MapConverter.toBean(ListenMenu.class, (Map) acticle.getTarget()));
                ListenForwardHelper.toListenListFileActivity(getActivity(), ln.getId(), ln.getMenuName(), ln);
            } catch (Exception ex) {

            }

        }
    }

    public void toMarket(View view) {
        MarketHelper.toMarket(getActivity());
    }

    public void toFeedBack(View view) {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has run, and the null check on mListView skips
        // loading until the views exist.
        if (isVisibleToUser && mListView != null) {
            onLoad();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made in other screens show up when the user
        // returns.
        onLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

}
