/*
 * Click handler for a menu button. It builds a PopupMenu from R.menu.main_menu, anchored to the
 * stored view rather than the clicked one, and sends item picks to MoreMenuItemClickListener,
 * which reaches Tabhome through this object's field.
 */
package com.calmetra.tingge;

import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

class MoreMenuClickListener implements View.OnClickListener {
    final Tabhome tabhome;
    private final View anchor;

    MoreMenuClickListener(Tabhome tabhome, View anchor) {
        this.tabhome = tabhome;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(tabhome, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
        popup.show();
    }
}
