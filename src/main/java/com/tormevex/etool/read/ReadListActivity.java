/*
 * Lists the articles of one category, passed as the serializable "menu" extra, with no ads. items
 * is the list ReadListAdapter reads, and refreshPullData replaces its contents. The first onResume
 * and every pull-to-refresh run onLoad: cached articles for the category code first, then a
 * ReadDataMan request. Replies replace the rows, while errors and empty replies change desc only
 * when nothing is shown.
 */
package com.tormevex.etool.read;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.List;

public class ReadListActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener
{

    private boolean firstFlag = true;

    ReadCategory menu;


    ReadListAdapter mAdapter;

    private ListView mListView;

    TextView desc;

    SwipeRefreshLayout mSwipeLayout;

    /**
     * The empty-state view, hidden as soon as any rows arrive.
     */
    View listViewBtn;
    private List<ReadActicle> items = new ArrayList<>();

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.read_list);

        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView)findViewById(R.id.desc);

        mListView = (ListView)findViewById(R.id.xListView);
        mAdapter = new ReadListAdapter(this, items);
        // onLoad dereferences menu to get its code, so the activity needs this extra. The title
        // uses it only when present.
        menu =  (ReadCategory)getIntent().getSerializableExtra("menu");
        mListView.setAdapter(mAdapter);

        TextView titleText = (TextView)findViewById(R.id.titleText);
        if (menu != null)
        {
            titleText.setText(menu.getCategory());
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ReadActicle t;
                // With no ads or headers, the list position is the adapter index. An out-of-range
                // position gives null, which is passed on unchanged.
                t = mAdapter.getItem(position);
                ReadForwardHelper.onNativeFeatureItemClick(ReadListActivity.this, t);
            }
        });

        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_dark);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(firstFlag){
            firstFlag = false;
            onLoad();
        }

    }

    @Override
    public void loginBack(View view)
    {
        finish();
    }

    @Override
    public void onRefresh()
    {
        onLoad();
    }

    @Override
    public void onLoadMore()
    {

    }

    private void onLoad()
    {
        // The spinner and loading text are shown before the cache is read, so they appear even
        // when the cache fills the list at once.
        mSwipeLayout.setRefreshing(true);
        desc.setText("正在加载...");
        List<ReadActicle> cu = ReadDataMan.getReadDataMan().loadCacheByMenu(menu.getCode());
        if (cu != null && cu.size() > 0)
        {
            refreshPullData(cu);
            desc.setText("正在加载...");
            listViewBtn.setVisibility(View.GONE);
        }

        ReadDataMan.getReadDataMan().listActicleByMenu(menu.getCode(),new ReadDataMan.DataPager(){
            @Override public void laodData(List<ReadActicle> readActicles)
            {
                mSwipeLayout.setRefreshing(false);
                // A null reply shows the empty-state text only when there are no rows. Otherwise
                // it hides desc and keeps the rows.
                if (null == readActicles)
                {
                    if (mAdapter.getCount() <= 0)
                    {
                        desc.setText("暂无数据");
                    }
                    else
                    {
                        desc.setVisibility(View.GONE);
                    }
                }
                else if (readActicles.size() == 0)
                {
                    if (mAdapter.getCount() <= 0)
                    {
                        desc.setText("暂无数据");
                    }
                }
                if (readActicles == null)
                    return;

                // An empty list still reaches refreshPullData, which then empties the rows,
                // including any shown from the cache.
                refreshPullData(readActicles);
            }

            @Override public void dealtError()
            {
                mSwipeLayout.setRefreshing(false);
                if (mAdapter.getCount() <= 0)
                {
                    desc.setText("请检查网络后重试");
                }
            }

        });
    }

    /**
     * Ignores null, hides the empty-state view for non-empty input, and then replaces the shared
     * list's contents. Because items is the adapter's own list, one notifyDataSetChanged is
     * enough.
     */
    public void refreshPullData(List<ReadActicle> items)
    {
        if (items == null) return;
        if(items.size() > 0){
            listViewBtn.setVisibility(View.GONE);
        }
        this.items.clear();
        this.items.addAll(items);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
