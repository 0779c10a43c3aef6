package com.tormevex.etool.tingshu;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormevex.etool.EToolFragmentActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenViews;

/**
 * The audiobooks of one category tab (extra "tab", its code) as a screen of its own.
 */
public class TataCategoryActivity extends EToolFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment is built anew for the tab instead of restored.
        super.onCreate(null);
        String tab = getIntent().getStringExtra("tab");
        LinearLayout root = ListenViews.screen(this, "听书");
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.listen_classify_container);
        root.addView(container, ListenViews.fill());
        setContentView(root);
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), new BookListenTopByCategoryFragment(tab == null ? "nansheng" : tab)).commit();
    }
}
