/*
 * Shows one category's items, whose category comes from the constructor or the saved arguments, as
 * rows of three in a list the user can pull to refresh. On its first resume it shows the daily
 * cache from TataDataMan and asks the network only when the cache gives nothing. When the page
 * becomes visible with an empty list, it also asks the network. Each result is regrouped into rows
 * of three by refreshPullData, which writes into the list the adapter shows. A tapped row is
 * passed to openTarget, which opens a screen chosen by the item's kind.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.feedback.MarketHelper;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.etata.TataForwardHelper;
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

public class TingshuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeLayout;
    View setHeadBtn;
    View listViewBtn;
    TextView desc;
    Timer timer;
    private ListView mListView;
    private BookListenAdapter mAdapter;
    private Long menuId;
    private String menuName;
    private View headerBar;
    private ImageView headerImage;
    private boolean firstFlag = true;

    /**
     * Rows shown by the list, and the same list given to the adapter in onCreateView; each entry
     * is a grouping TataActicle whose acticles holds three items, and refreshPullData replaces the
     * contents in place rather than swapping the list.
     */
    List<TataActicle> items = new ArrayList<TataActicle>();
    Handler handler = new Handler();

    /**
     * Makes the cache-then-network load in onResume run once per fragment instance, not on every
     * return to the screen.
     */
    private boolean isFirst = true;
    String type = "";
    private static final String ARG_TYPE = "type";

    public TingshuFragment() {
    }

    /**
     * The category type passed here is used for both the cache lookup and the network load; it is
     * kept in the arguments, so a fragment that the system recreates has it too.
     */
    public TingshuFragment(String type){
        this.type = type;
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        setArguments(args);
    }

    /**
     * A null or empty cache leaves the current rows untouched, so onResume can then see an empty
     * list and fall through to the network load.
     */
    private void loadCache() {
        List<TataActicle> acticles = TataDataMan.getDataMan().loadDailyCacheByCategory(type);
        if (acticles != null && acticles.size() > 0) {
            refreshPullData(acticles);
        }
    }

    /**
     * The request is asynchronous; the callback stops the swipe spinner whatever the result and
     * uses mSwipeLayout, so it relies on onCreateView having run. A null or empty answer keeps the
     * rows already shown.
     */
    private void onLoad() {
        TataDataMan.getDataMan().listTingShuByCategory(type, new TataDataMan.OnLoadedListener() {
            @Override
            public void onLoad(List<TataActicle> acticles) {
                mSwipeLayout.setRefreshing(false);
                if(acticles != null && acticles.size() > 0)
                    refreshPullData(acticles);
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Example with 7 articles: i takes 0, 3 and 6, building rows [0,1,2], [3,4,5] and [6]. The
     * last row then gets 2 placeholders, so every row holds three. With 6 articles the last row is
     * already full and nothing is added.
     */
    public void refreshPullData(List<TataActicle> acticles) {
        if (acticles != null && acticles.size() >= 1) {
            List<TataActicle> tatalist = new ArrayList<TataActicle>();
            TataActicle ta = null;
            if (acticles != null) {
                // group the articles into rows of three
                for (int i = 0; i < acticles.size(); i = i + 3) {
                    ta = new TataActicle();
                    ta.acticles.add(acticles.get(i));

                    if (i + 1 < acticles.size())
                        ta.acticles.add(acticles.get(i + 1));
                    if (i + 2 < acticles.size())
                        ta.acticles.add(acticles.get(i + 2));

                    tatalist.add(ta);
                }

                // pad the last row with empty placeholders
                int size = 3 - ta.acticles.size();
                for (int i = size; i > 0; i--) {
                    ta.acticles.add(new TataActicle());
                }
            }

            // The empty-state view is hidden once there is something to show; nothing in this
            // method shows it again.
            listViewBtn.setVisibility(View.GONE);
            items.clear();
            items.addAll(tatalist);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the type back from the arguments, so a fragment recreated through the no-argument
        // constructor still loads the right category.
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
        }
        final View v = inflater.inflate(R.layout.tingshulist, container, false);

        listViewBtn = v.findViewById(R.id.noListViewBtn);

        desc = (TextView) v.findViewById(R.id.desc);

        mListView = (ListView) v.findViewById(R.id.xListView);
        mAdapter = new BookListenAdapter<TataActicle>(getActivity(), items);
        mListView.setAdapter(mAdapter);

        TextView title = (TextView) v.findViewById(R.id.titleText);
        if (this.menuName != null)
            title.setText(this.menuName);

        headerBar = v.findViewById(R.id.titleBar);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The object passed on is whatever the adapter returns for that position, i.e. the
                // row entry from items.
                TataActicle ta = (TataActicle) adapterView.getAdapter().getItem(i);
                openTarget(ta);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return v;

    }

    /**
     * Checks the kinds in order (listen, book, read, bike, radio, tata menu), and the first match
     * wins. A null item or one matching no kind opens nothing. For listen items the target map is
     * converted to a ListenActicle, and followRead picks the follow-read browser; any failure in
     * that conversion falls back to the plain listen browser. For radio and menu items, a failure
     * is swallowed and nothing opens.
     */
    final void openTarget(TataActicle acticle) {
        if (acticle == null)
            return;

        if (acticle.isListen()) {
            try{
                ListenActicle listenActicle = (ListenActicle) MapConverter.convert(ListenActicle.class, (Map) acticle.getTarget());
                if (listenActicle.followRead())
                    FollowReadBrowserActivity.open(String.valueOf(acticle.getId()), "listen", getActivity());
                else
                    ListenerBrowserActivity.openById(acticle.getId(), getActivity());
            }catch (Exception e){
                ListenerBrowserActivity.openById(acticle.getId(), getActivity());
            }

        } else if (acticle.isBook()) {
            BookDetailActivity.openBookDetail(acticle.getId(), getActivity());
        } else if (acticle.isRead()) {
            ReadBrowserActivity.open(acticle.getId(), getActivity());
        } else if (acticle.isBike()) {
            try {
                BaikeDetailActivity.open(acticle.getId(), getActivity());
            } catch (Exception e) {
            }
        } else if (acticle.isRadio()) {
            try {
                Radio r = (Radio) MapConverter.convert(Radio.class, (Map) acticle.getTarget());
                RadioBrowserActivity.open(r, getActivity());
            } catch (Exception e) {
            }
        } else if (acticle.isTataMenu()) {
            try {
                // The target is read as the category string and saved together with the item
                // before forwarding to the menu screen.
                String catgory = String.valueOf(acticle.getTarget());
                TingshuDataMan.getDataMan().saveTingshuMenu(acticle, catgory);
                TataForwardHelper.toTataActicleMennuActivity(getActivity(), acticle);
            } catch (Exception e) {
            }
        }
    }

    public void toMarket(View view) {
        MarketHelper.openMarket(getActivity());
    }

    public void toFeedBack(View view) {
    }

    /**
     * The mListView check keeps this from loading before onCreateView has run, since the load
     * callback touches views. Only an empty list triggers a load, so swiping back to a filled page
     * does not refetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mListView != null && items.size() < 1) {
                onLoad();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first resume the cache is shown at once; the network is only asked when the cache
        // gave no rows.
        if (isFirst) {
            isFirst = false;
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

    /**
     * Pull-to-refresh reuses onLoad, whose callback also ends the spinner.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }
}
