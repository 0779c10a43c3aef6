/*
 * Backs a list with two row kinds: a header row and a file row. Header entries begin with the
 * marker "#1#2#3##a", and the rest of the string is shown as a path. File rows show the file's
 * icon, name, size and modified time. A checkbox, driven by the shared selectedPaths list, marks
 * files for import. Files that LocalBookManager2 already has show a loaded label instead of the
 * checkbox. FileFavoriteClickListener updates the list on taps.
 */
package com.tormevex.etool.localbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.util.FileSizeFormatter;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.util.DateFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileAdapter extends ArrayAdapter implements View.OnClickListener{

    /**
     * These are the caller's list objects, not copies. Changes the caller makes show up after
     * refresh.
     */
    private List<String> paths = new ArrayList();
    List<String> selectedPaths = new ArrayList<String>();
    /**
     * The .txt size limit, 5 * 1024 * 1024 = 5242880 bytes, is read by FileFavoriteClickListener.
     */
    int maxTxtSize = 1024*1024*5;

    /**
     * Returns the path string, or null when the position is out of range, so callers can cast to
     * String.
     */
    @Override
    public Object getItem(int i) {
        return getPath(i);
    }

    public LocalFileAdapter(Context context, List<String> paths, List<String> selectedPaths) {
        // Resource id 0 is never used, because the row layouts are chosen in createRowView.
        super(context, 0);
        this.paths = paths;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    /**
     * Positions outside 0 to count - 1 return null instead of throwing.
     */
    public String getPath(int pos) {
        if (pos >= 0 && pos < getCount()) {
            return paths.get(pos);
        }
        return null;
    }

    /**
     * Type 0 is a header and type 1 is a file. The list recycles views only within the same type,
     * so a header view is never bound as a file row.
     */
    @Override
    public int getItemViewType(int position) {
        String p = getPath(position);
        if (p.startsWith("#1#2#3##a")) {
            //显示标题
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Uses the same marker test as getItemViewType, so the inflated layout matches the reported
     * type.
     */
    public View createRowView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rowView;
        String p = paths.get(position);
        if (p.startsWith("#1#2#3##a")) {
            rowView = inflater.inflate(R.layout.local_filepath_row, parent, false);
        } else {
            rowView = inflater.inflate(R.layout.local_filename_row, parent, false);
        }
        return rowView;
    }

    /**
     * Caches the row's child views. Header rows find no file views, so those fields stay null.
     */
    class ViewHolder {

        TextView fileNameView;
        TextView filePathView;
        TextView fileTimeView;
        TextView fileSizeView;
        TextView loadedView;
        ImageView fileTypeView;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The holder is made only for a new view. A recycled view keeps the tag set here.
        if (convertView == null) {
            convertView = createRowView(position, parent);
            ViewHolder vh = new ViewHolder();
            if (convertView != null) {
                vh.fileNameView = (TextView) convertView.findViewById(R.id.fileName);
                vh.filePathView = (TextView) convertView.findViewById(R.id.filePath);
                vh.fileSizeView = (TextView) convertView.findViewById(R.id.fileSize);
                vh.fileTimeView = (TextView) convertView.findViewById(R.id.fileTime);
                vh.fileTypeView = (ImageView) convertView.findViewById(R.id.fileTypeIV);
                vh.checkBox = (CheckBox) convertView.findViewById(R.id.saveIV);
                vh.loadedView = (TextView) convertView.findViewById(R.id.loadedText);
                convertView.setTag(vh);
            }
        }

        String p = getPath(position);
        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            if (p.startsWith("#1#2#3##a")) {
                // The null check is needed because file-row views don't exist in the header
                // layout.
                if (vh.filePathView != null) {
                    // For example, "#1#2#3##a/sdcard/Books" shows "/sdcard/Books".
                    vh.filePathView.setText(p.substring("#1#2#3##a".length()));
                }
            } else {

                // Other extensions keep whatever icon a recycled view last had.
                if (p.toLowerCase().endsWith(".txt")) {
                    vh.fileTypeView.setImageResource(R.drawable.ic_txt);
                } else if (p.toLowerCase().endsWith(".epub")) {
                    vh.fileTypeView.setImageResource(R.drawable.ic_epub);
                }
                File f = new File(p);
                vh.fileNameView.setText(fileName(f));
                vh.fileSizeView.setText(sizeText(f));
                vh.fileTimeView.setText(creationTimeText(f));
                // A new listener is set on each bind, so taps act on the current path, not on the
                // one the view first showed.
                FileFavoriteClickListener listener = new FileFavoriteClickListener(this,p, vh);
                vh.checkBox.setOnClickListener(listener);
                convertView.setOnClickListener(listener);
                // A book already known to the manager can't be selected again here.
                boolean addBook = LocalBookManager2.getInstance().checkBookExists(p);
                if(addBook){
                    vh.checkBox.setVisibility(View.GONE);
                    vh.loadedView.setVisibility(View.VISIBLE);
                }else{
                    // The checkbox reflects whether the path is in selectedPaths on every bind.
                    vh.checkBox.setChecked(selectedPaths.contains(p));
                    vh.checkBox.setVisibility(View.VISIBLE);
                    vh.loadedView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private String creationTimeText(File f) {
        return "创建时间:  " + DateFormatter.formatTime(f.lastModified());
    }

    private String sizeText(File f) {
        return "大小:  " + FileSizeFormatter.format(f.length());
    }

    private String fileName(File f) {
        return f.getName();
    }

    /**
     * Rebinds all rows, which picks up changes to paths, selectedPaths and loaded state.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Row taps are handled by FileFavoriteClickListener, and this handler does nothing.
     */
    @Override
    public void onClick(View v) {

    }

}
