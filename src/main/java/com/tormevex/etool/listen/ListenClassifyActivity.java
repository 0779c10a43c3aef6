/*
 * Hosts ListenCategoryFragment in a full-screen container below the screen header.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;

/**
 * The listening category index (ListenCategoryFragment) as a screen of its own.
 */
public class ListenClassifyActivity extends EToolFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ListenViews.screen(this, "听力分类");
        FrameLayout container = new FrameLayout(this);
        // The container needs a fixed id so the fragment manager can put the fragment back into it
        // after the activity is recreated.
        container.setId(R.id.listen_classify_container);
        root.addView(container, ListenViews.fill());
        setContentView(root);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new ListenCategoryFragment()).commit();
        }
    }
}
