/*
 * Turns TataActicle items into category rows, each with a title and an optional image, inflated
 * from listen_top_category_row. Each new row gets a ViewHolder stored as its tag, so a recycled
 * row reuses the child views already looked up. Each bind capitalizes the title's first letter and
 * loads the image URL at DensityUtil.normalPicPx() size.
 */
package com.tormevex.etool.etata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class ListenCategoryAdapter extends AbstractListAdapter<TataActicle> {

    public ListenCategoryAdapter(Context context, List<TataActicle> dataSource) {
        super(context, dataSource);
    }

//    False 是不附属于父容器， (如果true) 当你加载layout 的时候要指定一个ViewGroup parent
    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.listen_top_category_row, parent, false);
    }

//    转换的View 是创建缓存，当滑动Listview时, View会被复用。convertView就会保留原view的参数

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }
        TataActicle item = getItem(position);
        if (convertView != null) {
            // Recycled rows carry the holder that was set as their tag when they were created
            // above.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // An empty title is left as it is, but a null title still throws.
            String title = item.getTitle();
            // 标题首字母大写
            String capitalized = title;
            // Only the first character changes: "english" becomes "English" and "iELTS" becomes
            // "IELTS"; the rest keeps its case.
            if (title.length() > 0) {
                capitalized = new StringBuilder(String.valueOf(Character.toUpperCase(title.charAt(0))))
                        .append(title.substring(1)).toString();
            }
            holder.title.setText(capitalized);
            // A layout without a mainimage view shows just the title.
            if (holder.mainimage != null) {
                ImageLoader2.display(holder.mainimage, item.getImgUrl(), DensityUtil.normalPicPx());
            }
        }
        return convertView;
    }


    class ViewHolder {
        TextView title;
        ImageView mainimage;
    }

}
