/*
 * Switches between day and night reading modes. It saves the new mode, updates the toggle's icon
 * and label, and then reopens the current book so it shows in that mode.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.SystemDataMan;

class BrowserDayNightClickListener implements View.OnClickListener {
    final NewLocalBookBrowserActivity activity;

    BrowserDayNightClickListener(NewLocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A stored value of 0 is taken as day, so any other value switches back to 0.
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            SystemDataMan.getSystemDataMan().saveDayNight(1);
            activity.nightModeIcon.setImageResource(R.drawable.yejian);
            activity.modeText.setText(activity.nightLabel);
        } else {
            SystemDataMan.getSystemDataMan().saveDayNight(0);
            activity.nightModeIcon.setImageResource(R.drawable.rijian);
            activity.modeText.setText(activity.dayLabel);
        }
        // The activity finishes first and then reopens the book, so the new mode is applied to a
        // fresh screen.
        activity.finish();
        activity.openCurrentBook();
    }
}
