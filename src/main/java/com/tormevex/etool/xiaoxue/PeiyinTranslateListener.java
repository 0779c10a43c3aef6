/*
 * Receives recognized text for the view. A non-empty result replaces translateText, and an empty
 * one keeps the previous text. In both cases the text is stored in AudioPlayer under speakUrl and
 * compareRecognizedText runs.
 */
package com.tormevex.etool.xiaoxue;

import android.text.TextUtils;

import com.tormevex.publish.view.AudioTranslateListener;

class PeiyinTranslateListener implements AudioTranslateListener {
    final DianDuPeiyinView view;

    PeiyinTranslateListener(DianDuPeiyinView view) {
        this.view = view;
    }

    @Override
    public void translate(String text) {
        if (!TextUtils.isEmpty(text)) {
            view.translateText = text;
        }
        AudioPlayer.setText(view.speakUrl, view.translateText);
        view.compareRecognizedText();
    }
}
