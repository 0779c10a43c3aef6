/*
 * When recording stops, stores the view's translateText in AudioPlayer under speakUrl, then calls
 * compareRecognizedText and savePeiyin2, in that order. Start and delete events are ignored.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.publish.view.AudioRecorderActionListener;

class PeiyinRecordListener implements AudioRecorderActionListener {
    final DianDuPeiyinView view;

    PeiyinRecordListener(DianDuPeiyinView view) {
        this.view = view;
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {
        AudioPlayer.setText(view.speakUrl, view.translateText);
        view.compareRecognizedText();
        view.savePeiyin2();
    }

    @Override
    public void onAudioDelete() {

    }
}
