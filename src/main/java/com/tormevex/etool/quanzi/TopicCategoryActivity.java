/*
 * Hosts TopicCategoryFragment in a container made in code, under the category heading.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tormevex.etool.EToolFragmentActivity;

/**
 * All the topic categories.
 */
public class TopicCategoryActivity extends EToolFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("话题分类");
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new TopicCategoryFragment()).commit();
        }
    }
}
