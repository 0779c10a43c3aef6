/*
 * Switches the reader between day mode (0) and night mode (1). It stores the new mode, updates the
 * toggle's icon and label, and returns to the reading view.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.SystemDataMan;

class DayNightClickListener implements View.OnClickListener {

    final LocalBookBrowserActivity activity;

    DayNightClickListener(LocalBookBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Any stored value other than 0 counts as night, so the click moves it back to day mode
        // (0).
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            SystemDataMan.getSystemDataMan().saveDayNight(1);
            activity.dayNightIcon.setImageResource(R.drawable.yejian);
            activity.dayNightText.setText(activity.nightLabel);
        } else {
            SystemDataMan.getSystemDataMan().saveDayNight(0);
            activity.dayNightIcon.setImageResource(R.drawable.rijian);
            activity.dayNightText.setText(activity.dayLabel);
        }


        // Called after the mode is saved, so whatever runs next reads the new value.
        activity.exitToReader();
    }
}
