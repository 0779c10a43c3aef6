/*
 * open puts the url into an extra and starts the screen; onCreate makes a single black ImageView
 * the whole content, asks ImageLoader2 to fill it from that url, and finishes on any tap.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormevex.etool.util.ImageLoader2;

/**
 * A picture full screen on black; a tap closes it.
 */
public class ImgPreViewActivity extends Activity {

    public static void open(String url, Context context) {
        Intent intent = new Intent(context, ImgPreViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xff000000);
        // Scales the whole picture into the screen, keeping its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        ImageLoader2.display(imageView, getIntent().getStringExtra("url"));
    }
}
