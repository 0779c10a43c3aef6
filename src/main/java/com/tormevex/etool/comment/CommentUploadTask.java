/*
 * Uploads a comment's attached files for CommentActivity, then sends the comment with the URLs the
 * server returns. It shows a progress message, posts params and files through FileUploader, and
 * accepts the JSON reply only when "code" is "200". On success it replaces the comment's image and
 * audio URLs before calling sendComment. Each outcome resets uploadCount and dismisses the loading
 * view.
 */
package com.tormevex.etool.comment;

import android.text.TextUtils;

import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class CommentUploadTask implements Runnable {
    final CommentActivity activity;
    private final Comment comment;
    private final Map params;
    private final File[] files;

    CommentUploadTask(CommentActivity activity, Map params, File[] files, Comment comment) {
        this.activity = activity;
        this.params = params;
        this.files = files;
        this.comment = comment;
    }


    @Override
    public void run() {
        activity.showProgress("正在发送，请稍等");

        try {
            // upload returns the whole reply as text, so run waits here until the transfer ends.
            String json = FileUploader.upload("http://uploads.example/filesystem/file.s", params, files);
            JSONObject result = new JSONObject(json);
            // optString gives "" for a missing code, which counts as failure. It also turns a
            // numeric 200 into "200", so either form matches.
            if (!"200".equals(result.optString("code"))) {
                activity.uploadCount = 0;
                ToastUtil.show(activity.failTips);
                activity.dismissLoading();
            } else {
                activity.uploadCount = 0;

                // The image URL becomes file0 only if the comment had one. Audio takes file1, or
                // falls back to file0 when the reply has no file1, as in an upload with only an
                // audio file.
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
                // The comment is sent before the loading view is dismissed.
                activity.sendComment(comment);
                activity.dismissLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.uploadCount = 0;
            ToastUtil.show(activity.failTips);
            activity.dismissLoading();
        }
    }

}
