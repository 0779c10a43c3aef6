/*
 * Draws the flattened Books list as a mix of category headers and rows of up to three book slots.
 * isHeader decides each entry's kind, and getItemViewType with getViewTypeCount make the ListView
 * recycle the two kinds separately. Because of that, createView only has to choose a layout at
 * inflate time. getView caches lookups in a ViewHolder, then binds either a header (title and
 * category tap) or each of the slots p1 to p3 with its book's title, image and tap handler.
 * addBooks replaces the whole list.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.util.ImageLoader2;

import java.util.List;

public class BookTopAdapter<T>
        extends AbstractListAdapter<Books> {

    public BookTopAdapter(Context context, List<Books> items) {
        super(context, items);
    }

    /**
     * The layout follows the kind of entry at this position. This works only because the ListView
     * hands back recycled views of the matching view type.
     */
    public View createView(int position, ViewGroup parent) {
        Books books = items.get(position);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        if(isHeader(books)) {
            View itemView = inflater.inflate(R.layout.book_top_category_row, parent, false);
            return itemView;
        }
        View itemView = inflater.inflate(R.layout.bookmall_smallitem, parent, false);
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        Books books = items.get(position);

        return (isHeader(books)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An entry is a header only when it has a showType and no books. An entry with books, or with
     * neither, is drawn as a book row, and a bookless row shows all slots hidden.
     */
    private boolean isHeader(Books books) {
        if(books.getShowType() != null && books.getBooks().size() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The lookups run against whichever layout was inflated, and ids absent from it give null.
        // That is why the binding below checks each holder field before use.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.title2 = (TextView) convertView
                        .findViewById(R.id.title2);
                viewHolder.mainImage2 = (ImageView) convertView.findViewById(R.id.mainimage2);
                viewHolder.title3 = (TextView) convertView
                        .findViewById(R.id.title3);
                viewHolder.mainImage3 = (ImageView) convertView.findViewById(R.id.mainimage3);

                viewHolder.p1 = convertView.findViewById(R.id.p1);
                viewHolder.p2 = convertView.findViewById(R.id.p2);
                viewHolder.p3 = convertView.findViewById(R.id.p3);
                viewHolder.item = convertView.findViewById(R.id.item);
                convertView.setTag(viewHolder);
            }
        }
        final Books item = (Books) getItem(position);

        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            // Missing slots become null; for example, a row with two books gets book3 = null, and
            // its third slot is hidden below.
            final Book book1 = (item.getBooks().size() > 0) ? item.getBooks().get(0) : null;
            final Book book2 = (item.getBooks().size() > 1) ? item.getBooks().get(1) : null;
            final Book book3 = (item.getBooks().size() > 2) ? item.getBooks().get(2) : null;

            // Headers return early, so none of the slot binding below touches the header layout.
            if(isHeader(item)) {
                if (viewHolder.item != null) {
                    viewHolder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), BookTopCategoryActivity.class);
                            intent.putExtra("category", item.getType());
                            getContext().startActivity(intent);
                        }
                    });
                }

                if(viewHolder.title != null) {
                    if(item.getShowType() != null) {
                        viewHolder.title.setText(item.getShowType());
                    }
                }

                return convertView;
            }


            if (viewHolder.title != null && book1 != null) {
                viewHolder.title.setText(book1.getTitle());
            }

            // A slot is shown only if its book exists and has a non-null title. Otherwise it
            // becomes INVISIBLE, which keeps its space so the remaining slots stay in their
            // columns.
            if (viewHolder.mainImage != null) {
                if (book1 != null && book1.getTitle() != null) {
                    ImageLoader2.loadImage(viewHolder.mainImage, book1.getMainImage());
                    viewHolder.p1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.p1.setVisibility(View.INVISIBLE);
                }
            }

            if (viewHolder.title2 != null && book2 != null) {
                viewHolder.title2.setText(book2.getTitle());
            }

            if (viewHolder.mainImage2 != null) {
                if (book2 != null && book2.getTitle() != null) {
                    ImageLoader2.loadImage(viewHolder.mainImage2, book2.getMainImage());
                    viewHolder.p2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.p2.setVisibility(View.INVISIBLE);
                }
            }

            if (viewHolder.title3 != null && book3 != null) {
                viewHolder.title3.setText(book3.getTitle());
            }

            if (viewHolder.mainImage3 != null) {
                if (book3 != null && book3.getTitle() != null) {
                    ImageLoader2.loadImage(viewHolder.mainImage3, book3.getMainImage());
                    viewHolder.p3.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.p3.setVisibility(View.INVISIBLE);
                }
            }

            // Listeners are rebuilt on every bind because each one captures this position's book,
            // and a recycled row must open its current books, not earlier ones.
            if (viewHolder.p1 != null) {
                viewHolder.p1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), BookIndexActivity2.class);
                        intent.putExtra("book", book1);
                        getContext().startActivity(intent);
                    }
                });
            }


            if (viewHolder.p2 != null) {
                viewHolder.p2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), BookIndexActivity2.class);
                        intent.putExtra("book", book2);
                        getContext().startActivity(intent);
                    }
                });
            }

            if (viewHolder.p3 != null) {
                viewHolder.p3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), BookIndexActivity2.class);
                        intent.putExtra("book", book3);
                        getContext().startActivity(intent);
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Replaces the contents; a null list empties the adapter. The change is notified either way.
     */
    public void addBooks(List<Books> boos) {
        this.items.clear();

        if (boos != null) {
            this.items.addAll(boos);
        }
        notifyDataSetChanged();
    }

    /**
     * Serves both layouts; any field whose id the inflated layout lacks stays null.
     */
    class ViewHolder {
        TextView title;
        TextView title2;
        TextView title3;

        View p1;
        View p2;
        View p3;

        ImageView mainImage;
        ImageView mainImage2;
        ImageView mainImage3;
        View item;
    }
}
