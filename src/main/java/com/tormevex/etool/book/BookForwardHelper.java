/*
 * Starts the book screens from one place and pairs each start with the shared open animation,
 * while finish only plays the close animation. The catalogue is not a screen but a dialog of
 * chapter names. Choosing a chapter writes it as the book's stored position before the reader is
 * opened, so the reader starts at that chapter.
 */
package com.tormevex.etool.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.nbook.BookMarkDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.util.ToastUtil;

import java.util.List;

/**
 * Starts the book screens with the shared slide animation.
 */
public class BookForwardHelper {

    /**
     * Sets the close animation; the caller finishes the activity itself.
     */
    public static void finish(Activity activity) {
        // Enter animation 0 leaves the screen underneath still while this one slides out.
        // overridePendingTransition applies to the transition just requested, so it has to follow
        // the caller's finish().
        activity.overridePendingTransition(0, R.anim.listen_activity_close_out_anim);
    }

    /**
     * Opens the detail page of a book. A context that is not an Activity starts it in a new task.
     */
    public static void toNewBookDetailActivity(Context context, Book book) {
        Intent intent = new Intent(context, NewBookDetailActivity.class);
        // The Book travels as an extra under "book", so it has to be Serializable or Parcelable.
        intent.putExtra("book", book);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            // The animation is only set on this branch because overridePendingTransition belongs
            // to Activity.
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the book's chapters; picking one opens the reader at its first page.
     */
    public static void toBookCatalogActivity(final Activity activity, final Book book) {
        // A null book and a book with no chapters end the same way: a toast and no dialog.
        final List<BookChapter> chapters = book == null ? null : book.getChapters();
        if (chapters == null || chapters.isEmpty()) {
            ToastUtil.show("暂无章节");
            return;
        }
        String[] names = new String[chapters.size()];
        // Names are numbered from 1 and trimmed, and a null name leaves just the number. For
        // example, the third chapter named " Storm " shows "3. Storm".
        for (int i = 0; i < names.length; i++) {
            String name = chapters.get(i).getName();
            names[i] = (i + 1) + ". " + (name == null ? "" : name.trim());
        }
        new AlertDialog.Builder(activity)
                .setTitle(book.getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    // which is the 0-based row of the tapped name. The names follow the order of
                    // the chapters list, so it is also that chapter's index as stored in the
                    // bookmark.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reader opens at the stored position, so the chosen chapter is
                        // stored first.
                        BookMarkDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()), which, 0, 0);
                        // Both callbacks are left empty, so nothing further happens here whatever
                        // the outcome of open.
                        NewBookBrowserActivity.open(book, activity, new NewBookBrowserActivity.WaitListener() {
                            @Override
                            public void success() {
                            }

                            @Override
                            public void fail() {
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Lists the books of a category: code is what they are queried by, label the screen's title.
     */
    public static void toQueryCategoryBookActivity(Activity activity, String code, String label) {
        Intent intent = new Intent(activity, QueryCategoryBookActivity.class);
        // The code goes under "type" and the label under "showType", the keys
        // QueryCategoryBookActivity has to read.
        intent.putExtra("type", code);
        intent.putExtra("showType", label);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * Opens BookTopActivity with the same open animation as the other starts; it passes no extras.
     */
    public static void toBookTopActivity(Activity activity) {
        Intent intent = new Intent(activity, BookTopActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
