/*
 * Adapter for the local bookshelf. An entry of type "add" gets its own row layout, and every other
 * BookEntry gets a row with a title, cover and check button. Check state is held in a string-keyed
 * map that BookCheckClickListener fills with each book's local path, and updateCountText,
 * getCheckedTitles and isChecked all read that map. Whether check buttons show depends on the
 * static BookDataMan.editableAtLocal flag.
 */
package com.tormevex.etool.localbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.util.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LocalBookAdapter<T> extends AbstractListAdapter<BookEntry> {

	/**
	 * A key mapped to false counts as unchecked, the same as a missing key; clearChecked empties
	 * the whole map.
	 */
	private Map<String, Boolean> checks = new HashMap<String, Boolean>();

	private TextView countTV;

	class BookViewHolder {
		ImageView mainImage;
		TextView titleTV;
		TextView subTitleTV;
		TextView detailTV;
		ImageView downBtn, deleteBtn;
	}

	public LocalBookAdapter(Context context, List<BookEntry> books) {
		super(context, books);
	}

	public void setCountView(TextView countTV) {
		this.countTV = countTV;
	}

	/**
	 * Writes a static field, so the change is seen by every adapter and every other reader of
	 * BookDataMan, not just this one.
	 */
	public void setEditableAtLocal(boolean editable) {
		BookDataMan.editableAtLocal = editable;
	}

	public boolean isEditableAtLocal()
	{
		return BookDataMan.editableAtLocal;
	}
	
	@Override
	public int getItemViewType(int position) {
		BookEntry abook = items.get(position);

		if ("add".equalsIgnoreCase(abook.getType())) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View inflateItemView(int position, ViewGroup parent) {
		View view = null;

		BookEntry abook = items.get(position);

		LayoutInflater lif = LayoutInflater.from(getContext());
		if ("add".equalsIgnoreCase(abook.getType())) {
			view = lif.inflate(R.layout.localbookitem_addrow, parent, false);
		} else {
			view = lif.inflate(R.layout.localbookitem_row, parent, false);
		}

		return view;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		BookViewHolder vh = null;

		if (v == null) {
			v = this.inflateItemView(position, parent);

			vh = new BookViewHolder();

			if (v != null) {
				vh.titleTV = (TextView) v.findViewById(R.id.title);
				vh.mainImage = (ImageView) v.findViewById(R.id.mainimage);
				vh.downBtn = (ImageView) v.findViewById(R.id.downloadBtn);
				vh.deleteBtn = (ImageView) v.findViewById(R.id.deleteBtn);

				v.setTag(vh);
			}
		}
		BookEntry bo = (BookEntry) getItem(position);

		if (v != null) {
			vh = (BookViewHolder) v.getTag();

			// Rows for which isAdd() is true are returned without binding any data.
			if (bo.isAdd() != true) {
				String title = bo.getTitle();
				// Capitalises the first letter, for example "abc" becomes "Abc". An empty title
				// is left as it is.
				if (title.length() > 0)
					title = Character.toUpperCase(title.charAt(0)) + title.substring(1);
				
				String lp = bo.getLocalPath();

				if (vh.titleTV != null)
					vh.titleTV.setText(title);
				if (vh.mainImage != null) {
					if ( !TextUtils.isEmpty(bo.getMainImage())) {
						// The tag remembers which image path the view is showing, so a recycled
						// view that already shows this cover skips the reload. A null tag becomes
						// the string "null" here.
						String mi = String.valueOf(vh.mainImage.getTag());

						if (!mi.equalsIgnoreCase(bo.getMainImage())) {

							Bitmap bm = BitmapLoader.load(this.getContext(), bo.getMainImage());
							if (bm != null) {
								vh.mainImage.setImageBitmap(bm);
								vh.mainImage.setTag(bo.getMainImage());
							} else {
								// Shows the placeholder and clears the tag after a failed load, so
								// a later bind tries to load the image again.
								vh.mainImage.setImageResource(R.drawable.book_no_image);
								vh.mainImage.setTag(null);
							}
						}
					} else {
						// With no cover path, .epub and .txt books get the placeholder; for any
						// other extension, a recycled view keeps whatever image it last had.
						vh.mainImage.setTag(null);
						if(lp.toLowerCase().endsWith(".epub"))
						{
							vh.mainImage.setImageResource(R.drawable.book_no_image);
						}
						else if(lp.toLowerCase().endsWith(".txt"))
						{
							vh.mainImage.setImageResource(R.drawable.book_no_image);
							
						}
					}
				}
				if (vh.deleteBtn != null) {
					if (BookDataMan.editableAtLocal) {
						vh.deleteBtn.setVisibility(View.VISIBLE);
						vh.downBtn.setVisibility(View.GONE);

						if (this.isChecked(lp))
							vh.deleteBtn.setImageResource(R.drawable.btn_check_on);
						else
							vh.deleteBtn.setImageResource(R.drawable.btn_check_normal);
					} else {
						vh.deleteBtn.setVisibility(View.GONE);
					}

					// Attached even when the button is hidden, with a fresh listener on each bind
					// so it refers to this row's local path.
					vh.deleteBtn.setOnClickListener(new BookCheckClickListener(this, lp, vh));
				}
			}
		}
		return v;
	}

	/**
	 * Counts the map entries set to true and writes that number into the label. setCountView must
	 * have supplied the TextView before this is called.
	 */
	void updateCountText() {

		int count = 0;

		Iterator<Entry<String, Boolean>> bnbs = checks.entrySet().iterator();

		while (bnbs.hasNext()) {
			Entry<String, Boolean> bnb = bnbs.next();

			Boolean del = bnb.getValue();

			if (del != null && del.booleanValue()) {
				count++;
			}
		}

		this.countTV.setText("已选中" + count + "本书");

	}

	/**
	 * Returns the stored keys that are checked; these are local paths when BookCheckClickListener
	 * set them. The order follows the HashMap and is unspecified.
	 */
	public List<String> getCheckedTitles() {
		List<String> titles = new ArrayList<String>();

		Iterator<Entry<String, Boolean>> bnbs = checks.entrySet().iterator();

		while (bnbs.hasNext()) {
			Entry<String, Boolean> bnb = bnbs.next();

			Boolean del = bnb.getValue();

			if (del != null && del.booleanValue()) {
				titles.add(bnb.getKey());
			}
		}

		return titles;
	}

	void clearChecked() {
		checks.clear();
	}

	public void setChecked(String title, boolean chked) {
		checks.put(title, chked);
	}

	boolean isChecked(String title) {
		Boolean del = checks.get(title);

		if (del != null && del.booleanValue()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Notifies the view only when bs is non-null, so a null argument empties the list without a
	 * notification.
	 */
	public void replaceItems(List<BookEntry> bs) {
		items.clear();

		if (bs != null) {
			items.addAll(bs);

			this.notifyDataSetChanged();
		}
	}
}
