/*
 * Shows a list of strings in a dialog and reports the chosen row through a single
 * ListDialogCallback. onCreate builds a ListDialogAdapter over the items list. Separate tap and
 * long-press listener classes read this dialog's items and itemListener fields, pass the position
 * and text to the callback, then dismiss. Touching outside closes the dialog.
 */
package com.tormevex.etool.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.FontUtil;

import java.util.List;

public class ListDialog extends Dialog {


    private ListView listView;

    int layoutId = R.layout.sw_list_dialog;

    /**
     * The adapter and both listeners hold this same list reference, so a row position from the
     * ListView indexes directly into it.
     */
    List<String> items;

    ListDialogCallback itemListener;
    Context context;
    Activity activity;


    public void setItemListener(ListDialogCallback itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Alias for setItemListener; both set the one callback used for taps and long presses alike.
     */
    public void setCallback(ListDialogCallback l) { setItemListener(l); }

    public interface ListDialogCallback {
        public void click(int position, String item);
    }

    public ListDialog(Context context, List<String> items) {
        super(context, R.style.customMarketScoresDailogStyle);
        this.context = context;
        // Throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.items = items;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);

        // Uses getContext() rather than the context field; the Dialog's context carries the theme
        // passed to super.
        ListDialogAdapter adapter = new ListDialogAdapter(getContext(), items);
        listView = (ListView) findViewById(R.id.operateList);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);

        listView.setOnItemLongClickListener(new ListDialogItemLongClickListener(this));
        listView.setOnItemClickListener(new ListDialogItemClickListener(this));


    }


    /**
     * Adapter with a single row type. It inflates sw_list_row and caches the row's title and
     * separator views in a ViewHolder stored as the row's tag.
     */
    class ListDialogAdapter extends BaseAdapter {


        private List<String> items;

        private Context context;
        @SuppressWarnings("unused")
        private LayoutInflater inflater;

        public ListDialogAdapter(Context context, List<String> items) {
            super();
            this.items = items;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return getItemAt(index);
        }

        public String getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the item id.
            return index;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        public View createRowView(int position, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.sw_list_row, parent, false);
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            String item = getItemAt(index);

            // A new row is inflated only when ListView offers no recycled view. A recycled row
            // already carries the ViewHolder tag set in this branch, and its font was applied once
            // here.
            if (view == null) {
                view = createRowView(index, parent);
                ViewHolder holder = new ViewHolder();
                if (view != null) {
                    holder.titleView = (TextView) view.findViewById(R.id.title);
                    holder.separatorView = view.findViewById(R.id.sep);
                    FontUtil.applyFont(holder.titleView);
                    view.setTag(holder);
                }
            }
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();

                if (holder.titleView != null) {
                    holder.titleView.setText(item);
                }

                if (holder.separatorView != null) {
                    // Hides the divider under the last row only: with 3 items, rows 0 and 1 show
                    // it and row 2 does not. The else branch shows it again because a recycled row
                    // may have had it hidden.
                    if (index == items.size() - 1) {
                        holder.separatorView.setVisibility(View.GONE);
                    } else {
                        holder.separatorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            return view;
        }

        class ViewHolder {
            TextView titleView;
            View separatorView;
        }
    }
}
