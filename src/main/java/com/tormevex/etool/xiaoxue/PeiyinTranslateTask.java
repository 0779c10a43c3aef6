/*
 * Runs after an upload succeeds. It records the uploaded file URL through TranslateDataMan with
 * the view's speak text, content type and original text, then shares a comment with that URL. Any
 * exception is swallowed, so a failed update also skips the share.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.translate.TranslateDataMan;

class PeiyinTranslateTask implements Runnable {
    final PeiyinUploadTask uploader;
    private final String fileUrl;
    private final String originalText;

    PeiyinTranslateTask(PeiyinUploadTask task, String url, String text) {
        this.uploader = task;
        this.fileUrl = url;
        this.originalText = text;
    }

    @Override
    public void run() {
        try {
            TranslateDataMan.getDataMan().updateTranslate(uploader.view.speakText, uploader.view.contentType, fileUrl, originalText);
            uploader.view.shareComment(fileUrl, uploader.view.speakTime, originalText);
        } catch (Exception e) {
            // ignore
        }
    }
}
