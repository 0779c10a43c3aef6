/*
 * After a Peiyin recording for one PracticeItem is saved, reloads that record from
 * PeiyinHSQLDataMan and shows its score in ImageClickReadTabActivity.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.kouyu.Peiyin;
import com.tormevex.etool.kouyu.PeiyinHSQLDataMan;

class PeiyinScoreListener implements DianDuPeiyinView.PeiyinListener {
    final ImageClickReadTabActivity activity;
    private final PracticeItem item;

    @Override
    public void onPeiyinSaved() {
        // The record is looked up by the item's start index as text, e.g. index 12 gives id "12";
        // when no record is found nothing is shown.
        String id = item.getStartIndex() + "";
        Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(id);
        if (peiyin != null) {
            activity.showReadScore(peiyin.getTranslateText(), item.getTagsText(), activity.cnText, activity.scoresText);
        }
    }

    PeiyinScoreListener(ImageClickReadTabActivity activity, PracticeItem item) {
        this.activity = activity;
        this.item = item;
    }
}
