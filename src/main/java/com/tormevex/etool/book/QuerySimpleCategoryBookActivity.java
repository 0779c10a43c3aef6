/*
 * Shows a paged list of books for the category passed in the intent extra "type", with native ads
 * mixed in by a TataAdAdapter that wraps the QueryBookAdapter holding the books. onCreate wires up
 * the adapters, the ad renderer, the item click handler and the banner title, then asks for the
 * first page. Later pages are requested when the list calls onLoadMore. Both loadQueryMore and
 * loadData read and update pageIndex, and their replies add books to the end of the adapter. An
 * empty page turns off pull-to-load, and ads are requested once, on the first onResume.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BooksList;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.monitor.AdMgr;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySimpleCategoryBookActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    EListView      listView;
    QueryBookAdapter adapter;

    private String searchKeyword;
    /**
     * Starts at -1 so the first loadQueryMore call increments it to 0 before requesting, making
     * page 0 the first page fetched.
     */
    private int pageIndex=-1;

    String category;
    String showType;
    TataAdAdapter adAdapter;
    private TataNativeAdPositioning.TataClientPositioning positioning;
    /**
     * Cleared on the first onResume, so loadAds runs once per activity instance, not on every
     * resume.
     */
    private boolean adLoadPending = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_query_category_list);
        listView = (EListView) findViewById(R.id.xListView);
        adapter = new QueryBookAdapter(this, new ArrayList<Book>());

        // The positioning must exist before the TataAdAdapter is built, because it is passed to
        // the constructor.
        positioning = buildAdPositioning();
        adAdapter = new TataAdAdapter(QuerySimpleCategoryBookActivity.this, adapter, positioning);
        ViewBinder viewBinder = new ViewBinder
                .Builder(R.layout.tata_menu_query_row_ad).mainImageId(R.id.mainimage)
                .titleId(R.id.title)
                .textId(R.id.subtitle).build();
        TataNativeAdRenderer menuADRenderer = new TataNativeAdRenderer(viewBinder);
        adAdapter.registerAdRenderer(menuADRenderer);
        // Both callbacks report the ad's creative id, turned into a string by concatenation, under
        // a different event name for impressions and clicks.
        adAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse response){
                String id = response.getCreativeId() + "";
                MonitorDataMan.getDataMan().transfer(id, "edushu-booklist-impress");
            }
            @Override
            public void onNativeClick(View view, NativeResponse response){
                String id = response.getCreativeId() + "";
                MonitorDataMan.getDataMan().transfer(id, "edushu-booklist-click");
            }
        });
        listView.setAdapter(adAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        category = getIntent().getStringExtra("type");
        showType = getIntent().getStringExtra("showType");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
                // The list position is first lowered by one, then mapped by the ad adapter back to
                // an index in the book adapter. A null item is ignored.
                Book book = (Book) adapter.getItem(adAdapter.getOriginalPosition(position-1));
                if(book!=null)
                    BookDetailActivity.openBookDetail(book, QuerySimpleCategoryBookActivity.this);
            }
        });
        TextView bt = (TextView)findViewById(R.id.bannerTitle);
        // A non-empty showType wins as the banner title. Otherwise the category is used, and with
        // neither the title is left unchanged.
        if(!TextUtils.isEmpty(showType))
            bt.setText(showType);
        else if(!TextUtils.isEmpty(category)){
            bt.setText(category);
        }
        loadQueryMore();

    }

    /**
     * Each Integer in the ad manager's position list becomes a fixed ad slot. An empty list builds
     * a positioning with no fixed slots.
     */
    private TataNativeAdPositioning.TataClientPositioning buildAdPositioning() {
        List list = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder singleCenteringPositioning = TataNativeAdPositioning.newBuilder();
        if(list.size() > 0){
            Iterator iter = list.iterator();
            while (iter.hasNext()){
                singleCenteringPositioning.addFixedPosition(((Integer)iter.next()).intValue());
            }
        }
        return singleCenteringPositioning.build();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first load happens once the activity is shown.
        if (adLoadPending){
            adLoadPending = false;
            adAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }

    public void loadQueryMore() {
        // With no usable category, the load-more indicator is stopped and pageIndex is not
        // advanced, so a later call can still start at page 0.
        if(TextUtils.isEmpty(category)||TextUtils.isEmpty(category.trim())){
            listView.stopLoadMore();
            return;
        }
        pageIndex++;
        BookDataMan.getBookDataMan().queryBooksBySimpleCategory(category,pageIndex, new HttpModuleHandleListener() {
            // On failure the index has already advanced, so the next load-more asks for the
            // following page and does not retry this one.
            public void onFail(Object requestCode, String message) {
                listView.stopLoadMore();
            }
            public void onComplete(Object requestCode, Object message) {
                List<Book> result = ((BooksList) message).getDatas();
                // A non-empty page is added to the end of the list. An empty or null page disables
                // pull-to-load, which ends paging.
                if(result!=null&&result.size()!=0)
                    adapter.updateTailNews(result);
                else
                    listView.setPullLoadEnable(false);
                listView.stopLoadMore();
            }
        });
    }


    public void loadData() {
        // This path needs at least two non-blank characters, while loadQueryMore accepts any
        // non-blank category.
        if(TextUtils.isEmpty(category)||category.trim().length()<2)
        {
            ToastUtil.show("请输入搜索关键值");
            return;
        }
        adapter.clear();
        adapter.notifyDataSetChanged();
        // Re-enables paging that an earlier empty result may have turned off.
        listView.setPullLoadEnable(true);
        adapter.keyword = category;
        listView.setVisibility(View.VISIBLE);
        // Resets to page 0 directly, so a later loadQueryMore call goes on with page 1.
        pageIndex = 0;
        // The category is saved to the query history before the request is sent, so it is recorded
        // even if the request fails.
        HistoryDataMan.getHistoryDataMan().addHistoryQueryKeyword(category);
        BookDataMan.getBookDataMan().queryBooksBySimpleCategory(category,pageIndex, new HttpModuleHandleListener() {
            public void onFail(Object requestCode, String message) {
                // Unlike loadQueryMore, a failure here disables further paging and does not call
                // stopLoadMore.
                listView.setPullLoadEnable(false);
            }
            public void onComplete(Object requestCode, Object message) {
                List<Book> result = ((BooksList) message).getDatas();
                // Clears again when the reply arrives, so books added between the request and the
                // reply are dropped. Only the empty branch calls notifyDataSetChanged here.
                adapter.clear();
                if(result!=null&&result.size()!=0)
                    adapter.updateTailNews(result);
                else{
                    listView.setPullLoadEnable(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    public void clearData() {
        adapter.clear();
        adapter.notifyDataSetChanged();

    }

    /**
     * Shows a list of strings, one row each. Its count and items come from the list given to the
     * constructor, not from the ArrayAdapter's own storage.
     */
    static class TipAdapter extends ArrayAdapter<String> {
        private List<String> tips;
        public TipAdapter(Context context,List<String> _tips) {
            super(context, 0);
            tips = _tips;
        }
        public int getCount() {
            return tips.size();
        }
        public String getItem(int position) {
            // Out-of-range positions return null instead of throwing, and getView then sets a null
            // text.
            return ((position < 0) || (position >= getCount())) ? null : tips.get(position);
        }
        public View createView(int position, ViewGroup vg) {
            return LayoutInflater.from(getContext()).inflate(R.layout.news_query_keyword_row, vg, false);
        }
        class ViewHolder {
            TextView title;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            String t = getItem(position);
            // A fresh row gets its TextView looked up once and stored as the tag. Recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = createView(position, parent);
                viewHolder = new ViewHolder();
                if (convertView != null) {
                    viewHolder.title= (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(viewHolder);
                }
            }
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
                if(viewHolder.title!=null)
                    viewHolder.title.setText(t);
            }
            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes on back, then still hands the event to the superclass, whose default
                // handling also sees the key.
                finish();
                break;
        }
        return super.onKeyDown(keyCode,event);
    }

}
