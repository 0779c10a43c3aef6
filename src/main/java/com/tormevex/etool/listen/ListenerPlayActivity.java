/*
 * A screen with no layout that hands the last listened article to the player and leaves at once.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.os.Bundle;

/**
 * "Now playing": reopens the player on the last listened article, then closes itself.
 */
public class ListenerPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerBrowserTabForwardHelper.openLast(this);
        // Finishing right away keeps this empty screen off the back stack.
        finish();
    }
}
