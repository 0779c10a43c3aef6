/*
 * Both entries open RadioHistoryAc; only the "favor" extra chooses between the favourites and the
 * history list.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the radio list screens: the favourite stations and the listening history.
 */
public class RadioForwardHelper {

    public static void toMyRadioActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RadioHistoryAc.class);
        intent.putExtra("favor", true);
        activity.startActivity(intent);
    }

    public static void toRadioHistoryActivity(Activity activity) {
        // No "favor" extra is set here, so RadioHistoryAc reads it as false and lists the history.
        RadioHistoryAc.openLP(activity);
    }
}
