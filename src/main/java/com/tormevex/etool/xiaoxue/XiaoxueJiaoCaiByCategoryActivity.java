/*
 * Shows a grid of textbook menu items for the category currently selected in XiaoxueDataMan, plus
 * a dialog listing every category. On the first resume, the cached menu JSON array is wrapped as
 * {"datas": ...} and converted to XiaoxueMenuItem objects. showMenus first collects the distinct
 * categories into the shared categories list used by the dialog. It then filters the list in place
 * down to the selected category and hands it to the grid adapter. Pull-to-refresh asks
 * XiaoxueDataMan.loadCategories for new menus through CategoryMenuListener.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.ui.listview.EListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueJiaoCaiByCategoryActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,
		EListView.OnLoadMoreListener {
	private TextView titleView;

	private GridView gridView;

	private XiaoxueMenuAdapter<XiaoxueMenuItem> adapter;

	private View listToggle;

	SwipeRefreshLayout swipeContainer;

	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxue_bycategory_index);

		listToggle = findViewById(R.id.listViewBtn);
		gridView = (GridView) findViewById(R.id.list);
		// The grid starts empty; showMenus replaces its contents.
		adapter = new XiaoxueMenuAdapter<XiaoxueMenuItem>(this, new ArrayList<XiaoxueMenuItem>());
		gridView.setAdapter(adapter);
		titleView = (TextView) findViewById(R.id.titleText);

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeContainer.setOnRefreshListener(this);

		swipeContainer.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		((TextView) findViewById(R.id.switchBtn))
				.setOnClickListener(new JiaoCaiClickListener(this));
	}

	/**
	 * Shared with the dialog's CategoryAdapter, which keeps this same list object, so changes
	 * through either side affect both.
	 */
	private List<CategoryItem> categories = new ArrayList<CategoryItem>();

	// 展示目录选择
	final void showCategoryDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.xiaoxue_jiaocai_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(textEntryView);
		final AlertDialog show = builder.show();

		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);

		View v = textEntryView.findViewById(R.id.textView_sex_cancle);
		v.setOnClickListener(new JiaoCaiDismissListener(this, show));

		ListView lv = (ListView) textEntryView.findViewById(R.id.xListView);
		CategoryAdapter adapter = new CategoryAdapter(XiaoxueJiaoCaiByCategoryActivity.this, categories);
		lv.setAdapter(adapter);

		v = textEntryView.findViewById(R.id.textView_sex_sure);
		v.setOnClickListener(new JiaoCaiConfirmClickListener(this, show));

		lv.setOnItemClickListener(new JiaoCaiCategoryItemClickListener(this, adapter, show));
	}

	/**
	 * selected is always false as built by buildCategories; the check mark in getView comes from
	 * XiaoxueDataMan's selected category instead.
	 */
	class CategoryItem {
		public CategoryItem(String title2, boolean b) {
			title = title2;
			selected = b;
		}

		public boolean selected;

		public String title;
	}

	/**
	 * Keeps its own list and overrides getCount, getItem and getView, so ArrayAdapter's internal
	 * storage, created empty by super(context, 0), is never used.
	 */
	class CategoryAdapter extends ArrayAdapter {
		private List<CategoryItem> items;

		@Override
		public Object getItem(int i) {
			return getItemAt(i);
		}

		public CategoryAdapter(Context context, List<CategoryItem> categories) {
			super(context, 0);
			this.items = categories;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns null for positions outside 0..count-1 instead of throwing.
		 */
		public CategoryItem getItemAt(int postion) {
			if (postion >= 0 && postion < getCount()) {
				return items.get(postion);
			} else {
				return null;
			}
		}

		public View inflateRow(int position, ViewGroup viewGroup) {
			CategoryItem item = items.get(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			return inflater.inflate(R.layout.option_check_row, viewGroup, false);
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * 清空旧的row, 设置新的row
		 */
		public void replaceItems(List<CategoryItem> list) {
			// The list is cleared before copying, so passing the adapter's own list leaves it
			// empty.
			items.clear();
			items.addAll(list);

			notifyDataSetChanged();
		}

		class RowHolder {
			View rowView;
			TextView titleView;
			ImageView checkView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Recycled rows reuse the RowHolder stored in their tag. The check mark shows only on
			// the row whose title equals the selected category, ignoring case.
			CategoryItem fileTemplate = getItemAt(position);
			String selectedCategory = XiaoxueDataMan.getXiaoxueDataMan().getSelectedCategory();

			if (convertView == null) {
				convertView = inflateRow(position, viewGroup);
				RowHolder rowHolder = new RowHolder();
				if (convertView != null) {
					rowHolder.titleView = (TextView) convertView.findViewById(R.id.title);
					rowHolder.checkView = (ImageView) convertView.findViewById(R.id.checkBtn);
					convertView.setTag(rowHolder);
				}
			}

			if (convertView != null) {
				RowHolder rowHolder = (RowHolder) convertView.getTag();
				if (rowHolder.titleView != null) {
					rowHolder.titleView.setText(fileTemplate.title);
				}

				// 当前选中的分类显示勾选
				if (selectedCategory.equalsIgnoreCase(fileTemplate.title)) {
					rowHolder.checkView.setVisibility(View.VISIBLE);
				} else {
					rowHolder.checkView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public void clear() {
			// Empties the list without notifying; replaceItems is the method that triggers a
			// redraw.
			items.clear();
		}
	}

	public void updateTitle() {
		String switchedCategory = XiaoxueDataMan.getXiaoxueDataMan().getSelectedCategory();
		titleView.setText(switchedCategory);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadIfFirst();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs once per activity instance; the title is set after the cached menus are shown.
	 */
	public void loadIfFirst() {
		if (firstLoad) {
			firstLoad = false;

			loadCachedMenus();
			updateTitle();
		}
	}

	public void loadCachedMenus() {
		try {
			// The default "[]" becomes {"datas":[]}, giving an empty list, so nothing is filtered
			// and the list toggle is not shown. Only JSON errors are caught and logged.
			String value = XiaoxueDataMan.getXiaoxueDataMan().getPref("xuexiao_index_category_menus", "[]");
			String temp = "{\"datas\":" + value + "}";

			Map<String, Object> categoryMap = MapConverter.toBeanMap(XiaoxueMenuItem.class, new JSONObject(temp));
			List<XiaoxueMenuItem> menuItemData = (List<XiaoxueMenuItem>) categoryMap.get("datas");
			showMenus(menuItemData);
		} catch (JSONException e) {
			Log.w("cache", e);
		}
	}

	@Override
	public void onRefresh() {
		refreshMenus();
	}

	private void refreshMenus() {
		// The spinner is switched on here; nothing in this class switches it off.
		swipeContainer.setRefreshing(true);

		XiaoxueDataMan.getXiaoxueDataMan().loadCategories(new CategoryMenuListener(this));
	}

	public void showMenus(List<XiaoxueMenuItem> datas) {
		if (datas != null) {
			// 展示数据
			if (datas.size() > 0) {
				// Visibility is decided before filtering, so the toggle appears whenever any menu
				// exists, even if none match the category; it is never hidden here.
				listToggle.setVisibility(View.VISIBLE);
			}

			// Categories are built before filtering so the dialog lists every category, not just
			// the selected one.
			buildCategories(datas);
			filterByCategory(datas);

			adapter.replaceItems(datas);
		}
	}

	/**
	 * Filters in place, ignoring case: for categories [A, B, a] with "A" selected, the first and
	 * third items remain.
	 */
	private void filterByCategory(List<XiaoxueMenuItem> datas) {
		String selectedCategory = XiaoxueDataMan.getXiaoxueDataMan().getSelectedCategory();
		List<XiaoxueMenuItem> list = new ArrayList<XiaoxueMenuItem>();
		for (int i = 0; i < datas.size(); i++) {
			String category1 = datas.get(i).getCategory();
			if (selectedCategory.equalsIgnoreCase(category1)) {
				list.add(datas.get(i));
			}
		}

		datas.clear();
		datas.addAll(list);
	}

	/**
	 * Set up main titles
	 * 
	 * @param datas
	 */
	private void buildCategories(List<XiaoxueMenuItem> datas) {
		// Collects distinct categories in first-seen order; the set is case-sensitive, so "A" and
		// "a" become two entries.
		categories.clear();
		Set<String> cateogries = new HashSet<String>();
		for (XiaoxueMenuItem menuItem : datas) {
			String category = menuItem.getCategory();
			if (!cateogries.contains(category)) {
				cateogries.add(category);

				categories.add(new CategoryItem(category, false));
			}
		}
	}

	/**
	 * 插入title, 插入分组的提示
	 * 
	 * @param datas
	 */
	public void insertHeaders(List<XiaoxueMenuItem> datas) {
		String preCategory = null;

		if (datas.size() >= 1) {
			String category = datas.get(0).getCategory();
			preCategory = category;
			XiaoxueMenuItem item = new XiaoxueMenuItem();
			item.setTitle(preCategory);
			datas.add(0, item);
		}

		for (int i = 2; i < datas.size(); i++) {
			String category = datas.get(i).getCategory();
			if (!category.equalsIgnoreCase(preCategory)) {
				XiaoxueMenuItem item = new XiaoxueMenuItem();
				item.setTitle(category);
				datas.add(i, item);

				i++;

				preCategory = category;
			}
		}

		List<XiaoxueMenuItem> list = new ArrayList<XiaoxueMenuItem>();
		for (XiaoxueMenuItem item : datas) {
			if (item.getCategory() == null) {
				list.add(item);
				continue;
			}

			list.add(item);
		}

		datas.clear();
		datas.addAll(list);
	}

	@Override
	public void onLoadMore() {
	}
}
