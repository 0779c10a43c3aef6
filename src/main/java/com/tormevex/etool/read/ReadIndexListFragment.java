/*
 * Fragment form of today's reading list. It always uses the empty day key, adds native ads at
 * fixed positions, and has a footer row that opens the history screen. Articles live in items, the
 * same list ReadIndexListAdapter reads, and TataAdAdapter wraps that adapter. The first onResume
 * shows the cache, requests ads and then loads from the server. Becoming visible with no rows
 * loads again, and pull-to-refresh runs the same load, with the spinner stopped by the reply or
 * the error.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.radio.TTRender;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ReadIndexListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * True from the start of onLoad until a non-null reply has been applied. It stays true after
     * an error or a null reply.
     */
    private boolean isLoad = false;

    ReadIndexListAdapter mAdapter;

    TataAdAdapter mAdAdapter;

    private ListView mListView;

    SwipeRefreshLayout mSwipeLayout;

    private Long menuId;

    private String menuName;

    private String lastDigest = "";

    View setHeadBtn;

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    Handler handler = new Handler();

    /**
     * The same list object given to ReadIndexListAdapter, so clearing or refilling it changes what
     * the adapter shows.
     */
    private List<ReadActicle> items = new ArrayList<>();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.read_list_index, container, false);
        mListView = (ListView)view.findViewById(R.id.xListView);
        mAdapter = new ReadIndexListAdapter(getActivity(), items);
        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);
        TTRender render =
            new TTRender(new ViewBinder.Builder(R.layout.read_indexlist_ad_row).titleId(R.id.title).textId(R.id.subtitle).build());
        mAdAdapter.registerAdRenderer(render);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener()
        {
            @Override public void onNativeImpression(View view)
            {
            }

            @Override public void onNativeClick(View view)
            {
            }
        });
        // The footer is added before setAdapter, which ListView required before API 19.
        View footerView = getFooterView();
        mListView.addFooterView(footerView);
        mListView.setAdapter(mAdAdapter);

        TextView titleText = (TextView)view.findViewById(R.id.titleText);
        // With no menuName, the title keeps the text from the layout.
        if (menuName != null)
        {
            titleText.setText(menuName);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ReadActicle t;
                if (mAdAdapter.isAd(position))
                {
                    return;
                }
                // Maps the position, which counts ad slots, back to an index in mAdapter. getItem
                // returns null if that index is out of range.
                t = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));

                if (t == null)
                    return;

                ReadForwardHelper.toReadList(getActivity(), t);
            }
        });

        footerView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The footer has its own click listener, which opens the history list.
                ReadForwardHelper.toReadIndexListHistoryActivity(getActivity());
            }
        });

        mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_dark);
        return view;
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition()
    {
        List<Integer> pos = AdMgr.getAdMgr().getYingWenIndexPos();

        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (pos.size() > 0)
        {
            for (Integer index : pos)
            {
                builder.addFixedPosition(index);
            }
        }
        return builder.build();
    }

    @Override public void onResume()
    {
        super.onResume();

        MobclickAgent.onPageStart("indexfragment"); //统计页面
        // Order on first resume: cached rows first, then ads, then the server load, whose reply
        // replaces the cached rows.
        if (isFirst)
        {
            isFirst = false;
            loadOldData();
            mAdAdapter.loadAds("758c6da2a5f8084b50b9df345b2c0275");
            onLoad();
        }

    }

    /**
     * Declared below onResume but read there. It keeps the first-resume work from running again
     * when the fragment resumes later.
     */
    private boolean isFirst = true;

    private void loadOldData()
    {

        // Uses the same empty day key that onLoad sends to the server.
        List<ReadActicle> cu = ReadDataMan.getReadDataMan().loadDuoKanDailyCache("");
        if (cu != null && cu.size() > 0)
        {
            refreshPullData(cu);
        }
    }

    /**
     * A pager can call this before onCreateView, when mListView is still null, so the check skips
     * loading then. After that it reloads only while the list is empty.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if (mListView != null && items.size() < 1)
            {
                onLoad();
            }
        }
    }

    @Override public void onPause()
    {
        super.onPause();

        MobclickAgent.onPageEnd("indexfragment");
    }

    private void onLoad()
    {
        isLoad = true;

        // Shows the spinner at once. Both callbacks clear it.
        mSwipeLayout.setRefreshing(true);

        ReadDataMan.getReadDataMan().listDuoKanReadArticle("", new ReadDataMan.DataPager()
        {
            @Override public void laodData(List<ReadActicle> readActicles)
            {
                // A reply after the fragment is detached is dropped before any view is touched.
                if (getActivity() == null)
                    return;
                mSwipeLayout.setRefreshing(false);
                // A null reply stops the spinner but leaves isLoad true and the rows unchanged.
                if (readActicles == null)
                    return;

                refreshPullData(readActicles);

                isLoad = false;
            }

            @Override public void dealtError()
            {
                mSwipeLayout.setRefreshing(false);
            }
        });

        // Ads are requested again on every load, including pull-to-refresh.
        mAdAdapter.loadAds("758c6da2a5f8084b50b9df345b2c0275");
    }


    /**
     * Clears the list the adapter shares, then notifies so the rows disappear.
     */
    public void clearData()
    {
        items.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * The parameter hides the field. mAdapter.addAll copies it into the field's list, which the
     * adapter shares, after clearing that list.
     */
    public void refreshPullData(List<ReadActicle> items)
    {
        if (items == null || items.size() < 1)
            return;
        mSwipeLayout.setRefreshing(false);
        mAdapter.addAll(items);
    }

    private View getFooterView()
    {
        // The footer is inflated with a null root, so layout params on the footer's root element
        // are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.read_index_list_footer_row, null);
    }

    @Override public void onRefresh()
    {
        onLoad();
    }

}
