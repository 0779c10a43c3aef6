/*
 * Grid of textbook menu items, filtered to the category XiaoxueDataMan currently holds as the
 * selected one, with pull-to-refresh. Data comes first from a cached JSON array in preferences,
 * then from the server through loadCategories and CategoryHttpListener. showCategories rebuilds
 * the shared option list from every category seen, then filters the list in place to the current
 * category before handing it to the grid adapter. showJiaocaiDialog lists those options with a
 * check mark on the current category. The first load is gated by needsLoad and fires from onResume
 * or when the fragment becomes visible.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.tormevex.etool.R;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.util.MapConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    private GridView gridView;
    private View emptyView;
    private long lastRefreshTime = 0;

    private int pageIndex = 0;
    private int pageSize = 10;
    private TextView titleText;
    private XiaoxueMenuAdapter<XiaoxueMenuItem> adapter;

    SwipeRefreshLayout swipeRefresh;
    private boolean firstLoad = true;
    /**
     * One-shot flag: refreshIfNeeded clears it before loading, so later resumes or visibility
     * changes do not reload.
     */
    private boolean needsLoad = true;
    private boolean visibleFlag = true;
    private View titleBar;
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.xiaoxue_category_index, container, false);

        emptyView = view.findViewById(R.id.listViewBtn);

        gridView = (GridView) view.findViewById(R.id.list);

        adapter = new XiaoxueMenuAdapter<XiaoxueMenuItem>(getActivity(), new ArrayList<XiaoxueMenuItem>());
        gridView.setAdapter(adapter);

        titleBar = view.findViewById(R.id.titleBar);
        titleText = (TextView) view.findViewById(R.id.titleText);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        final TextView switchBtn = (TextView) view.findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(new ReloadClickListener(this));

        return view;
    }

    /**
     * Shared by reference with OptionAdapter, so a dialog opened after buildOptions lists the
     * latest categories.
     */
    private List<OptionItem> options = new ArrayList<OptionItem>();
    class OptionItem{
        public String name;
        public boolean selected;

        public OptionItem(String name, boolean selected){
            this.name = name;
            this.selected = selected;
        }
    }

    /**
     * builder.show() creates and displays the dialog in one step. The dialog is handed to each
     * listener so the cancel, confirm and item-click handlers can dismiss it.
     */
    final void showJiaocaiDialog() {
        View dv = LayoutInflater.from(getActivity()).inflate(R.layout.xiaoxue_jiaocai_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dv);
        final AlertDialog dialog = builder.show();

        final RadioGroup radioGroup = (RadioGroup)dv.findViewById(R.id.radioGroup);
        View cancelBtn = dv.findViewById(R.id.textView_sex_cancle);
        cancelBtn.setOnClickListener(new DismissClickListener(this, dialog));

        ListView listView = (ListView) dv.findViewById(R.id.xListView);
        final OptionAdapter adapter = new OptionAdapter(getActivity(), options);
        listView.setAdapter(adapter);

        View confirmBtn = dv.findViewById(R.id.textView_sex_sure);
        confirmBtn.setOnClickListener(new ConfirmClickListener(this, dialog));

        listView.setOnItemClickListener(new CategoryItemClickListener(this, adapter, dialog));
    }

    /**
     * Passes no items to ArrayAdapter and overrides getCount and getItem, so all rows come from
     * optionItems rather than ArrayAdapter's own storage.
     */
    class OptionAdapter extends ArrayAdapter{
        private List<OptionItem> optionItems;

        public Object getItem(int position) {
            return getOptionAt(position);
        }
        public OptionAdapter(Context context, List<OptionItem> optionItems) {
            super(context, 0);
            this.optionItems = optionItems;
        }
        public int getCount() {
            return optionItems.size();
        }

        /**
         * Returns null for any index outside 0 to count-1 instead of throwing.
         */
        public OptionItem getOptionAt(int i) {
            return i >= 0 && i < getCount() ? optionItems.get(i) : null;
        }

        public View createRow(int position, ViewGroup parent){
            OptionItem item = optionItems.get(position);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.option_check_row, parent, false);
            return v;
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
         * The argument must not be the adapter's own list: that list is cleared before copying,
         * which would leave it empty.
         */
        public void setOptions(List<OptionItem> options){
            optionItems.clear();
            optionItems.addAll(options);
            this.notifyDataSetChanged();
        }

        /**
         * Reuses the row and its holder when one is passed in. Otherwise it inflates
         * option_check_row and stores a holder in its tag. The check icon is shown when the item
         * name equals the current category, ignoring case; the selected flag is not consulted.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder convertViewHolder;
            OptionItem item = this.getOptionAt(position);

            String currentCategory = XiaoxueDataMan.getInstance().getJiaocaiCategory();

            if(convertView == null){
                convertView = this.createRow(position, parent);
                convertViewHolder = new OptionViewHolder();
                if (convertView != null){
                    convertViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                    convertViewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.checkBtn);
                    convertView.setTag(convertViewHolder);
                }
            }else {
                convertViewHolder = (OptionViewHolder) convertView.getTag();
            }

            if(convertView != null){
                // Re-reads the holder from the tag so both the new-row and reused-row paths use
                // the same holder.
                convertViewHolder = (OptionViewHolder) convertView.getTag();
                if(convertViewHolder.titleView != null){
                    convertViewHolder.titleView.setText(item.name);
                }
                // Requires a non-null current category. For example, current "A" and item "a"
                // shows the check icon.
                if(currentCategory.equalsIgnoreCase(item.name)){
                    convertViewHolder.checkIcon.setVisibility(View.VISIBLE);
                }else{
                    convertViewHolder.checkIcon.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        @Override
        public void clear() {
            optionItems.clear();
        }

        class OptionViewHolder {
            TextView titleView;
            ImageView checkIcon;
            View divider;
        }
    }

    public void showTitle() {
        String category = XiaoxueDataMan.getInstance().getJiaocaiCategory();
        titleText.setText(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows cached data first, then fetches from the server and updates the title. The flag is
     * cleared up front so this runs once.
     */
    public void refreshIfNeeded(){
        if(needsLoad){
            needsLoad = false;
            loadFromCache();
            fetchFromServer();
            showTitle();
        }
    }

    /**
     * This can be called before onCreateView. The gridView check then skips loading, and onResume
     * does it once the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(needsLoad && gridView != null){
                refreshIfNeeded();
            }
        }
    }

    /**
     * Reads the cached menus, stored as a JSON array with default "[]". The array is wrapped as
     * {"datas": ...} so MapConverter yields a map whose "datas" entry is the item list. A parse
     * error is logged and nothing is shown.
     */
    public void loadFromCache(){
        try {
            XiaoxueDataMan man = XiaoxueDataMan.getInstance();
            Class clazz = XiaoxueMenuItem.class;
            String prefix = XiaoxueDataMan.getPref("xuexiao_index_category_menus", "[]");
            prefix = "{\"datas\":" + prefix + "}";
            JSONObject obj = new JSONObject(prefix);
            Map map = MapConverter.fromJson(clazz, obj);
            List<XiaoxueMenuItem> categorys = (List<XiaoxueMenuItem>)map.get("datas");
            showCategories(categorys);
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        fetchFromServer();
    }

    /**
     * Turns the refresh spinner on before the request; the result goes to CategoryHttpListener.
     */
    private void fetchFromServer() {
        swipeRefresh.setRefreshing(true);
        XiaoxueDataMan.getInstance().loadCategories(new CategoryHttpListener(this));
    }

    /**
     * Options are built before filtering, so the dialog offers every category, not only the
     * current one. The filter then changes the caller's list in place. A null list is ignored.
     */
    public void showCategories(List<XiaoxueMenuItem> categorys) {
        if (categorys != null){
            if( categorys.size() > 0){
                emptyView.setVisibility(View.VISIBLE);
            }
            buildOptions(categorys);
            filterByCurrentGrade(categorys);
            adapter.replaceItems(categorys);
        }
    }

    /**
     * Keeps only items whose category equals the current one, ignoring case. For example, [A, B,
     * A] with current "a" leaves [A, A], and items with a null category are dropped. Clearing and
     * refilling changes the passed list itself.
     */
    private void filterByCurrentGrade(List<XiaoxueMenuItem> categorys) {
        String current = XiaoxueDataMan.getInstance().getJiaocaiCategory();
        List<XiaoxueMenuItem> items = new ArrayList<XiaoxueMenuItem>();
        for(int i=0;i<categorys.size();i++){
            if(current.equalsIgnoreCase(categorys.get(i).getCategory())){
                items.add(categorys.get(i));
            }
        }
        categorys.clear();
        categorys.addAll(items);
    }

    /**
     * Keeps categories in first-seen order, using the set only for membership. For example, [A, B,
     * A] gives options A and B. A null category becomes a single option.
     */
    private void buildOptions(List<XiaoxueMenuItem> categorys){
        options.clear();
        Set<String> uniquies = new HashSet<String>();

        for(XiaoxueMenuItem item : categorys){
            String category = item.getCategory();
            if(!uniquies.contains(category)){
                uniquies.add(category);
                options.add(new OptionItem(category, false));
            }
        }
    }

    /**
     * Inserts a header item, titled with the category, before the first item and before each point
     * where the category changes. The scan starts at 2 because 0 is now the first header and 1 is
     * its first item. After inserting, i advances twice to skip the header and the item it
     * precedes. For example, [A, A, B] becomes [hA, A, A, hB, B]. Every item after the first must
     * have a non-null category.
     */
    public void insertGroupHeaders(List<XiaoxueMenuItem> categorys){
        if(categorys.size() >= 1){
            String head = categorys.get(0).getCategory();
            XiaoxueMenuItem header = new XiaoxueMenuItem();
            header.setTitle(head);

            categorys.add(0, header);

            String flag = head;

            int i=2;
            while(i<categorys.size()){
                String category = categorys.get(i).getCategory();
                if(!category.equalsIgnoreCase(flag)){
                    header = new XiaoxueMenuItem();
                    header.setTitle(category);
                    categorys.add(i, header);

                    flag = category;
                    i++;
                }

                i++;
            }

            List<XiaoxueMenuItem> newList = new ArrayList<XiaoxueMenuItem>();
            for(XiaoxueMenuItem item : categorys){
                if(item.getCategory() == null){
                    newList.add(item);
                }else{
                    newList.add(item);
                }
            }

            categorys.clear();
            categorys.addAll(newList);
        }
    }

    @Override
    public void onLoadMore() {
    }
}
