/*
 * Backs a list whose rows are either a category header, marked by id -1, or a pair of articles
 * shown side by side, where the second article is reached through the first one's right field.
 * getView inflates one of two layouts through createItemView and caches the child views in a
 * ViewHolder tag. It then binds titles, images and click listeners. A tap on a header goes to
 * CourseMenuClickListener, and a tap on either half goes back to openActicle through
 * LeftItemClickListener or RightItemClickListener.
 */
package com.tormevex.etool.xgnyy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.List;

public class ActicleAdapter <T> extends AbstractListAdapter<TataActicle> {

    public ActicleAdapter(Context context, List<TataActicle> list) {
        super(context, list);
    }

    /**
     * Headers get the category-row layout and every other row gets the two-item layout; passing
     * false for attachToRoot leaves adding the view to the list itself.
     */
    public View createItemView(int position, ViewGroup parent) {
        TataActicle acti = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view;
        if (isCategoryRow(acti)) {
            view = inflater.inflate(R.layout.book_top_category_row, parent, false);
        } else {
            view = inflater.inflate(R.layout.kouyu_course_smallitem, parent, false);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for headers and 1 for pairs, both below getViewTypeCount's 2, so the list only
        // hands getView a recycled view of the same layout.
        TataActicle acti = items.get(position);
        if (isCategoryRow(acti)) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private boolean isCategoryRow(TataActicle acti) {
        // Id -1 is the marker that XgnyyCourseFragment.buildItems puts on the header rows it
        // creates.
        return acti.getId() == -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is built only when none is recycled, and its children are looked up once and
        // stored as the tag. Ids missing from the inflated layout stay null, which is why each
        // binding step below checks for null.
        if (convertView == null) {
            convertView = createItemView(position, parent);

            ViewHolder vh = new ViewHolder();
            if (convertView != null) {
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                vh.title2 = (TextView) convertView.findViewById(R.id.title2);
                vh.mainImage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
                vh.leftContainer = convertView.findViewById(R.id.p1);
                vh.rightContainer = convertView.findViewById(R.id.p2);
                vh.itemContainer = convertView.findViewById(R.id.item);

                convertView.setTag(vh);
            }
        }

        TataActicle t1 = (TataActicle) getItem(position);
        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            // t2 stays null when the left item had no partner, for example the last article of a
            // group with an odd count.
            TataActicle t2 = null;

            if (t1.right != null) {
                t2 = t1.right;
            }

            if (isCategoryRow(t1)) {
                if (vh.itemContainer != null) {
                    vh.itemContainer.setOnClickListener(new CourseMenuClickListener(this, t1));
                }

                if (vh.title != null && t1.getTitle() != null) {
                    vh.title.setText(t1.getTitle());
                }
            } else {
                if (vh.title != null && t1 != null) {
                    vh.title.setText(t1.getTitle());
                }

                // INVISIBLE rather than GONE keeps the empty half's space, so the other half stays
                // in its place.
                if (vh.mainImage != null) {
                    if (t1 != null && t1.getTitle() != null) {
                        ImageLoader2.displayImage(vh.mainImage, t1.getImgUrl());
                        vh.leftContainer.setVisibility(View.VISIBLE);
                    } else {
                        vh.leftContainer.setVisibility(View.INVISIBLE);
                    }
                }

                if (vh.title2 != null && t2 != null) {
                    vh.title2.setText(t2.getTitle());
                }

                if (vh.mainImage2 != null) {
                    if (t2 != null && t2.getTitle() != null) {
                        ImageLoader2.displayImage(vh.mainImage2, t2.getImgUrl());
                        vh.rightContainer.setVisibility(View.VISIBLE);
                    } else {
                        vh.rightContainer.setVisibility(View.INVISIBLE);
                    }
                }

                // Listeners are set again on every bind because a recycled view still holds the
                // ones for the article it showed before.
                if (vh.leftContainer != null && t1 != null) {
                    vh.leftContainer.setOnClickListener(new LeftItemClickListener(this, t1));
                }

                if (vh.rightContainer != null && t2 != null) {
                    vh.rightContainer.setOnClickListener(new RightItemClickListener(this, t2));
                }
            }
        }

        return convertView;
    }

    /**
     * A null list empties the items; the view is notified either way.
     */
    public void replaceItems(List<TataActicle> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Children of one row, kept as the row view's tag; a field stays null when the inflated layout
     * lacks its id.
     */
    class ViewHolder {
        TextView title;
        TextView title2;

        ImageView mainImage;
        ImageView mainImage2;

        View itemContainer;
        View leftContainer;
        View rightContainer;
    }



    /**
     * Tests the kinds in the order listen, book, read, isBike, radio, menu, so the first match
     * wins; a null article or one of no listed kind does nothing. The listen and menu branches
     * cast the adapter's context to Activity.
     */
    final void openActicle(TataActicle acti) {
        if (acti == null) {
            return;
        }

        if (acti.isListen()) {
            try {
                ListenerBrowserActivity.openById(acti.getId(), (Activity) getContext());
            } catch (Exception e) {
                ListenerBrowserActivity.openById(acti.getId(), (Activity) getContext());
            }
        } else if (acti.isBook()) {
            BookDetailActivity.openBookDetail(acti.getId(), (Activity) getContext());
        } else if (acti.isRead()) {
            ReadBrowserActivity.open(acti.getId(), getContext());
        } else if (acti.isBike()) {
            try {
                BaikeDetailActivity.open(acti.getId(), getContext());
            }catch(Exception e){}
        }else if (acti.isRadio()) {
            try {
                // The target is cast straight to Radio; any exception is printed and the tap opens
                // nothing.
                RadioBrowserActivity.open((Radio) acti.getTarget(), getContext());
            }catch(Exception e){
                System.out.println(e);
            }
        } else if(acti.isTataMenu()){
            try {
                String json = String.valueOf(acti.getId());
                TataForwardHelper.toNewTataActicleMennuActivity((Activity)getContext(), acti);
            }catch(Exception e){}
        }
    }
}
