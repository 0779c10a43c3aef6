/*
 * Binds the list of word-book menus to rows showing a title, a cover image and a download icon.
 * The icon is visible only while CetDataMan reports the menu's words as not cached. Tapping it
 * downloads them, toasts the count or a failure, and calls notifyDataSetChanged so every row
 * re-checks the cached state. Inflated rows are reused through a ViewHolder kept in the view tag.
 */
package com.tormevex.etool.wordbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;

import java.util.List;

public class WordbookMenuAdapter extends ArrayAdapter<WordBookMenu> {

	private List<WordBookMenu> items;

    class ViewHolder {
        TextView title;
        TextView label1;
        TextView label2;
        ImageView mainimage;
        ImageView worddownload;
    }

	public WordbookMenuAdapter(Context context, List<WordBookMenu> apps) {
		// The list is not passed to the superclass, so ArrayAdapter's own storage stays empty.
		// getCount and getItem read items directly, and changes to the list show only after
		// notifyDataSetChanged.
		super(context, 0);
		items = apps;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public WordBookMenu  getItem (int position) {
		// An out-of-range position returns null instead of throwing.
		if(position >= 0 && position < getCount()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, so any recycled row can take any position.
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.wordbook_category_row, parent, false);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createView(position, parent);
			// The holder is built once per inflated row. label1 and label2 are never assigned
			// here, so they stay null.
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.title = (TextView) convertView.findViewById(com.tormevex.etool.R.id.title);
				holder.mainimage= (ImageView) convertView.findViewById(R.id.mainimage);
				holder.worddownload = (ImageView) convertView.findViewById(R.id.worddownload);
				convertView.setTag(holder);
			}
		}

		final WordBookMenu info = (WordBookMenu) getItem(position);
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = info.getTitle();
            holder.title.setText(title);
            if(holder.mainimage != null && !TextUtils.isEmpty(info.getImgUrl())) {
                ImageLoader2.display(holder.mainimage,info.getImgUrl(),0);
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageDrawable(null);
            }
            if(holder.worddownload != null){
                if (CetDataMan.getDataMan().isCachedMenuWords(info.getCode())){
                    holder.worddownload.setVisibility(View.GONE);
                }else {
                    holder.worddownload.setVisibility(View.VISIBLE);
                }
            // The listener is replaced on every bind, so it captures the menu of the row's current
            // position.
            holder.worddownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                CetDataMan.getDataMan().downloadMenuWords(info.getCode(), new FunctionCallback<List<String>>() {
                    @Override
                    public void done(final List<String> idarts, Exception e) {
                    if(e != null || idarts == null) {
                        ToastUtil.show("同步词库失败，请稍后再试");
                    }else {
                        // For example, 30 downloaded names show "成功下载30个单词".
                        Toast.makeText(getContext(),"成功下载"+idarts.size()+"个单词",Toast.LENGTH_SHORT).show();
                    }
                    // This runs after both success and failure. After a success, the re-bind hides
                    // the icon once isCachedMenuWords returns true for that code.
                    notifyDataSetChanged();
                    }
                });
                }
            });

            }
		}

		return convertView;
	}
}
