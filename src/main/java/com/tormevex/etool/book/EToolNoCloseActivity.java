/*
 * Plain Activity base that reports each resume and pause to MobclickAgent. Any exception from
 * those calls is swallowed so the screen carries on. loginBack lets a layout close the screen.
 */
package com.tormevex.etool.book;

import android.app.Activity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the book readers: like EToolActivity, but the Back key takes the normal path through
 * onBackPressed instead of closing the screen at once, so a reader can use it first.
 */
public abstract class EToolNoCloseActivity extends Activity {

    /**
     * Public with a View parameter, the signature a layout's android:onClick needs.
     */
    public void loginBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
    }
}
