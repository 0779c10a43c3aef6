/*
 * Builds a screen in code from the ListenActicle in the intent: a title, an optional picture, a
 * listen button, and the HTML content in a scroll view that takes the remaining height. start()
 * puts the article under the "acticle" extra that onCreate reads back, and without it the activity
 * closes at once. The button hands the same article to ListenerPowerBrowser.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerPowerBrowser;
import com.tormevex.etool.util.ImageLoader2;

/**
 * A practised listening article that has no follow-read sentences (extra "acticle"): its title,
 * picture and text, with a button that plays it in the listening player.
 */
public class KouyuActicleActivity extends EToolActivity {

    private ListenActicle acticle;

    public static void start(Activity activity, ListenActicle acticle) {
        Intent intent = new Intent(activity, KouyuActicleActivity.class);
        // The key must match the one read in onCreate, where the article comes back as a
        // Serializable.
        intent.putExtra("acticle", acticle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acticle = (ListenActicle) getIntent().getSerializableExtra("acticle");
        // A missing or unreadable extra leaves nothing to show, so the screen closes before any
        // view is built.
        if (acticle == null) {
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The padding of 30 is in raw pixels, unlike the picture height below, which is scaled by
        // density.
        root.setPadding(30, 30, 30, 30);

        TextView titleText = new TextView(this);
        titleText.setTextSize(20);
        titleText.setTextColor(0xff191919);
        titleText.setText(acticle.getTitle());
        root.addView(titleText);

        if (!TextUtils.isEmpty(acticle.getImgUrl())) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (180 * getResources().getDisplayMetrics().density)));
            ImageLoader2.load(image, acticle.getImgUrl());
        }

        Button listenBtn = new Button(this);
        listenBtn.setText("收听");
        listenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerPowerBrowser.open(acticle, KouyuActicleActivity.this);
            }
        });
        root.addView(listenBtn);

        ScrollView scroll = new ScrollView(this);
        TextView contentText = new TextView(this);
        contentText.setTextSize(16);
        contentText.setTextColor(0xff666666);
        contentText.setLineSpacing(0, 1.3f);
        // Null or empty content leaves the text view blank instead of going through Html.fromHtml.
        if (!TextUtils.isEmpty(acticle.getContent())) {
            contentText.setText(Html.fromHtml(acticle.getContent()));
        }
        scroll.addView(contentText);
        // Height 0 with weight 1 makes the scroll view fill whatever the title, picture and button
        // leave.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
    }
}
