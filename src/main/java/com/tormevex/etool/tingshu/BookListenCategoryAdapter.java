/*
 * Binds the rows built by BookListenTopByCategoryFragment to a ListView. A category header, marked
 * by id -1, shows its title and opens TataCategoryActivity for its type when tapped. Every other
 * row shows up to three children from its acticles list as titled cover images in three cells.
 * createView inflates a header or grid layout only when no view is given to recycle, and the child
 * views found in it are cached in a ViewHolder stored as the view's tag. Tapping a cell whose
 * child is a tingshu article opens BooksListenActivity with that child, and addActicles swaps in a
 * whole new set of rows.
 */
package com.tormevex.etool.tingshu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class BookListenCategoryAdapter<T> extends AbstractListAdapter<TataActicle> {

    public BookListenCategoryAdapter(Context context, List<TataActicle> items) {
        super(context, items);
    }

    public View createView(int position, ViewGroup parent) {
        // Throws for a position outside items, the list held by AbstractListAdapter.
        TataActicle acticle = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View bubbleView;
        if (isCategoryLabel(acticle)) {
            bubbleView = inflater.inflate(R.layout.book_top_category_row, parent, false);
        } else {
            bubbleView = inflater.inflate(R.layout.tingshu_index_smallitem, parent, false);
        }
        return bubbleView;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are not range-checked here.
        TataActicle acticle = items.get(position);
        return isCategoryLabel(acticle) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, 0 for headers and 1 for grid rows, matching what getItemViewType
        // returns.
        return 2;
    }

    private boolean isCategoryLabel(TataActicle acticle) {
        return acticle.getId() == -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view handed back for reuse comes from the same type, so the holder on its tag fits its
        // layout.
        if (convertView == null) {
            convertView = createView(position, parent); //create
            viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.title2 = (TextView) convertView.findViewById(R.id.title2);
                viewHolder.mainimage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
                viewHolder.title3 = (TextView) convertView.findViewById(R.id.title3);
                viewHolder.mainimage3 = (ImageView) convertView.findViewById(R.id.mainimage3);

                viewHolder.p1 = convertView.findViewById(R.id.p1);
                viewHolder.p2 = convertView.findViewById(R.id.p2);
                viewHolder.p3 = convertView.findViewById(R.id.p3);
                viewHolder.item = convertView.findViewById(R.id.item);

                convertView.setTag(viewHolder); //最重要的一步，在View上注册一个缓存，不然可能导致加载到其他的View中
            }
        }
        // Declared final because the header's click listener below reads it.
        final TataActicle target = (TataActicle) getItem(position);
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();

            TataActicle menu1 = null, menu2 = null, menu3 = null;
            // Every row, header or not, must have a non-null acticles list, since its size is read
            // here. With four children only the first three are shown; with one, menu2 and menu3
            // stay null.
            if (target.acticles.size() > 0) {
                menu1 = target.acticles.get(0);
            }
            if (target.acticles.size() > 1) {
                menu2 = target.acticles.get(1);
            }
            if (target.acticles.size() > 2) {
                menu3 = target.acticles.get(2);
            }

            if (isCategoryLabel(target)) {
                // The header's type is the menu code that refreshPullMenuData stored, and a tap
                // sends it as the "tab" extra.
                if (viewHolder.item != null) {
                    viewHolder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            Intent intent = new Intent(getContext(), TataCategoryActivity.class);
                            intent.putExtra("tab", target.getType());
                            getContext().startActivity(intent);
                        }
                    });
                }

                if (viewHolder.title != null && target.getTitle() != null) {
                    viewHolder.title.setText(target.getTitle());
                }
            } else {
                // When a slot is empty its title keeps whatever text it had; the slot's cell is
                // hidden below instead.
                if (viewHolder.title != null && menu1 != null) {
                    viewHolder.title.setText(menu1.getTitle());
                }
                if (viewHolder.mainimage != null) {
                    // A child with a null title is hidden the same way as an empty slot. INVISIBLE
                    // keeps the cell's space, which GONE would give up.
                    if (menu1 != null && menu1.getTitle() != null) {
                        ImageLoader2.load(viewHolder.mainimage, menu1.getImgUrl());
                        viewHolder.p1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.p1.setVisibility(View.INVISIBLE);
                    }
                }

                if (viewHolder.title2 != null && menu2 != null) {
                    viewHolder.title2.setText(menu2.getTitle());
                }
                if (viewHolder.mainimage2 != null) {
                    if (menu2 != null && menu2.getTitle() != null) {
                        ImageLoader2.load(viewHolder.mainimage2,menu2.getImgUrl());


                        viewHolder.p2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.p2.setVisibility(View.INVISIBLE);
                    }
                }

                if (viewHolder.title3 != null && menu3 != null) {
                    viewHolder.title3.setText(menu3.getTitle());
                }
                if (viewHolder.mainimage3 != null) {
                    if (menu3 != null && menu3.getTitle() != null) {
                        ImageLoader2.load(viewHolder.mainimage3,menu3.getImgUrl());

                        viewHolder.p3.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.p3.setVisibility(View.INVISIBLE);
                    }
                }

                // A final copy is needed because menu1 is reassigned after its declaration and the
                // anonymous listener may only read effectively final locals; menu2 and menu3 get
                // copies the same way.
                final TataActicle finalMenu = menu1;
                if (viewHolder.p1 != null) {
                    // The listener is set anew on each bind, so a reused cell never keeps the
                    // listener of the row it showed before.
                    viewHolder.p1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (finalMenu != null) {
                                // Nothing happens for an empty slot or for a child that is not a
                                // tingshu article.
                                if (finalMenu.isTingshu()) {
                                    Intent intent = new Intent(getContext(), BooksListenActivity.class);
                                    intent.putExtra("TataActicle", finalMenu);
                                    getContext().startActivity(intent);
                                }
                            }
                        }
                    });
                }

                final TataActicle finalMenu2 = menu2;
                if (viewHolder.p2 != null) {
                    viewHolder.p2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (finalMenu2 != null) {
                                if (finalMenu2.isTingshu()) {
                                    Intent intent = new Intent(getContext(), BooksListenActivity.class);
                                    intent.putExtra("TataActicle", finalMenu2);
                                    getContext().startActivity(intent);
                                }
                            }
                        }
                    });
                }

                final TataActicle finalMenu3 = menu3;
                if (viewHolder.p3 != null) {
                    viewHolder.p3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (finalMenu3 != null) {
                                if (finalMenu3.isTingshu()) {
                                    Intent intent = new Intent(getContext(), BooksListenActivity.class);
                                    intent.putExtra("TataActicle", finalMenu3);
                                    getContext().startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces the items of this adapter with the given ones, or empties it on null, and
     * notifies the observers that it has changed.
     *
     * @param menus The new items.
     */
    @SuppressWarnings("unchecked")
    public void addActicles(List<TataActicle> menus) {
        // The list is cleared before adding, so passing the adapter's own items would leave it
        // empty.
        items.clear();
        if (menus != null) {
            items.addAll(menus);
        }
        notifyDataSetChanged();
    }

    /**
     * Filled by one lookup per created row; a field is null when the inflated layout lacks that
     * id.
     */
    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView title2;
        ImageView mainimage2;
        TextView title3;
        ImageView mainimage3;
        View item;
        View p1, p2, p3;
    }
}
