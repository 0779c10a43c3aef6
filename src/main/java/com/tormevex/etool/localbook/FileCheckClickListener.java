/*
 * Handles a tap on a file row's checkbox. Non-EPUB files above the adapter's size limit are
 * refused with a toast; any other file has its path toggled in LocalBookManager2, and the result
 * is copied into the adapter's selectedCount, selectedFiles and checkbox before the
 * SelectionListener is told.
 */
package com.tormevex.etool.localbook;

import android.view.View;

import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.util.ToastUtil;

import java.io.File;

class FileCheckClickListener implements View.OnClickListener {
    final FileListAdapter adapter;
    private final File file;
    private final FileListAdapter.FileViewHolder holder;
    private final int position;

    FileCheckClickListener(FileListAdapter adapter, int position, File file, FileListAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.file = file;
        this.holder = holder;
    }


    public void onClick(View view) {
        String f = (String) adapter.getItem(position);

        // The extension test is case-insensitive, so with the 5 MiB limit a 6 MB .txt file is
        // refused while a 6 MB .EPUB file goes through.
        if (!f.toLowerCase().endsWith(".epub") && file.length() > adapter.maxFileSize) {
            ToastUtil.show("暂不支持打开大于5M的非EPUB文件");
        } else {
            LocalBookManager2.getInstance().toggleBookPath(f);
            // The direction of the change comes from the manager's state after the toggle, not
            // from the checkbox, so the count, the list and the checkbox all follow the manager.
            if (LocalBookManager2.getInstance().isBookAdded(f)) {
                FileListAdapter fileListAdapter = adapter;
                fileListAdapter.selectedCount = fileListAdapter.selectedCount + 1;
                holder.checkBox.setChecked(true);
                adapter.selectedFiles.add(f);
            } else {
                adapter.selectedCount--;
                holder.checkBox.setChecked(false);
                adapter.selectedFiles.remove(f);
            }

            adapter.listener.onSelectionChanged(adapter.selectedCount, adapter.selectedFiles);
        }
    }
}
