/*
 * Turns a tap on a CommentActivity list item into message 10 on its commentHandler, with the
 * comment's index as the message object.
 */
package com.tormevex.etool.comment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final CommentActivity activity;

    CommentItemClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 skips the list header
        Message msg = activity.commentHandler.obtainMessage(10,
                position - 1);
        // The handler gets obj 0 for position 1, the first row after the header.
        activity.commentHandler.sendMessage(msg);
    }
}
