/*
 * Maps a topic id onto the extras CommentActivity is opened with, then runs its setup.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;

import com.tormevex.etool.comment.CommentActivity;

/**
 * The discussion of a topic (extra "id", a Long): its comments, and the box to write one.
 */
public class TopicDetailActivity extends CommentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing id becomes target 0.
        getIntent().putExtra("targetId", getIntent().getLongExtra("id", 0));
        getIntent().putExtra("source", "topic");
        // A caller's title is kept; the default applies only when none was given.
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", "话题讨论");
        }
        super.onCreate(savedInstanceState);
    }
}
