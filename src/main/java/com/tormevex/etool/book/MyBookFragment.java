/*
 * Builds its whole layout in code: a header with the title and a translate button, and a list with
 * an empty-view message. The list is read again from the favorites database on every onResume and
 * after each deletion. loadFavoriteBooks changes the very list object the adapter was given, so
 * notifyDataSetChanged is enough to redraw it. The long-press and translate listeners get the
 * fragment itself, so they can reach books and loadFavoriteBooks.
 */
package com.tormevex.etool.book;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.db.BookHSQLDataMan;

import java.util.ArrayList;
import java.util.List;

/**
 * "My books": the online books on the user's shelf, each with a button that downloads it for
 * offline reading. Tapping a book opens its detail page, a long press offers to remove it, and the
 * header has a button to the translate tool.
 */
public class MyBookFragment extends Fragment {

    /**
     * Package-private and never reassigned here. The adapter and the long-press listener both read
     * this same object, so it may only be changed in place.
     */
    List<Book> books = new ArrayList<Book>();
    /**
     * Null until onCreateView runs, which is why loadFavoriteBooks checks it.
     */
    private BooIndexAdapter<Book> adapter;

    public MyBookFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int padding = DensityUtil.dip2px(getActivity(), 12);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getActivity());
        title.setText("我的书架");
        title.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 lets the title take all spare room, which pushes the translate
        // button to the right end.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView translateBtn = new TextView(getActivity());
        translateBtn.setText("翻译");
        translateBtn.setTextColor(Color.parseColor("#ff757a"));
        translateBtn.setOnClickListener(new TranslateClickListener(this));
        header.addView(translateBtn);
        root.addView(header);

        FrameLayout body = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        adapter = new BooIndexAdapter<Book>(getActivity(), books);
        adapter.setEditTitle(title);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the click position is the adapter position as it
                // stands.
                Book book = adapter.getItem(position);
                if (book != null) {
                    NewBookDetailActivity.openBookDetail(book, getActivity());
                }
            }
        });
        listView.setOnItemLongClickListener(new FavoriteBookItemLongClickListener(this));
        TextView emptyView = new TextView(getActivity());
        emptyView.setText("书架上还没有书");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.parseColor("#999999"));
        body.addView(listView);
        body.addView(emptyView);
        // Both views are stacked in the FrameLayout, and the list shows the message in its place
        // whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        // Zero height with weight 1 makes the body fill everything under the header.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up books added or removed while another screen was in
        // front.
        loadFavoriteBooks();
    }

    /**
     * Reads the shelf again and shows it.
     */
    void loadFavoriteBooks() {
        // Clearing first keeps each reload from adding the same books again.
        books.clear();
        books.addAll(BookHSQLDataMan.getDbDataManager().listFavoriteBooks());
        // Before onCreateView the list is still filled, and the adapter sees it once it is created
        // on the same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
