/*
 * Toggles whether one file row is selected for import. The path is added to or removed from the
 * adapter's shared selection list, and the row checkbox is set to match.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.util.ToastUtil;

import java.io.File;

class FileFavoriteClickListener implements View.OnClickListener {
    final LocalFileAdapter adapter;
    private final String path;
    private final LocalFileAdapter.ViewHolder holder;

    FileFavoriteClickListener(LocalFileAdapter adapter, String path, LocalFileAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Only .txt files are size-checked against the adapter's limit, so an oversized .txt gives
        // a toast and stays unselected.
        if (path.toLowerCase().endsWith(".txt")) {
            File file = new File(path);
            if (file.length() > this.adapter.maxTxtSize) {
                ToastUtil.show("文件太大，暂不收藏");
                return;
            }
        }
        // The list is the source of truth, so a duplicate add can't happen through this toggle.
        if (this.adapter.selectedPaths.contains(path)) {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.VISIBLE);
            this.adapter.selectedPaths.remove(path);
        } else {
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
            this.adapter.selectedPaths.add(path);
        }
    }
}
