/*
 * Places the word-catch bar and its pointer icon around a tapped point after the bar has been laid
 * out, so the bar's real height is known. The fragment's x and y strings are fractions of the
 * screen size. The bar goes above the point when there is room, else below it, and the icon's
 * image is chosen to match.
 */
package com.tormevex.etool.listen;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;

class QueryIconLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ListenerBrowserFragment fragment;

    QueryIconLayoutListener(ListenerBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first keeps this to a single run; otherwise the setLayoutParams calls
        // below would trigger further layout passes and repeat it.
        fragment.wordCatchBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        DisplayMetrics metric = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels; // 屏幕高度（像素）


        // A non-numeric x or y throws NumberFormatException; e.g. width 1080 with x "0.5" gives
        // 540 px.
        float screenWidth = width * Float.parseFloat(fragment.x);
        float screenHeight = height * Float.parseFloat(fragment.y);
        float cbhHeight = fragment.wordCatchBar.getHeight();

        // The bar's top is set so its bottom sits 35 dp above the tap; e.g. tap at 960 px, bar 200
        // px, 35 dp as 105 px gives 655.
        float dialogTop = screenHeight - cbhHeight
                - DensityUtil.dip2px(fragment.getActivity(), 35);

        // With 60 dp as 180 px, 655 passes, so the bar goes above.
        if (dialogTop > DensityUtil.dip2px(fragment.getActivity(), 60)) { // 显示到上面
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) fragment.wordCatchBar
                    .getLayoutParams();
            margin.setMargins(2, (int) dialogTop, 2, 0);
            fragment.wordCatchBar.setLayoutParams(margin);

            fragment.queryIcon.setVisibility(View.VISIBLE);

            // The icon's top sits 40 dp above the bar's bottom: 655 + 200 − 120 = 735.
            float tempY = dialogTop + cbhHeight
                    - DensityUtil.dip2px(fragment.getActivity(), 40);
            ViewGroup.MarginLayoutParams marginI = (ViewGroup.MarginLayoutParams) fragment.queryIcon
                    .getLayoutParams();
            // The left margin equals the tap's x, so the icon lines up with the tapped word.
            marginI.setMargins((int) screenWidth, (int) tempY, 30, 0);
            fragment.queryIcon.setLayoutParams(marginI);

            fragment.queryIcon.setBackgroundResource(R.drawable.worddialog_downicon);

        } else { // 显示到下面
            // This works out to 30 dp above the tap point, since dialogTop plus the bar height
            // cancels back to the tap point less 35 dp.
            float y1 = dialogTop + cbhHeight
                    + DensityUtil.dip2px(fragment.getActivity(), 5);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) fragment.wordCatchBar
                    .getLayoutParams();
            margin.setMargins(2, (int) y1, 2, 0);
            fragment.wordCatchBar.setLayoutParams(margin);

            fragment.queryIcon.setVisibility(View.VISIBLE);

            float tempY = y1 + DensityUtil.dip2px(fragment.getActivity(), 20);
            ViewGroup.MarginLayoutParams marginI = (ViewGroup.MarginLayoutParams) fragment.queryIcon
                    .getLayoutParams();
            marginI.setMargins((int) screenWidth, (int) tempY, 30, 0);
            fragment.queryIcon.setLayoutParams(marginI);

            fragment.queryIcon.setBackgroundResource(R.drawable.worddialog_upicon);
        }
    }
}
