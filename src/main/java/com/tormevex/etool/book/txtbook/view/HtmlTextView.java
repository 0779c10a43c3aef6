/*
 * Shows HTML strings through Html.fromHtml, so only the tags that method understands are styled.
 */
package com.tormevex.etool.book.txtbook.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows a piece of simple HTML (bold, italics, paragraphs, line breaks).
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextViewHtml(String html) {
        // A null string clears the view instead of being passed to Html.fromHtml.
        setText(html == null ? "" : Html.fromHtml(html));
    }
}
