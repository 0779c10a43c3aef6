package com.tormevex.etool.translate;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

/**
 * Opens the translation screen, optionally with a line to translate at once (extra
 * "translateLine").
 */
public class TranslateForwardHelper {

    public static void toTranslateActivity(Activity activity) {
        toTranslateActivity(activity, null);
    }

    public static void toTranslateActivity(Activity activity, String line) {
        Intent intent = new Intent(activity, TranslateActivity.class);
        if (line != null) {
            intent.putExtra("translateLine", line);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
