/*
 * Feeds a ListView with rows built from a caller-owned list of Friend records, each showing a head
 * image, name, place and a follow toggle. The friendlist flag picks which side of each Friend is
 * shown and acted on: true uses the to-user fields and id, false uses the user fields and id.
 * Tapping the toggle sends an add or delete request through QuanziDataMan. On success the adapter
 * asks its FriendRefreshListener to reload, so a row's label changes only when the list is rebound
 * with fresh data.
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
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;

import java.util.List;

public class QuanziFriendListAdapter extends ArrayAdapter<Friend> {
    public boolean  friendlist = true;//是否是好友关系

    /**
     * Called after a successful add or delete so the owner can reload the data; the adapter itself
     * never edits items.
     */
    interface FriendRefreshListener{
        void refreshFriends();
    }

    FriendRefreshListener friendRefreshListener;

    public void setFriendRefreshListener(FriendRefreshListener friendRefreshListener) {
        this.friendRefreshListener = friendRefreshListener;
    }

    /**
     * ArrayAdapter is given no list of its own, so the count and every item come only from this
     * reference; the owner changes this same list and then calls notifyDataSetChanged.
     */
    private List<Friend> items;

    public QuanziFriendListAdapter(Context context, List<Friend> items, ListView mListView) {
        // Resource id 0 is passed because getView is overridden and rows are inflated by
        // createView, not by ArrayAdapter's default binding.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Friend getAdapterItem(int pos) {
        return getItem(pos);
    }

    @Override
    public Friend getItem(int pos) {
        // An out-of-range position yields null instead of throwing, e.g. position 5 on a 5-item
        // list.
        return pos >= 0 && pos < getCount() ? items.get(pos) : null;
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.quanzi_friend_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Every valid position shares view type 1, so any recycled row can be reused for any item;
        // -1 is AdapterView's ignore value, which keeps such views out of recycling.
        return position >= 0 && position < getCount() ? 1 : -1;
    }

    @Override
    public int getViewTypeCount() {
        // The type count must exceed the largest type returned, so 2 covers type 1.
        return 2;
    }

    class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView mainimage;
        View topSeparator;
        TextView addFriendBtn;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup vg) {
        final Friend item = getItem(pos);
        // Only a freshly inflated row gets a new ViewHolder; a recycled row already carries one in
        // its tag from this branch.
        if (v == null) {
            v = createView(pos, vg);
            final ViewHolder h = new ViewHolder();
            if(v != null){
                h.subtitle = (TextView) v.findViewById(R.id.subtitle);
                h.title = (TextView) v.findViewById(R.id.title);
                h.mainimage = (ImageView) v.findViewById(R.id.mainimage);
                h.addFriendBtn = (TextView) v.findViewById(R.id.addFriendBtn);
                v.setTag(h);
            }
        }

        if (v != null) {
            final ViewHolder h = (ViewHolder) v.getTag();
            if(h.mainimage != null){
                // An empty URL puts back the default head, so a recycled row does not show the
                // previous row's picture; an empty title or subtitle below is cleared too.
                if(friendlist){
                    if(!TextUtils.isEmpty(item.getToUserImageUrl())){
                        ImageLoader2.display(h.mainimage, item.getToUserImageUrl() , DensityUtil.dip2px(getContext(), 80));
                    } else {
                        h.mainimage.setImageResource(R.drawable.dhead);
                    }
                }else{
                    if(!TextUtils.isEmpty(item.getUserImageUrl())){
                        ImageLoader2.display(h.mainimage, item.getUserImageUrl() , DensityUtil.dip2px(getContext(), 80));
                    } else {
                        h.mainimage.setImageResource(R.drawable.dhead);
                    }
                }


            }

            if(friendlist){
                if(!TextUtils.isEmpty(item.getToUserPlace())){
                    h.subtitle.setText(item.getToUserPlace());
                }else{
                    h.subtitle.setText("");
                }
            }else{
                if(!TextUtils.isEmpty(item.getPlace())){
                    h.subtitle.setText(item.getPlace());
                }else{
                    h.subtitle.setText("");
                }
            }

            if(friendlist){
                if(!TextUtils.isEmpty(item.getToUserName())){
                    h.title.setText(item.getToUserName());
                }else{
                    h.title.setText("");
                }
            }else{
                if(!TextUtils.isEmpty(item.getUserName())){
                    h.title.setText(item.getUserName());
                }else{
                    h.title.setText("");
                }
            }
           if (h.addFriendBtn != null) {
                // The listener is replaced on every bind so it captures this position's item; a
                // recycled row would otherwise act on the Friend it showed before.
                h.addFriendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.friend()) {
                            deleteFriend(item, h.addFriendBtn);
                        } else {
                            addFriend(item, h.addFriendBtn);
                        }
                    }
                });
                // Label and color follow item.friend(): grey when already followed, red otherwise,
                // both given as fully opaque ARGB values.
                if (item.friend()) {
                    h.addFriendBtn.setText("已关注");
                    h.addFriendBtn.setTextColor(0xff808080);
                } else {
                    h.addFriendBtn.setText("关注");
                    h.addFriendBtn.setTextColor(0xffBE1029);
                }
            }
        }
        return v;
    }


    /**
     * Sends the delete for the id on the side chosen by friendlist; the row itself is updated only
     * later, through the refresh callback.
     */
    final void deleteFriend(final Friend item,final TextView addFriendBtn) {
        String userId = "";
        userId = "" + item.getToUserId();
        if(!friendlist){
            userId = ""+ item.getUserId();
        }
        // On failure only a toast is shown and nothing is reloaded; on success the listener, if
        // one is set, reloads the whole list.
        QuanziDataMan.getDataMan().deleteFriend(userId,  new HttpModuleHandleListener() {
            public void onFail(Object resp, String errMsg) {
                ToastUtil.show("操作失败");
            }

            public void onComplete(Object requestObj, Object resp) {
                if(friendRefreshListener != null){
                    friendRefreshListener.refreshFriends();
                }
            }
        });
    }


    /**
     * Same id choice and callbacks as deleteFriend, but sends an add request.
     */
    final void addFriend(final Friend item,final TextView addFriendBtn) {
        String userId = "";
        userId = "" + item.getToUserId();
        if(!friendlist){
            userId = ""+ item.getUserId();
        }
        QuanziDataMan.getDataMan().addFriend(userId,  new HttpModuleHandleListener() {
            public void onFail(Object resp, String errMsg) {
                ToastUtil.show("操作失败");
            }

            public void onComplete(Object requestObj, Object resp) {
                if(friendRefreshListener != null){
                    friendRefreshListener.refreshFriends();
                }
            }
        });
    }

}
