/*
 * Handles taps on the scan result list. Each row string is turned into a full file path, and
 * non-EPUB files above the fragment's size limit are refused. Otherwise the path is toggled in
 * LocalBookManager2, and the fragment's count, its list of found books and the row checkbox are
 * kept in step with it. The fragment is then told about the new selection.
 */
package com.tormevex.etool.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.util.ToastUtil;

import java.io.File;

class AutoScanItemClickListener implements AdapterView.OnItemClickListener {
    final AutoScanLocalBookFragment fragment;

    AutoScanItemClickListener(AutoScanLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FilePathAdapter.FilePathViewHolder vh = (FilePathAdapter.FilePathViewHolder) view.getTag();
        String s = (String) this.fragment.fileAdapter.getItem(position);
        // Each item holds the name and the directory joined by "#". For example,
        // "a.txt#/sdcard/books/" splits to {"a.txt", "/sdcard/books/"} and gives the path
        // "/sdcard/books/a.txt".
        String[] arr = s.split("#");
        String filePath = arr[1] + arr[0];
        File f = new File(filePath);
        // Only non-EPUB files are size-checked, so an EPUB of any size passes.
        if (!filePath.toLowerCase().endsWith(".epub") && f.length() > this.fragment.maxFileSize) {
            ToastUtil.show("暂不支持打开大于5M的txt文件");
            return;
        }
        // The added state must be read before the toggle, because it picks whether the count goes
        // up or down.
        boolean bookAdded = LocalBookManager2.getInstance().isBookAdded(filePath);
        LocalBookManager2.getInstance().toggleBookPath(filePath);
        if (!bookAdded) {
            fragment.foundCount = fragment.foundCount + 1;
            vh.checkBox.setChecked(true);
            this.fragment.foundBooks.add(filePath);
        } else {
            fragment.foundCount = fragment.foundCount - 1;
            vh.checkBox.setChecked(false);
            this.fragment.foundBooks.remove(filePath);
        }
        this.fragment.onSelectionChanged(this.fragment.foundCount, this.fragment.foundBooks);
    }
}
