/*
 * Shows the imported local books in a grid, with an empty-state image and message when there are
 * none. The adapter is built over this fragment's own books list, so setBooks refills that list in
 * place and notifies the adapter. Reloads are never run directly: onResume, becoming visible with
 * an empty list, and resetList all post MyLocalBookLoadRunnable 100 ms later on the main-thread
 * handler.
 */
package com.tormevex.etool.localbook;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.BitmapLoader;
import com.tormevex.etool.localbook.store.BookEntry;

import java.util.ArrayList;
import java.util.List;

public class MyLocalBookFragment extends Fragment {
	private View headBar;
	private TextView finishBtn;
	private View closeBtn;
	private TextView titleText;
	private View bookMallButton;
	private View addButton;
	private ImageView emptyImage;
	private TextView emptyText;
	
	private boolean refreshEnabled = true;

	LocalBookAdapter<BookEntry> adapter;
	ArrayList<BookEntry> books = new ArrayList<BookEntry>();
	
	private GridView gridView;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View root = inflater.inflate(R.layout.local_book_index, container, false);
	    emptyImage = (ImageView)root.findViewById(R.id.emptyIV);
		emptyText = (TextView)root.findViewById(R.id.TextView_empty);
		emptyText.setText("还没添加本地文件");
		Bitmap bitmap = BitmapLoader.loadBitmap(getActivity(), R.drawable.emptystates_localfile);
		emptyImage.setImageBitmap(bitmap);

	    headBar = root.findViewById(R.id.headBar);
	    finishBtn = (TextView)root.findViewById(R.id.editFinishedBtn_localbook);
		closeBtn = root.findViewById(R.id.editCloseBtn);
	    gridView = (GridView)root.findViewById(R.id.topicList);
		// The grid shows the emptyll view whenever the adapter has no items.
		gridView.setEmptyView(root.findViewById(R.id.emptyll));
	    
	    
	    titleText = (TextView)root.findViewById(R.id.editTitle);

	    disableOverScroll();
 	   	
 	   	bookMallButton = root.findViewById(R.id.bookMallBtn);
 	 	bookMallButton.setOnClickListener(new MyLocalBookClickListener(this));	

 	 	adapter = new LocalBookAdapter<BookEntry>(getActivity(), books);
		adapter.setCountView(titleText);
 	 	gridView.setAdapter(adapter);
 	 	gridView.setOnItemClickListener(new MyLocalBookItemClickListener(this));
 	 	gridView.setOnItemLongClickListener(new MyLocalBookItemLongClickListener(this));

 	 	closeBtn.setOnClickListener(new MyLocalBookNoOpClickListener(this));

		addButton = root.findViewById(R.id.btn_addLocalBook);
		addButton.setOnClickListener(new MyLocalBookHelpClickListener(this));

	    return root;
	}

	/**
	 * setOverScrollMode requires API 9; the annotation only silences lint's minimum-API check.
	 */
	@SuppressLint("NewApi")
	public void disableOverScroll() {
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
        
		scheduleRefresh();
		
	}

	/**
	 * The hint can arrive before onCreateView, while gridView is still null, and then nothing is
	 * scheduled; no refresh is scheduled either when books already holds entries.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (gridView != null) {
				if (books.size() < 1) {
					scheduleRefresh();
				}
			}
		}
	}
	
	/**
	 * Jumps back to the first item, then schedules a reload; it does nothing before the view
	 * exists.
	 */
	public void resetList() {
		if (gridView != null) {
			gridView.setSelection(0);
			
			scheduleRefresh();
		}
	}
	
	/**
	 * Each call posts one more runnable, so calls made close together start more than one load.
	 */
	final void scheduleRefresh() {
		handler.postDelayed(new MyLocalBookLoadRunnable(this), 100);
	}
	
	/**
	 * Refills the list the adapter was created with; assigning a new list to the field would leave
	 * the adapter showing the old one. Passing this.books itself would empty it, since clear runs
	 * before addAll.
	 */
	public void setBooks(List<BookEntry> books) {
		this.books.clear();
		this.books.addAll(books);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public interface RefreshListener{
		public void onRefresh();
	}
}
