/*
 * Shows credit entries as list rows inflated from usercredit_item_row. getView inflates a row only
 * when no recycled view is passed, caches its child views in a ViewHolder kept in the view's tag,
 * and then fills in the coin title, the operation-type text and the formatted update time. The
 * item list is held as given, so callers that change it must notify the adapter.
 */
package com.tormevex.etool.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.FontUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCreditItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserCreditItem> items;
	private Map<String, Integer> commentMaps = new HashMap<String, Integer>();
	private Context context;

	public UserCreditItemAdapter(Context context, List<UserCreditItem> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public UserCreditItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a slot rather than a record and shifts when the list
		// changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	public View createView(int position, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.usercredit_item_row,parent, false);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserCreditItem item = getItem(position);
		// Only freshly inflated rows are looked up and styled; recycled rows already carry their
		// holder in the tag, so the font is applied once per row view.
		if (convertView == null) {
			convertView = createView(position,parent);
			ViewHolder holder = new ViewHolder();
			if (convertView == null)
				return convertView;

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.category=(TextView) convertView.findViewById(R.id.category);
			holder.commentItemTime=(TextView) convertView.findViewById(R.id.commentItemTime);
			holder.mainimage=(ImageView)convertView.findViewById(R.id.mainimage);
			holder.source=(TextView)convertView.findViewById(R.id.source);
			holder.msgContainer = convertView.findViewById(R.id.msgContainer);
			FontUtil.applyFont(holder.title);

			convertView.setTag(holder);
		}
		if (convertView != null){
			ViewHolder holder = (ViewHolder) convertView.getTag();

			// The title is built from the gold count and then the silver count, each only when
			// non-null and above zero; with gold 5 and silver 0 only the gold part shows, with its
			// two trailing spaces, and with neither it is set to empty.
			if (holder.title != null){
				String titleStr="";
				if (item.getGoldcoins()!=null&&item.getGoldcoins()>0)
					titleStr="获取金币"+item.getGoldcoins()+"枚  ";
				if (item.getSilvercoins()!=null&&item.getSilvercoins()>0)
					titleStr+="获取银币"+item.getSilvercoins()+"枚";
				holder.title.setText(titleStr);
			}
			if (holder.source != null){
				holder.source.setText(item.getOperateTypeStr());
			}
			if (holder.commentItemTime != null)
				holder.commentItemTime.setText(DateFormatter.format(item.getUpdateTime()));

			// Returning true consumes every long press on the row, so no other long-click handling
			// fires.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
		}
		return convertView;
	}

	/**
	 * Fields stay null when the layout lacks the id, which is why each one is checked before use.
	 */
	class ViewHolder {
		View topSeparator;
		TextView category;
		TextView title;
		TextView dateText;
		TextView commentItemTime;
		ImageView mainimage;
		TextView source;
		View msgContainer;
	}
}
