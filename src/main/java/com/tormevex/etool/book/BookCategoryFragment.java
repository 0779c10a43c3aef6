/*
 * Fragment form of the category grid, with the same cache-then-server loading, pull-to-refresh and
 * three-column layout, its views built in onCreateView. It adds a second trigger: becoming visible
 * to the user with an empty grid starts a server fetch, once the views exist. All loading paths
 * end in refreshPullData, which pads the list with fixListMenu and copies it into topicList for
 * the adapter.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookCategoryItem;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private GridView topicGrid;
	private List<BookCategoryItem> topicList = new ArrayList<BookCategoryItem>();
	private BookCategoryAdapter<BookCategoryItem> bookSimpleCategoryAdapter;
	
    SwipeRefreshLayout mRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View pageView = inflater.inflate(R.layout.book_category_index, container, false);
        
		topicGrid = (GridView) pageView.findViewById(R.id.topicList);
		// The adapter holds topicList itself, so later loads only refill that list and notify.
		bookSimpleCategoryAdapter = new BookCategoryAdapter<BookCategoryItem>(getActivity(), topicList);
		topicGrid.setAdapter(bookSimpleCategoryAdapter);
		topicGrid.setVerticalScrollBarEnabled(false);
		
		mRefreshLayout = (SwipeRefreshLayout) pageView.findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
		
		return pageView;
	}
	
    @SuppressLint("NewApi")
	public void setOverScrollMode(){
    	topicGrid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Cache first; the server is asked only when the cache leaves the grid empty.
		if (topicList.size() < 1){
			loadCache();
			if (topicList.size() < 1){
				refreshCategories();
			}
		}
	}
	
	public void loadCache() {
		try {
			// The stored value is a bare JSON array, so it is wrapped under a datas key for
			// MapConverter to return as a list; with nothing stored the default [] yields no
			// categories.
			String data = "{\"datas\":"+SuperDataMan.getPref("book_index_simplecategory_menus", "[]")+"}";
			Map map = MapConverter.parse(BookCategoryItem.class, new JSONObject(data));
			List<BookCategoryItem> items = (List<BookCategoryItem>) map.get("datas");
			refreshPullData(items);
		} catch (JSONException e) {
			Log.w("cache", e);
		}
	}

	public void refreshPullData(List<BookCategoryItem> items) {
		// A null result changes nothing, and the refresh indicator keeps spinning.
		if (items != null) {
			mRefreshLayout.setRefreshing(false);

			// Items is padded in place before the copy, so topicList holds header and blank cells
			// too.
			fixListMenu(items);
			topicList.clear();
			topicList.addAll(items);
			bookSimpleCategoryAdapter.notifyDataSetChanged();;
		}
	}
	
	// Lays the items out in a 3-column grid: each category starts on a new row with its title and two blank cells
	public void fixListMenu(List<BookCategoryItem> items){
		if(items.size()<1)return;
		List<BookCategoryItem> rtn = new ArrayList<BookCategoryItem>();

		String lastTitle = "";
		int count = 0;
		for (int i=0; i<items.size(); i++){
			BookCategoryItem archin = items.get(i);
			// Items without a category are skipped entirely.
			if (archin.getCategory() == null) continue;
			if (!lastTitle.equalsIgnoreCase(archin.getCategory())) {
				// Blanks finish the previous category's row: after 4 items count is 4, 4 % 3 = 1,
				// so 3 - 1 = 2 blanks; after 3 items the remainder 3 is turned into 0.
				int remian = 3 - (count%3);
				if (remian == 3) remian = 0;
				for (int j = 0; j < remian; j++) {
					BookCategoryItem addempty = new BookCategoryItem();
					rtn.add(addempty);
				}
				
				BookCategoryItem addtitle = new BookCategoryItem();
				addtitle.setTitle(archin.getCategory());
				rtn.add(addtitle);

				BookCategoryItem addempty = new BookCategoryItem();
				rtn.add(addempty);

				BookCategoryItem addtitleend = new BookCategoryItem();
				rtn.add(addtitleend);
				
				rtn.add(archin);
				// The item just added after the header is the first cell of its category.
				count = 1;
				lastTitle = archin.getCategory();
			} else {
				count++;
				rtn.add(archin);
			}
		}
		
		items.clear();
		items.addAll(rtn);
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			// topicGrid is null until onCreateView runs, and mRefreshLayout is set there too, so
			// this skips the fetch before the views exist and when categories are already shown.
			if (!(topicGrid == null || topicList.size() > 0)){
				refreshCategories();
			}
		}
	}

	private void refreshCategories() { 
		// The indicator is turned off by refreshPullData when the callback delivers a non-null
		// list.
		mRefreshLayout.setRefreshing(true);
		
		BookDataMan.getBookDataMan().listCategoryIndex(new BusinessCallback() {

			@Override
			public Object success(Object data) {
				List<BookCategoryItem> topics = (List<BookCategoryItem>) data;
				refreshPullData(topics);
				
				return null;
			}
			
		});
	}

    @Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onRefresh() {
		refreshCategories();
	}

}
