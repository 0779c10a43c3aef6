/*
 * Shows the user's saved favourites in a grid with pull-to-refresh. onLoad reads the favourites
 * from TingshuDataMan each time the fragment resumes, becomes visible or is pulled down. It either
 * hands them to the adapter or shows an empty-state view. Tapping a cell opens a screen chosen by
 * the article's type checks, which are tried in a fixed order.
 */
package com.tormevex.etool.tingshu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class MyTingshuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private boolean firstFlag = true;

    private Long menuId;
    private String menuName;
    private ImageView headerImage;
    private TextView desc;
    private GridView mListView;
    private View listViewBtn;
    private SwipeRefreshLayout mSwipeLayout;
    MyTingshuIndexAdapter mAdapter;
    Timer timer;
    Handler handler = new Handler();
    private View headerBar;
    private boolean isFirst = true;
    private List<TataActicle> items = new ArrayList<TataActicle>();

    /**
     * Runs synchronously and always stops the refresh spinner. When there are no favourites, it
     * clears the list given to the adapter at construction and shows the empty-state view.
     */
    private void onLoad() {
        List<TataActicle> articles = TingshuDataMan.getDataMan().listFavors();

        if (articles != null && articles.size() > 0) {
            refreshPullData(articles);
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
     * Needs listViewBtn and mAdapter, so it can only be called after onCreateView.
     */
    public void refreshPullData(List<TataActicle> actList) {
        if (actList != null && actList.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(actList);
        } else
            listViewBtn.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mytingshulist, container, false);
        listViewBtn = view.findViewById(R.id.noListViewBtn);
        desc = (TextView) view.findViewById(R.id.desc);
        mListView = (GridView) view.findViewById(R.id.topicList);
        mAdapter = new MyTingshuIndexAdapter(getActivity(), items);
        mListView.setAdapter(mAdapter);


        TextView title = (TextView) view.findViewById(R.id.titleText);
        // When menuName is null, the title keeps the layout's own text.
        if (menuName != null) {
            title.setText(menuName);
        }

        headerBar = view.findViewById(R.id.titleBar);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // getItem may return null, and such taps are ignored.
                TataActicle ontcj = (TataActicle) mAdapter.getItem(position);
                if (ontcj != null) {
                    openTarget(ontcj);
                }
            }

        });


        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return view;
    }

    /**
     * Checks are tried in order, and the first type that matches decides the screen. Failures in
     * the later branches are swallowed, so nothing opens.
     */
    final void openTarget(TataActicle ontcj) {

        if (ontcj != null) {
            if (ontcj.isListen()) {
                try {
                    // The listen target is converted from a map. If the conversion or the check
                    // throws, the catch falls back to the plain listen browser.
                    ListenActicle acticle = (ListenActicle) MapConverter.fromMap(ListenActicle.class, (Map) ontcj.getTarget());
                    if (acticle.followRead()) {
                        // Follow-read screens take the id as a string along with the "listen"
                        // source.
                        FollowReadBrowserActivity.open(String.valueOf(ontcj.getId()), "listen", getActivity());
                    } else {
                        ListenerBrowserActivity.openById(ontcj.getId(), getActivity());
                    }
                } catch (Exception e) {
                    ListenerBrowserActivity.openById(ontcj.getId(), getActivity());
                }
            } else if (ontcj.isBook()) {
                BookDetailActivity.openBookDetail(ontcj.getId(), getActivity());
            } else if (ontcj.isRead()) {
                ReadBrowserActivity.open(ontcj.getId(), getActivity());
            } else if (ontcj.isBike()) {
                try {
                    BaikeDetailActivity.open(ontcj.getId(), getActivity());
                } catch (Exception e) {
                }
            } else if (ontcj.isRadio()) {
                try {
                    RadioBrowserActivity.open((Radio) MapConverter.fromMap(Radio.class, (Map) ontcj.getTarget()), getActivity());
                } catch (Exception e) {
                }
            } else if (ontcj.isTataMenu()) {
                try {
                    // For a menu, the target is read as a string id. The menu is saved with it
                    // before the collection detail opens.
                    String outterId = (String) ontcj.getTarget();
                    TingshuDataMan.getDataMan().saveTingshuMenu(ontcj, outterId);
                    TataForwardHelper.toNewTataCollectionDetailActivity(getActivity(), ontcj);
                } catch (Exception e) {

                }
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
        if (isVisibleToUser) {
            // mListView is null until onCreateView, which prevents loading before the views exist.
            // This can run together with onResume, which loads too.
            if (mListView != null) {
                onLoad();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
