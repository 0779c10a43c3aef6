/*
 * Shows one ListenActicle, passed in the intent under "acticle", in a header view placed above a
 * swipe list of downloaded listens. onCreate builds the header and adapter; the first onResume
 * fills the header through showDetail and loads the downloaded list once. The header's save button
 * toggles the article in the favorites held by ListenDataMan and swaps its icon to match, and the
 * scores button hands clicks to ScoresClickListener.
 */
package com.tormevex.etool.evaluate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ListenEvaluateDetailActivity extends EToolActivity {
    private SwipeListView listView;
    ListenActicle listenActicle;
    /**
     * Cleared on the first onResume so returning to the activity does not load and append the
     * downloaded list again.
     */
    private boolean needsLoad = true;
    /**
     * Shared with ListenFollowerAdapter, which reads this same list; adding here and then calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<ListenActicle> downloadedListens = new ArrayList<ListenActicle>();
    private ListenFollowerAdapter adapter;
    private View detailContainer;
    /**
     * header components
     */
    private ImageView mainImageView;
    private TextView titleView;
    private TextView sizeView;
    private TextView saveInfoView;
    private TextView authorView;
    private View headView;
    private View scoresButton;
    private View listenButton;
    /**
     * Inflates the header with the list as parent but unattached, so list layout params apply and
     * addHeaderView can add it. It also sets saveIcon, which showDetail uses, so it must run
     * before the first onResume.
     */
    private View createHeader(ViewGroup parent) {
        View head = LayoutInflater.from(this).inflate(R.layout.evaluate_listen_detail_head,
                parent, false);

        mainImageView = (ImageView)head.findViewById(R.id.mainImage);
        titleView = (TextView) head.findViewById(R.id.titleText);
        authorView = (TextView)head.findViewById(R.id.authorText);
        sizeView = (TextView)head.findViewById(R.id.sizeText);
        saveInfoView = (TextView)head.findViewById(R.id.saveInfo);
        scoresButton = head.findViewById(R.id.scoresBtn);
        scoresButton.setOnClickListener(new ScoresClickListener(this));
        listenButton = head.findViewById(R.id.listenBtn);
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }

        });

        View saveBtn = head.findViewById(R.id.saveBtn);
        saveIcon = (ImageView) head.findViewById(R.id.saveIcon);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State is read from ListenDataMan on each click rather than kept locally; the
                // icon shows favored after adding and reverts after removing.
                if (!ListenDataMan.getListenDataMan().containFavor(listenActicle)) {
                    ListenDataMan.getListenDataMan().addFavor(listenActicle);
                    saveIcon.setImageResource(R.drawable.listenfavored);

                } else {
                    ListenDataMan.getListenDataMan().delFavor(listenActicle);
                    saveIcon.setImageResource(R.drawable.listenfavor);
                }
            }
        });

        return head;
    }
    ImageView saveIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_listen_detail);
        listenActicle = (ListenActicle) getIntent().getSerializableExtra("acticle");
        detailContainer = findViewById(R.id.detailContainer);
        listView = (SwipeListView) findViewById(R.id.xListView);
        // The header is created and added before setAdapter is called.
        headView = createHeader(listView);
        listView.addHeaderView(headView);
        adapter = new ListenFollowerAdapter(this, downloadedListens, listView);
        listView.setAdapter(adapter);
    }
    public void showDetail() {
        // Header text views keep their layout text when title or type name is empty; a null
        // article leaves the whole header unfilled.
        ListenActicle listenActicle = this.listenActicle;
        if (listenActicle != null) {
            if (!TextUtils.isEmpty(listenActicle.getTitle())) {
                titleView.setText(listenActicle.getTitle());
            }
            if (!TextUtils.isEmpty(listenActicle.getTypeName())) {
                authorView.setText(listenActicle.getTypeName());
            }
            sizeView.setText(DateFormatter.formatDuration(listenActicle.getMp3TimeComsume()));
            if (listenActicle.getDownloadCount() != null) {
                saveInfoView.setText(listenActicle.getDownloadCount() + " 次下载");
            }
            ImageLoader2.load(mainImageView, listenActicle.getImgUrl());

            // Sets the initial icon from the stored favorite state so it matches what the save
            // button will toggle.
            if (!ListenDataMan.getListenDataMan().containFavor(listenActicle)) {
                saveIcon.setImageResource(R.drawable.listenfavor);

            } else {
                saveIcon.setImageResource(R.drawable.listenfavored);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            showDetail();
            // Appended to the shared list, then the adapter is told to redraw.
            List<ListenActicle> listenacticles = ListenDataMan.getListenDataMan().listDownloadListen();
            downloadedListens.addAll(listenacticles);
            adapter.notifyDataSetChanged();
        }
    }
}
