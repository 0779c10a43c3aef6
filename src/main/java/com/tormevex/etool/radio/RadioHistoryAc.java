/*
 * Builds a list screen in code. onCreate lays out a title, a message view and a list bound to
 * radios; onResume calls loadRadios; showRadios refills the list and shows or hides the message.
 * Subclasses such as RadioFilterActivity override title and loadRadios and reuse the rest, which
 * is why the fields are package-private.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.listen.ListenViews;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations listened to, newest first, or with the extra "favor" the favourite stations. A tap
 * plays the station.
 */
public class RadioHistoryAc extends EToolActivity {

    /**
     * Backing list of the adapter. showRadios clears it before adding, so it only ever holds the
     * latest load.
     */
    final List<Radio> radios = new ArrayList<Radio>();
    RadioAdapter<Radio> adapter;
    TextView messageView;

    public static void openLP(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RadioHistoryAc.class));
        }
    }

    String title() {
        return getIntent().getBooleanExtra("favor", false) ? "我的电台" : "收听历史";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ListenViews.screen(this, title());
        messageView = ListenViews.message(this, "正在加载...");
        root.addView(messageView);
        ListView listView = new ListView(this);
        adapter = new RadioAdapter<Radio>(this, radios);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows without a category are ignored; only a radio with a category is opened in
                // the player.
                Radio radio = adapter.getItem(position);
                if (radio != null && radio.getCategory() != null) {
                    RadioBrowserActivity.open(radio, RadioHistoryAc.this);
                }
            }
        });
        root.addView(listView, ListenViews.fill());
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets the list show stations played or favoured on other screens
        // in the meantime.
        loadRadios();
    }

    void loadRadios() {
        RadioDataMan dataMan = RadioDataMan.getDataMan();
        showRadios(getIntent().getBooleanExtra("favor", false) ? dataMan.listFavorRadio() : dataMan.listHistoryRadio());
    }

    void showRadios(List<Radio> list) {
        radios.clear();
        adapter.addAll(list);
        // The empty text is set on every load, but it is shown only when the list stayed empty,
        // and then it replaces the loading text.
        messageView.setText("当前列表没有内容");
        messageView.setVisibility(radios.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
