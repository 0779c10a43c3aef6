/*
 * List adapter over path strings for browsing files to import. Paths ending in .txt, .epub, .html
 * or .htm get a detailed row with an icon, size, time and selection checkbox, while any other path
 * gets a plain name row with a generic icon. Selection state lives in selectedCount and
 * selectedFiles. FileCheckClickListener keeps both in step with LocalBookManager2 and reports them
 * through the SelectionListener. Paths the manager already holds show a loaded label instead of a
 * checkbox.
 */
package com.tormevex.etool.localbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.common.util.FileSizeFormatter;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.util.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter<T> extends AbstractListAdapter<String> {

	/**
	 * Called after each accepted toggle with the new count and the adapter's own selectedFiles
	 * list, passed directly rather than copied.
	 */
	public interface SelectionListener {
		void onSelectionChanged(int count, List<String> selectedFiles);
	}

	SelectionListener listener;

	public FileListAdapter(Context context, List<String> files, SelectionListener lnr) {
		super(context, files);
		listener = lnr;
	}

	/**
	 * FileCheckClickListener adjusts this by one per toggle, alongside selectedFiles.
	 */
	int selectedCount = 0;
	private boolean editable = true;
	List<String> selectedFiles = new ArrayList<String>();

	class FileViewHolder {
		TextView fileNameView;
		ImageView typeIcon;
		TextView timeView;
		TextView sizeView;
		CheckBox checkBox;
		TextView loadedView;
	}

	/**
	 * Returns type 0 for text-like files and 1 otherwise. Both this and inflateItemView use
	 * isTextFile, so a recycled view has the layout its type expects.
	 */
	@Override
	public int getItemViewType(int position) {
		String abook = (String) getItem(position);

		if (isTextFile(abook)) {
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

		String abook = (String) getItem(position);

		LayoutInflater lif = LayoutInflater.from(getContext());
		if (isTextFile(abook)) {
			view = lif.inflate(R.layout.local_filename_row, parent, false);
		} else {
			view = lif.inflate(R.layout.local_file_row, parent, false);
		}

		return view;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		FileViewHolder vh = null;

		// Only a newly inflated row gets a new holder; a recycled row reuses the holder stored in
		// its tag.
		if (v == null) {
			v = inflateItemView(position, parent);

			vh = new FileViewHolder();

			if (v != null) {
				vh.fileNameView = (TextView) v.findViewById(R.id.fileName);
				vh.sizeView = (TextView) v.findViewById(R.id.fileSize);
				vh.timeView = (TextView) v.findViewById(R.id.fileTime);
				vh.typeIcon = (ImageView) v.findViewById(R.id.fileTypeIV);
				vh.checkBox = (CheckBox) v.findViewById(R.id.saveIV);
				vh.loadedView = (TextView) v.findViewById(R.id.loadedText);

				v.setTag(vh);
			}
		}
		String fileName = (String) getItem(position);

		if (v != null) {
			vh = (FileViewHolder) v.getTag();

			if (isTextFile(fileName)) {

				File file = new File(fileName);
			
				String lowerName = fileName.toLowerCase();
				
				if (lowerName.endsWith(".txt")) {
					vh.typeIcon.setImageResource(R.drawable.ic_txt);
				} else if (lowerName.endsWith(".epub")) {
					vh.typeIcon.setImageResource(R.drawable.ic_epub);
				} else if (lowerName.endsWith(".html") || lowerName.endsWith(".htm")) {
					vh.typeIcon.setImageResource(R.drawable.ic_html);
				}
	
				
				// Keeps the part after the last slash, so /sdcard/books/a.txt gives a.txt. A path
				// with no slash is kept whole, because lastIndexOf returns -1.
				int last = fileName.lastIndexOf("/");
				String shortName = fileName.substring(last + 1);

				vh.fileNameView.setText(shortName);
				vh.sizeView.setText("大小:  " + FileSizeFormatter.format(file.length()));
				vh.timeView.setText("创建时间:  " + DateFormatter.format(file.lastModified()));

				vh.checkBox.setVisibility(View.VISIBLE);
				// A new listener is attached on each bind so it carries the current position and
				// file even when the row view is recycled.
				vh.checkBox.setOnClickListener(new FileCheckClickListener(this, position, file, vh));
				
				// Files already in the library show a "loaded" label in place of the checkbox.
				// Otherwise the checkbox shows whether the file is currently selected.
				if ( LocalBookManager2.getInstance().checkBookExists(fileName) ) {
					vh.checkBox.setVisibility(View.GONE);
					vh.loadedView.setVisibility(View.VISIBLE);
				} else {
					// Checks both the path as given and its absolute form, because selectedFiles
					// holds whatever string the listener read from the list.
					vh.checkBox.setChecked(selectedFiles.contains(fileName) || selectedFiles.contains(file.getAbsolutePath()));
					vh.checkBox.setVisibility(View.VISIBLE);
					vh.loadedView.setVisibility(View.GONE);
				}

			} else {
				int last = fileName.lastIndexOf("/");

				vh.fileNameView.setText(fileName.substring(last + 1));
				vh.typeIcon.setImageResource(R.drawable.ic_file);
			}
		}
		return v;
	}

	/**
	 * Trims and lowercases before the suffix test, so " Book.EPUB " counts as a text file.
	 */
	public boolean isTextFile(String fileName) {
		fileName = fileName.trim().toLowerCase();
		return fileName.endsWith(".txt") || fileName.endsWith(".epub") || fileName.endsWith(".html") || fileName.endsWith(".htm");
	}

	/**
	 * 5 × 1024 × 1024 = 5,242,880 bytes; FileCheckClickListener refuses non-EPUB files longer than
	 * this.
	 */
	int maxFileSize = 5 * 1024 * 1024;

	public void refresh() {
		this.notifyDataSetChanged();
	}

	public void setEditable(boolean edit) {
		this.editable = edit;
	}

}
