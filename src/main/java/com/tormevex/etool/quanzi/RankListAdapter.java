/*
 * Adapter that shows Rank rows from a list owned by the caller, which it keeps by reference
 * without copying; callers change that list and call notifyDataSetChanged. getView inflates
 * rank_user_row only when no recycled view is given, stores the row's child views in a ViewHolder
 * tag, and fills the avatar, home, name, 1-based position and score.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class RankListAdapter extends ArrayAdapter<Rank> {

    private List<Rank> items;

    public RankListAdapter(Context context, List<Rank> usersandfriends, ListView listView) {
        // Resource 0 is passed because getView inflates the rows itself; ArrayAdapter's own
        // storage stays empty, and getCount and getItem are overridden to read items.
        super(context, 0);
        items = usersandfriends;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Rank getItem(int index) {
        // An index out of range gives null rather than an exception.
        if (index >= 0 && index < getCount())
            return items.get(index);
        else return null;
    }

    public View createView(final int index, ViewGroup parent) {

        return LayoutInflater.from(getContext()).inflate(R.layout.rank_user_row , parent, false);

    }



    @Override
    public int getItemViewType(int index) {
        // Rows in range share type 1; -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so views for
        // any other index are not recycled.
        if (index >= 0 && index < getCount()) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        Rank item = getItem(index);
        // The holder is built only for a new view; a recycled view already carries its holder as
        // its tag.
        if (convertView == null) {
            convertView = createView(index, parent);
            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.orderText = (TextView) convertView.findViewById(R.id.orderText);
                holder.scores = (TextView) convertView.findViewById(R.id.scores);

                convertView.setTag(holder);
            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();


            // The avatar is requested at 80dp converted to pixels for the current screen; an empty
            // URL shows the default head image, which also replaces any picture left in a recycled
            // view.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getPhotoUrl())) {
                ImageLoader2.display(holder.mainimage, item.getPhotoUrl(), DensityUtil.dip2px(getContext(),80.0F));
            } else if (holder.mainimage != null) {
                holder.mainimage.setImageResource(R.drawable.dhead);
            }

            // Empty fields clear the text the recycled view already had.
            if(!TextUtils.isEmpty(item.getHome())){
                holder.subtitle.setText(item.getHome());
            } else {
                holder.subtitle.setText("");
            }
            if(!TextUtils.isEmpty(item.getName())){
                holder.title.setText(item.getName());
            } else {
                holder.title.setText("");
            }
            if(holder.orderText != null){

                // The rank shown comes from the row's position, so index 0 shows "1" and index 9
                // shows "10".
                holder.orderText.setText(String.valueOf(index+1));
            }

            if(holder.scores != null){
                // A score of 120 is shown as "120分".
                holder.scores.setText(item.getScores()+"分");
            }

        }
        return convertView;
    }



    /**
     * Holds the row's child views so each bind reuses them instead of looking each one up again.
     */
    class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView orderText;
        TextView scores;
        ImageView mainimage;
        View topSeparator;
    }

    interface FriendRefreshListener{
        void refreshFriends();
    }





}
