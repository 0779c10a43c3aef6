/*
 * Handles picks from the main popup menu by matching the item id against five menu ids. A match
 * opens, from Tabhome, the user or quanzi page, the saved radios, the favorite songs list, the
 * downloads list or settings.
 */
package com.calmetra.tingge;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.radio.RadioForwardHelper;

class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final MoreMenuClickListener listener;

    MoreMenuItemClickListener(MoreMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (R.id.wo == item.getItemId()) {
            listener.tabhome.openUserOrQuanzi();
        } else if (R.id.favorRadio == item.getItemId()) {
            RadioForwardHelper.toMyRadioActivity(listener.tabhome);
        } else if (R.id.favorSong == item.getItemId()) {
            ListenForwardHelper.toListenFavorListActivity(listener.tabhome);
        } else if (R.id.favorDownload == item.getItemId()) {
            // Passes 0L and a fixed title string to the downloads list screen.
            ListenForwardHelper.toListenDownloadListActivity(listener.tabhome, 0L, "我的下载");
        } else if (R.id.setting == item.getItemId()) {
            NavigationHelper.openSettingsActivity(listener.tabhome);
        }
        // Returns true for every item, including ids that match no branch, so the popup treats
        // each click as handled.
        return true;
    }
}
