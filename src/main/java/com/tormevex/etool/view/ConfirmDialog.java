/*
 * Shows a modal two-button confirmation dialog. The title and subtitle are fixed when it is built
 * and written into the inflated layout in onCreate. Each button gets its own listener class, which
 * reads this dialog's package-private okAction or cancelAction field when clicked, so either
 * action can be assigned at any time before the click. Touching outside the dialog does not cancel
 * it.
 */
package com.tormevex.etool.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.R;

public class ConfirmDialog extends Dialog {

    private TextView titleView, subtitleView;
    private String title, subtitle;

    /**
     * Inflated in onCreate; the layout must contain titleText, subtitleText, cancelBtn and okBtn,
     * or a lookup returns null and the next setText or setOnClickListener call throws.
     */
    int layoutId = R.layout.sw_dialog;

    ConfirmListener okAction;
    ConfirmListener cancelAction;
    Context context;
    Activity activity;

    public interface ConfirmListener {
        public void handle();
    }

    public ConfirmDialog(Context context, String title, String subtitle) {
        super(context, R.style.customMarketScoresDailogStyle);
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        // The cast throws ClassCastException when the context is not an Activity, such as an
        // application context.
        this.activity = (Activity) context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        titleView = (TextView) findViewById(R.id.titleText);
        subtitleView = (TextView) findViewById(R.id.subtitleText);

        View cancelButton = findViewById(R.id.cancelBtn);
        View okButton = findViewById(R.id.okBtn);
        cancelButton.setOnClickListener(new ConfirmDialogCancelListener(this));
        okButton.setOnClickListener(new ConfirmDialogOkListener(this));
        titleView.setText(title);
        subtitleView.setText(subtitle);
        setCanceledOnTouchOutside(false);

    }

    public ConfirmListener getOkAction() {
        return okAction;
    }

    public void setOkAction(ConfirmListener okAction) {
        this.okAction = okAction;
    }

    /**
     * This and the next two methods are aliases that all replace the same single okAction, so
     * whichever is called last wins.
     */
    public void setConfirmListener(ConfirmListener l) { setOkAction(l); }

    public void setOnConfirmListener(ConfirmListener l) { setOkAction(l); }

    public void setListener(ConfirmListener l) { setOkAction(l); }

    public ConfirmListener getCancelAction() {
        return cancelAction;
    }

    public void setCancelAction(ConfirmListener cancelAction) {
        this.cancelAction = cancelAction;
    }

}
