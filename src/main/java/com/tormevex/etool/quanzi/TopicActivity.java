/*
 * Fills the "type" and "showType" extras for TopicByCategoryActivity from either source before
 * that screen's setup runs.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;

/**
 * The topics of one category, given by its id (extra "id", a Long, looked up in the cached
 * categories) or by the tag topics share (extra "hash").
 */
public class TopicActivity extends TopicByCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String hash = getIntent().getStringExtra("hash");
        // A hash wins over an id; "abc" is shown as #abc#.
        if (hash != null) {
            getIntent().putExtra("type", hash);
            getIntent().putExtra("showType", "#" + hash + "#");
        } else {
            long id = getIntent().getLongExtra("id", -1);
            // With no matching category, or no id (-1), no extras are set.
            for (TopicCategory category : TopicDataMan.getDataMan().loadTopicCategorys()) {
                if (category.getId() != null && category.getId() == id) {
                    getIntent().putExtra("type", category.getCode());
                    getIntent().putExtra("showType", category.getTitle());
                }
            }
        }
        super.onCreate(savedInstanceState);
    }
}
