/*
 * Click handler that replays the fragment's speakUrl, read at click time; its behavior is the same
 * as IndexOpenClickListener's.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

class IndexReloadClickListener implements View.OnClickListener {
    final XiaoxueIndexFragment fragment;

    IndexReloadClickListener(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void onClick(View v) {
        this.fragment.playVoice(this.fragment.speakUrl);
    }
}
