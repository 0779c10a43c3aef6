/*
 * Opens the local book loading screen, with "MyLocalBookFragment" given as the source.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class MyLocalBookHelpClickListener implements View.OnClickListener {
    final MyLocalBookFragment fragment;

    MyLocalBookHelpClickListener(MyLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LocalBookLauncher.startLoadLocalBook(fragment.getActivity(), "MyLocalBookFragment");
    }
}
