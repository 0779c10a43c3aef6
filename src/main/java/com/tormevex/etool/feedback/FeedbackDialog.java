/*
 * Rating prompt dialog with like, hate and later buttons. Like records the market-score mark and
 * opens the app market, hate records the mark only, and later just closes. Every button dismisses
 * the dialog.
 */
package com.tormevex.etool.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

public class FeedbackDialog extends Dialog implements View.OnClickListener {

    int layoutResId;
    Context context;
    Activity activity;


    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; the same holds
        // for the other constructors.
        this.activity = (Activity) context;
    }

    public FeedbackDialog(Context context, int layoutResID) {
        super(context);
        this.context = context;
        this.layoutResId = layoutResID;
        this.activity = (Activity) context;
    }

    public FeedbackDialog(Context context, int theme, int layoutResID) {
        super(context, theme);
        this.context = context;
        this.layoutResId = layoutResID;
        this.activity = (Activity) context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain likeBtn, hateBtn and delayBtn, or the setOnClickListener calls
        // below throw.
        setContentView(layoutResId);

        View likeBtn = findViewById(R.id.likeBtn);
        View hateBtn = findViewById(R.id.hateBtn);

        findViewById(R.id.delayBtn).setOnClickListener(this);
        hateBtn.setOnClickListener(this);
        likeBtn.setOnClickListener(this);

    }


    public void gotoMarket() {
        MarketHelper.openMarket(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.likeBtn) {
            SuperDataMan.setToMarketScores();
            gotoMarket();
        } else if (v.getId() == R.id.hateBtn) {
            SuperDataMan.setToMarketScores();
        }

        // Reached by all three buttons, including delayBtn, which records nothing.
        dismiss();
    }
}
