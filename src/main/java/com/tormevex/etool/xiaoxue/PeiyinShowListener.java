/*
 * MarkerListener for DianDuPeiyinView whose show and dismiss callbacks both do nothing.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.publish.view.MarkerListener;

class PeiyinShowListener implements MarkerListener {
    final DianDuPeiyinView view;

    PeiyinShowListener(DianDuPeiyinView view) {
        this.view = view;
    }

    @Override
    public void show() {
    }

    @Override
    public void dismiss() {
    }
}
