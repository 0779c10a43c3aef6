/*
 * Reuses the radio list screen of RadioHistoryAc and changes only two things: its title, and its
 * loading step, which becomes a server request for the stations filed under the "topic" extra.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

import java.util.List;

/**
 * The stations of one topic or category (extra "topic"), from the radio server.
 */
public class RadioFilterActivity extends RadioHistoryAc {

    public static void open(Activity activity, String topic) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RadioFilterActivity.class);
        intent.putExtra("topic", topic);
        activity.startActivity(intent);
    }

    @Override
    String title() {
        // For a topic "news" the title reads "#news".
        return "#" + getIntent().getStringExtra("topic");
    }

    @Override
    void loadRadios() {
        // loadRadios runs on every onResume. Once a list is shown, coming back to this screen
        // keeps it instead of asking the server again.
        if (!radios.isEmpty()) {
            return;
        }
        RadioDataMan.getDataMan().listRadioByCategory(getIntent().getStringExtra("topic"), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                showRadios((List<Radio>) result);
            }

            @Override
            public void onFail(Object key, String msg) {
                // On failure showRadios is never called, so the message view stays visible and
                // shows the error text in place of the loading text.
                messageView.setText("加载失败，请检查网络");
            }
        });
    }
}
