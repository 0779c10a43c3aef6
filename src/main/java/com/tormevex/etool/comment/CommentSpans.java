/*
 * Static helpers that style comment text in a TextView with spans. findReplyColonIndex recognizes
 * reply texts: they must start with "回复" and contain a colon. The color helpers leave the view
 * untouched when that test fails or the colon is the last character. Two short methods only
 * forward to the main helpers.
 */
package com.tormevex.etool.comment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

import com.tormevex.etool.R;

public class CommentSpans {

    /**
     * One UnderlineGreySpan covers the whole text; rawDesc must not be null.
     */
    public static void setGreyUnderline(TextView tv, String rawDesc) {
        SpannableString ss = new SpannableString(rawDesc);
        UnderlineGreySpan gs = new UnderlineGreySpan();
        ss.setSpan(gs, 0, rawDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss);
    }

    /**
     * The head color covers the text up to and including the colon, and the body color covers the
     * rest. For "回复A:好", the colon is at index 3, so the head covers [0,4) and the body covers
     * [4,5).
     */
    public static void setReplyColors(TextView tv, String rawDesc) {
        if (rawDesc != null) {
            int colonIndex = findReplyColonIndex(rawDesc);

            // The colon must not be last, so the body span is never empty. Otherwise setText is
            // skipped and the view keeps whatever text it had.
            if (colonIndex >= 0 && colonIndex < rawDesc.length() - 1) {
                int width = rawDesc.length();
                SpannableString ss = new SpannableString(rawDesc);
                int sColor = tv.getContext().getResources().getColor(R.color.comment_text_head);
                int eColor = tv.getContext().getResources().getColor(R.color.comment_text_body);

                int start = 0;
                int end = colonIndex + 1;

                ForegroundColorSpan sFcs = new ForegroundColorSpan(sColor);

                ss.setSpan(sFcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan eFcs = new ForegroundColorSpan(eColor);
                ss.setSpan(eFcs, end, width, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv.setText(ss);
            }
        }
    }

    /**
     * Adds a single comment_text_head span running from the colon itself to the end, leaving the
     * leading part in the view's own color. For "回复A:好", it colors [3,5), that is ":好".
     */
    public static void setReplyBodyColor(TextView tv, String rawDesc) {
        if (rawDesc != null) {
            int colonIndex = findReplyColonIndex(rawDesc);

            if (colonIndex >= 0 && colonIndex < rawDesc.length() - 1) {
                int width = rawDesc.length();
                SpannableString ss = new SpannableString(rawDesc);
                int sColor = tv.getContext().getResources().getColor(R.color.comment_text_head);

                int start = colonIndex;
                int end = width;

                ForegroundColorSpan sFcs = new ForegroundColorSpan(sColor);

                ss.setSpan(sFcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            }
        }
    }

    /**
     * Forwards to setReplyBodyColor.
     */
    public static void highlightReplyBody(TextView tv, String rawDesc) {
        setReplyBodyColor(tv, rawDesc);
    }

    /**
     * Forwards to setGreyUnderline.
     */
    public static void applyGreyUnderline(TextView tv, String rawDesc) {
        setGreyUnderline(tv, rawDesc);
    }

    // Index of the colon in a reply text starting with "回复", or -1.
    public static int findReplyColonIndex(String rawDesc) {
        // indexOf finds the first ASCII ':'; a full-width colon does not match.
        int sepIndex = rawDesc.indexOf(":");
        // The empty branch keeps sepIndex. For example, "回复A:好" returns 3, while "A:好" or "回复A"
        // returns -1.
        if (rawDesc.startsWith("回复") && sepIndex >= 0) {
        } else {
            sepIndex = -1;
        }
        return sepIndex;
    }

    /**
     * Changes only how characters are drawn, grey and underlined, through updateDrawState, not
     * text layout.
     */
    public static class UnderlineGreySpan extends CharacterStyle
            implements UpdateAppearance {

        @Override
        public void updateDrawState(TextPaint tp) {

            tp.setColor(Color.parseColor("#cccccc"));
            tp.setUnderlineText(true);
        }
    }
}
