/*
 * Navigates into a directory for ManualAddLocalBookFragment2. The tapped entry is looked up by
 * position in fragment.files, its parent path is added to selected, and its children are shown.
 * Taps on plain files do nothing.
 */
package com.tormevex.etool.localbook;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class ManualAddItemClickListener2 implements AdapterView.OnItemClickListener {
    final ManualAddLocalBookFragment2 fragment;

    ManualAddItemClickListener2(ManualAddLocalBookFragment2 fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int p, long id2) {
        File fileP = (File) fragment.files.get(p);
        if (fileP.isDirectory()) {
            fragment.selected.add(fileP.getParent());
            // listFiles returns null when the directory cannot be read, and that null is passed to
            // showFiles unchanged.
            File[] filesa = fileP.listFiles();
            fragment.showFiles(filesa);
        }
    }
}
