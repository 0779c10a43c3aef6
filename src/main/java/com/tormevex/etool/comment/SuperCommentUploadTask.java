/*
 * Uploads a comment's attached files for SuperCommentActivity, then hands the comment on to be
 * sent. It shows a loading view, posts params and files through FileUploader, and accepts the
 * reply only when "code" is "200". On success it replaces the comment's image and audio URLs, then
 * posts a SuperCommentSendRunnable to commentHandler so the send runs on that handler's thread.
 * Every outcome resets uploadCount and dismisses the loading view.
 */
package com.tormevex.etool.comment;

import android.text.TextUtils;

import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class SuperCommentUploadTask implements Runnable {
    final SuperCommentActivity activity;
    private final Comment comment;
    private final Map params;
    private final File[] files;

    SuperCommentUploadTask(SuperCommentActivity activity, Map params, File[] files, Comment comment) {
        this.activity = activity;
        this.params = params;
        this.files = files;
        this.comment = comment;
    }


    @Override
    public void run() {
        activity.showLoadingView("正在发送，请稍等");

        try {
            // upload returns the whole reply as text, so run waits here until the transfer ends.
            String json = FileUploader.upload("http://uploads.example/filesystem/file.s", params, files);
            JSONObject result = new JSONObject(json);
            // optString gives "" for a missing code, which counts as failure. It also turns a
            // numeric 200 into "200".
            if (!"200".equals(result.optString("code"))) {
                activity.uploadCount = 0;
                ToastUtil.show(activity.failTips);
                activity.dismissLoadingView();
            } else {
                // The image URL becomes file0 only if the comment had one. Audio takes file1, or
                // falls back to file0 when the reply has no file1.
                if (!TextUtils.isEmpty(comment.getImgUrl())) {
                    String file0 = result.optString("file0");
                    comment.setImgUrl(file0);
                }
                if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
                    String file1 = result.optString("file1");
                    if (TextUtils.isEmpty(file1)) {
                        file1 = result.optString("file0");
                    }
                    comment.setSpeakUrl(file1);
                }

                activity.uploadCount = 0;
                // post only queues the send, so run goes on to dismissLoadingView without waiting
                // for it.
                activity.commentHandler.post(new SuperCommentSendRunnable(this, comment));

                activity.dismissLoadingView();
            }
        } catch (Exception e) {
            // Any exception, including a reply that is not JSON, is handled like a failure code.
            e.printStackTrace();
            activity.uploadCount = 0;
            ToastUtil.show(activity.failTips);
            activity.dismissLoadingView();
        }
    }

}
