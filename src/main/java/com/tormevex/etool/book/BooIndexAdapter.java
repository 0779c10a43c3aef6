/*
 * Shows books as rows with a download button and, in edit mode, a check box for choosing books.
 * Edit mode lives in the static BookDataMan.editable flag, so every reader of that flag sees the
 * same mode, while the chosen books are kept per adapter in selectionState, keyed by the book id
 * as a string. Tapping a check box flips that entry and rewrites the count in editTitle; callers
 * read the result through getSelectedBookIds and reset it with clearSelection.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookDownloadDataMan;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BooIndexAdapter<T> extends AbstractListAdapter<Book> {
	/**
	 * An entry set to false stays in the map, so counting must test each value, not just the key.
	 */
	private Map<String, Boolean> selectionState = new HashMap<String, Boolean>();
	private TextView editTitle;

	public BooIndexAdapter(Context context, List<Book> items) {
		super(context, items);
	}
	
	public void setEditTitle(TextView editTitle) {
		this.editTitle = editTitle;
	}

	/**
	 * Only the shared flag changes; rows show the new mode when getView runs again, for example
	 * after notifyDataSetChanged.
	 */
	public void setEditable(boolean editable) {
		BookDataMan.editable = editable;
	}

	public boolean isEditable() {
		return BookDataMan.editable;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.bookitem_row, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View topicRow = null;
		// A fresh row is inflated and its child views cached in a ViewHolder tag, so a recycled
		// row skips the findViewById lookups.
		if (convertView == null) {
			topicRow = createView(position, parent);
			ViewHolder vh = new ViewHolder();
			if (topicRow != null) {
				vh.titleView = (TextView) topicRow.findViewById(R.id.title);
				vh.mainImageView = (ImageView) topicRow.findViewById(R.id.mainimage);
				vh.downloadButton = (ImageView) topicRow.findViewById(R.id.downloadBtn);
				vh.deleteButton = (ImageView) topicRow.findViewById(R.id.deleteBtn);
				topicRow.setTag(vh);
			}

		} else {
			topicRow = convertView;
		}

		final Book item = getItem(position);
		if (topicRow != null) {
			final ViewHolder holder = (ViewHolder) topicRow.getTag();
			String title = item.getTitle();
			// Capitalises the first character; an empty title is left as it is.
			if (title.length() > 0) {
				title = Character.toUpperCase(title.charAt(0)) + title.substring(1);
			}
			holder.titleView.setText(title);
			if (holder.mainImageView!=null){
				ImageLoader2.display(holder.mainImageView, item.getMainImage());
			}
			
			// The listener is set again on every bind because a recycled row may now show a
			// different book; with no network it only shows a message, otherwise it hides the
			// button and caches the whole book.
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtil.isNetworkAvailable(AppContextHolder.get())){
				        ToastUtil.show("请检查网络连接，再重试");
				        return;
					}
					holder.downloadButton.setVisibility(View.GONE);
					BookDownloadDataMan.getBookDataMan().cacheAllBook(item);
				}
			});

			// The id string keys selectionState, so a reused row view still shows the check state
			// chosen for this book.
			final String id = String.valueOf(item.getId());
			if (BookDataMan.editable) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				if (isSelected(id))
					holder.deleteButton.setImageResource(R.drawable.btn_check_on);
				else
					holder.deleteButton.setImageResource(R.drawable.btn_check_normal);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
			}

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean selected = isSelected(id);
					selected = !selected;
					setSelected(id, selected);

					if (selected) {
						holder.deleteButton.setImageResource(R.drawable.btn_check_on);
					} else {
						holder.deleteButton.setImageResource(R.drawable.btn_check_normal);
					}

					updateSelectionCount();
				}
			});

		}

		return topicRow;
	}

	/**
	 * Counts true values only, e.g. {3=true, 7=false, 9=true} gives 2; editTitle is written
	 * without a null test, so setEditTitle must be called before any check box is tapped.
	 */
	void updateSelectionCount() {
		int count = 0;
		for (Entry<String, Boolean> entry : selectionState.entrySet()) {
			Boolean b = entry.getValue();
			if (b!=null && b) {
				count++;
			}
		}

		editTitle.setText("你已选中" + count + "本书");
	}

	/**
	 * Ids come back in HashMap order, not in list order.
	 */
	public List<String> getSelectedBookIds(){
		List<String> selectedIds = new ArrayList<String>();
		for (Entry<String, Boolean> entry : selectionState.entrySet()) {
			Boolean b = entry.getValue();
			if (b!=null && b) {
				selectedIds.add(entry.getKey());
			}
		}
		
		return selectedIds;
	}

	/**
	 * Rows and editTitle are not redrawn here.
	 */
	void clearSelection() {
		selectionState.clear();
	}

	final void setSelected(String text, boolean value) {
		selectionState.put(text, value);
	}

	final boolean isSelected(String text) {
		Boolean b = selectionState.get(text);
		return (b!=null && b);
	}

	class ViewHolder {
		TextView titleView;
		ImageView mainImageView;
		TextView extraLabel;
		TextView extraInfo;
		ImageView downloadButton;
		ImageView deleteButton;
	}

	public void addBooks(List<Book> books){
		
		// The old list is cleared even when books is null, and the view is told about the
		// change in either case.
		items.clear();
		if (books !=null){
			items.addAll(books);
		}
		this.notifyDataSetChanged();
		
	}

}
