/*
 * Handles a tap in the category chooser dialog. The tapped option's name becomes the stored
 * category, then the dialog closes and the fragment reloads cached data and refreshes its title.
 */
package com.tormevex.etool.xiaoxue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final XiaoxueCategoryFragment fragment;
    private final XiaoxueCategoryFragment.OptionAdapter holder;
    private final AlertDialog dialog;

    CategoryItemClickListener(XiaoxueCategoryFragment fragment, XiaoxueCategoryFragment.OptionAdapter holder, AlertDialog dialog) {
        this.fragment = fragment;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        XiaoxueCategoryFragment.OptionItem item = holder.getOptionAt(position);
        // When no option is found at the tapped position, the dialog stays open and nothing
        // changes.
        if (item != null) {
            XiaoxueDataMan.getInstance().setJiaocaiCategory(item.name);
            dialog.dismiss();
            fragment.loadFromCache();
            fragment.showTitle();
        }
    }
}
