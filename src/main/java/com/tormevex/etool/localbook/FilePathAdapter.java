/*
 * List adapter whose items store a file as its name and parent path joined by '#'. Items whose
 * rebuilt path ends in '/' show the path as a ' > '-separated trail. Other items show a file row
 * with an icon, size, time and a checkbox whose meaning depends on selectionMode. The adapter also
 * implements SectionIndexer over '#' plus A to Z, so a fast-scroll index can jump to the first
 * item matching a letter.
 */
package com.tormevex.etool.localbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.common.util.FileSizeFormatter;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.util.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePathAdapter<T> extends AbstractListAdapter<String> implements View.OnClickListener, SectionIndexer {

	public interface SelectionListener {
		void onSelectionChanged(int count, List<String> selectedFiles);
	}

	private SelectionListener listener;

	public FilePathAdapter(Context context, List<String> files, SelectionListener lnr) {
		super(context, files);
		listener = lnr;
	}

	private int count = 0;
	private List<String> selectedFiles = new ArrayList<String>();

	class FilePathViewHolder {
		TextView fileNameView;
		TextView filePathView;
		ImageView typeIcon;
		TextView timeView;
		TextView sizeView;
		CheckBox checkBox;
		TextView loadedView;
	}

	/**
	 * Tests the raw stored string, not the rebuilt path. View type 0 pairs with the
	 * local_filename_row layout chosen in inflateItemView.
	 */
	@Override
	public int getItemViewType(int position) {
		String abook = (String) getItem(position);

		return abook.endsWith("/") ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public View inflateItemView(int position, ViewGroup parent) {
		View view = null;

		String abook = (String) getItem(position);

		LayoutInflater lif = LayoutInflater.from(getContext());
		if (abook.endsWith("/")) {
			view = lif.inflate(R.layout.local_filename_row, parent, false);
		} else {
			view = lif.inflate(R.layout.local_filepath_row, parent, false);
		}

		return view;

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		FilePathViewHolder vh = null;

		if (v == null) {
			v = this.inflateItemView(position, parent);

			vh = new FilePathViewHolder();

			if (v != null) {
				vh.fileNameView = (TextView) v.findViewById(R.id.fileName);
				vh.filePathView = (TextView) v.findViewById(R.id.filePath);
				vh.sizeView = (TextView) v.findViewById(R.id.fileSize);
				vh.timeView = (TextView) v.findViewById(R.id.fileTime);
				vh.typeIcon = (ImageView) v.findViewById(R.id.fileTypeIV);
				vh.checkBox = (CheckBox) v.findViewById(R.id.saveIV);
				vh.loadedView = (TextView) v.findViewById(R.id.loadedText);

				v.setTag(vh);
			}
		}
		String item = (String) getItem(position);
		// each item is stored as "name#parentPath"
		String[] items = item.split("#");
		// Puts the parent path first, then the name, so "a.txt#/sdcard/books/" rebuilds to
		// /sdcard/books/a.txt. An item without '#' makes items[1] throw
		// ArrayIndexOutOfBoundsException.
		String fileName = items[1] + items[0];
		File file = new File(fileName);

		if (v != null) {
			vh = (FilePathViewHolder) v.getTag();

			if (fileName.endsWith("/")) {
				// Turns /sdcard/books/ into " > sdcard > books > " and clears any click listener a
				// recycled view still carried.
				vh.filePathView.setText(fileName.replace("/", " > "));
				v.setOnClickListener(null);
			} else {
				String lowerName = fileName.toLowerCase();
				if (lowerName.endsWith(".txt")) {
					vh.typeIcon.setImageResource(R.drawable.ic_txt);
				} else if (lowerName.endsWith(".epub")) {
					vh.typeIcon.setImageResource(R.drawable.ic_epub);
				} else if (lowerName.endsWith(".html") || lowerName.endsWith(".htm")) {
					vh.typeIcon.setImageResource(R.drawable.ic_html);
				}
			
				int last = fileName.lastIndexOf("/");
				String shortName = fileName.substring(last + 1);

				vh.fileNameView.setText(shortName);
				vh.sizeView.setText("大小:  " + FileSizeFormatter.format(file.length()));
				vh.timeView.setText("创建时间:  " + DateFormatter.format(file.lastModified()));
				
				// In selection mode, books already in the library get a loaded label and all
				// others start unchecked. Outside selection mode, the checkbox only mirrors
				// whether LocalBookManager2 reports the book as added.
				if ( selectionMode ) {
					if (  LocalBookManager2.getInstance().checkBookExists(fileName) ) {
						vh.checkBox.setVisibility(View.GONE);
						vh.loadedView.setVisibility(View.VISIBLE);
					} else {
						vh.checkBox.setChecked(false);
						vh.checkBox.setVisibility(View.VISIBLE);
						vh.loadedView.setVisibility(View.GONE);
					}	
				} else {
					if ( LocalBookManager2.getInstance().isBookAdded(fileName) ) 
						vh.checkBox.setChecked(true);
					else 
						vh.checkBox.setChecked(false);
				}				
			}
		}
		return v;
	}

	private int maxFileSize = 5 * 1024 * 1024;

	public int getSelectedCount() {
		return count;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	private boolean selectionMode = false;

	public void setSelectionMode(boolean sel) {
		selectionMode = sel;
	}

	public void onClick(View v) {
	}

	
	/**
	 * Builds 27 one-character sections: "#" followed by A to Z.
	 */
	public Object[] getSections() {		
		String [] sections = new String[sectionLetters.length()];
		for (int i=0; i < sectionLetters.length(); i++)
			sections[i] = String.valueOf(sectionLetters.charAt(i));
		return sections;
	}

	
	/**
	 * Searches from the requested section down towards '#' and returns the first item whose first
	 * character matches that section according to KoreanInitialMatcher. Section 0 is tested
	 * against the digits 0 to 9. Example: if no item matches 'C' (index 3), items are tested
	 * against 'B', then 'A', then the digits, and 0 is returned if none match. Each step rescans
	 * the whole list, so the cost grows with sectionIndex times getCount().
	 */
	public int getPositionForSection(int sectionIndex) {
		
		int index = sectionIndex;
		while (index >= 0) {
			for ( int i=0; i < getCount(); i++) {
				if (index == 0) {
					for (int j=0; j <=9; j ++) {
						if ( KoreanInitialMatcher.matchesInitials(String.valueOf(((String) this.getItem(i)).charAt(0)), String.valueOf(j) ) )
							return i;
					}
					
				} else {
					if ( KoreanInitialMatcher.matchesInitials(String.valueOf(((String) this.getItem(i)).charAt(0)), String.valueOf(sectionLetters.charAt(index)) ) ) {
						return i;
					}
				}
			}
			index --;
		}
		
		return 0;
	}

	
	/**
	 * Maps every position to section 0.
	 */
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

}
