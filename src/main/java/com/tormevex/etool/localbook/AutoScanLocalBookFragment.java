/*
 * Shows candidate local book files and passes the user's selection to the book manager when the
 * screen is destroyed. Entries are stored as "name#dir/". loadBooks starts ExternalStorageScanTask
 * on its own thread and ScanTickTask on scanTimer; the package-private fields are the state those
 * classes share with this fragment. onResume rebuilds the visible list from a saved JSON
 * preference plus the files picked through the system picker. The adapter's selection callback
 * records the chosen paths and updates the import button, and onDestroy hands each recorded path
 * to LocalBookManager2.
 */
package com.tormevex.etool.localbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.ui.listview.IndexableListView;
import com.tormevex.etool.view.ConfirmDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class AutoScanLocalBookFragment extends Fragment implements FilePathAdapter.SelectionListener {

    private static final int REQUEST_CODE_PICK_FILE = 1;

    private IndexableListView fileListView;

    FilePathAdapter fileAdapter;

    private TextView progressText;

    private RelativeLayout contentLayout;

    private LinearLayout emptyLayout;

    private Button scanButton;
    private Button importButton;
    private Button cancelButton;

    private TextView emptyHintText;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    int maxFileSize = 5 * 1024 * 1024;

    /**
     * The list the adapter shows, held by the same reference; it is cleared and refilled in place
     * rather than replaced.
     */
    List<String> recentFiles = new ArrayList<String>();
    /**
     * Scan results, re-sorted after every add.
     */
    List<String> foundFiles = new ArrayList<String>();
    /**
     * Files picked during this session, put back on each onResume so a reload from preferences
     * does not drop them.
     */
    private List<String> pickedFiles = new ArrayList<String>();

    private List<String> selectedA = new ArrayList<String>();
    private List<String> selectedB = new ArrayList<String>();

    private List<String> bookPathsA = new ArrayList<String>();
    private List<String> bookPathsB = new ArrayList<String>();

    /**
     * Replaced by the list the adapter passes to onSelectionChanged; it is what onDestroy walks.
     */
    List<String> foundBooks = new ArrayList<String>();

    boolean scanning;

    boolean scanFinished;

    Timer scanTimer = new Timer();

    private Timer refreshTimer = new Timer();
    int foundCount = 0;
    private int scannedCount = 0;

    int selectedCount = 0;

    /**
     * Collator implements Comparator<Object>, so entries sort by Chinese collation of the whole
     * "name#dir/" string, i.e. by file name first.
     */
    private Comparator<Object> pathComparator = Collator.getInstance(Locale.CHINA);

    Handler uiHandler = new AutoScanHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_local_book, container, false);

        initViews(view);

        // Must follow initViews, since it uses fileAdapter.
        loadBooks();

        return view;
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLL);
        emptyHintText = (TextView) view.findViewById(R.id.emptyHintText);

        SystemDataMan.getSystemDataMan().getDayNight();

        importButton = (Button) view.findViewById(R.id.btn_loadtoshelf);
        importButton.setOnClickListener(new AutoScanConfirmClickListener(this));

        fileListView = (IndexableListView) view.findViewById(R.id.fileList);
        // Wraps recentFiles directly, so later clear/addAll on that list plus refresh() change
        // what is shown.
        fileAdapter = new FilePathAdapter<String>(getActivity(), recentFiles, this);
        fileListView.setAdapter(fileAdapter);
        fileListView.setFastScrollEnabled(true);

        fileListView.setOnItemClickListener(new AutoScanItemClickListener(this));
    }

    private void loadBooks() {
        fileAdapter.setSelectionMode(true);

        recentFiles.clear();
        foundFiles.clear();
        // ScanTickTask first runs after 100 ms and then every 100 ms, on the Timer's own thread.
        scanTimer.schedule(new ScanTickTask(this), 100, 100);

        // The scan runs off the UI thread so onCreateView returns without waiting for the file
        // walk.
        Thread thread = new Thread(new ExternalStorageScanTask(this));
        thread.start();
    }

    /**
     * Walks directoryName depth-first, adding each qualifying file to foundFiles and counting
     * every listed entry in scannedCount.
     */
    public void scanDirectory(String directoryName, boolean hasSubDir) {
        File dir = new File(directoryName);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // listFiles() returns null for an unreadable path or a non-directory, which is skipped
        // above.
        scannedCount += files.length;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                // Needs more than 10 * 1024 = 10,240 bytes and a book extension, so an 8 KB .txt
                // is skipped.
                if (file.length() > 10 * 1024 && isBookFile(file)) {
                    String fileName = file.getPath();
                    // For "/sdcard/books/a.txt" the last slash gives title "a.txt" and path
                    // "/sdcard/books/", stored as "a.txt#/sdcard/books/".
                    int index = fileName.lastIndexOf("/");
                    String fileTitle = fileName.substring(index + 1);
                    String filePath = fileName.substring(0, index + 1);
                    foundFiles.add(fileTitle + "#" + filePath);
                    // Re-sorting the whole list on each add keeps it ordered at every point the
                    // tick task may read it.
                    Collections.sort(foundFiles, pathComparator);
                }
                if (!hasSubDir) return;
            } else if (file.isDirectory()) {

                // 跳过隐藏目录
                if (file.getPath().indexOf("/.") != -1) {
                    continue;
                }

                // Recursion depth follows directory depth; hasSubDir is passed down unchanged.
                scanDirectory(file.getPath(), hasSubDir);
            }
        }
    }

    /**
     * toLoad must hold at least one entry, since the log line reads its first element; confirm
     * runs ScanImportHandler with toLoad, and cancel runs ScanCompleteHandler.
     */
    void confirmImport(final List<String> toLoad) {
        Log.d("sp", "toLoad:" + toLoad.size());
        Log.d("sp", "toLoad:" + toLoad.get(0).toString());

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "导入本地图书", "确定导入选中的图书吗？");
        confirmDialog.setOnConfirmListener(new ScanImportHandler(this, toLoad));
        confirmDialog.setCancelAction(new ScanCompleteHandler(this));
        confirmDialog.show();
    }

    /**
     * Lower-cases the name first, so "Novel.TXT" matches; a file that no longer exists gives
     * false.
     */
    public boolean isBookFile(File file) {
        if (file.exists()) {
            String path = file.getName().toLowerCase();
            if (path.endsWith(".txt") || path.endsWith(".epub") || path.endsWith(".html") || path.endsWith(".htm")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any openable type is offered; the result comes back to onActivityResult under
     * REQUEST_CODE_PICK_FILE, and the catch covers a device with no activity able to handle the
     * intent.
     */
    public void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "没有正确打开文件管理器", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (resultCode == -1) {
            if (requestCode == REQUEST_CODE_PICK_FILE) {
                Uri uri = data.getData();
                String path = uri.getPath();
                int index = path.lastIndexOf("/");
                // Kept as "name#dir/", the form scanDirectory stores and the adapter splits on '#';
                // duplicates are matched on that string, and a new pick goes to the head of the list.
                String item = path.substring(index + 1) + "#" + path.substring(0, index + 1);
                if (recentFiles.contains(item)) {
                    Toast.makeText(getActivity(), "该文件已经存在", Toast.LENGTH_LONG).show();
                } else {
                    recentFiles.add(0, item);
                    pickedFiles.add(item);
                }
                // Runs whether or not the item was added.
                fileAdapter.refresh();

                Log.d("sp", "------->" + uri.getPath());
            }
        } else {
            Log.d("sp", "onActivityResult() error, resultCode: " + resultCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        recentFiles.clear();
        // A JSON array of "name#dir/" entries, defaulting to an empty array.
        String s = SuperDataMan.getPref("recent_scan_local_book", "[]");
        // Gson gives a raw List here and returns null for an empty string, hence the null checks
        // below.
        List<String> list = (List<String>) GsonHolder.getInstance().getGson().fromJson(s, List.class);
        // Each pick not already saved goes to the head, so picks A then B end up as B, A ahead of
        // the saved entries.
        for (String picked : pickedFiles) {
            if (list == null) list = new ArrayList<String>();
            if (!list.contains(picked)) list.add(0, picked);
        }
        // With nothing to show, only selection mode is turned off; the empty layout keeps whatever
        // visibility it had.
        if (list != null && !list.isEmpty()) {
            emptyLayout.setVisibility(View.GONE);
            fileAdapter.setSelectionMode(true);
            this.recentFiles.addAll(list);

            fileAdapter.refresh();
        } else {
            fileAdapter.setSelectionMode(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("sp", "onDestroy");

        // Each path is toggled, not added; this runs once, when the screen goes, so the selection
        // survives a stop and a return.
        if (foundBooks.isEmpty()) {
            return;
        }

        for (String path : foundBooks) {
            LocalBookManager2.getInstance().toggleBookPath(path);
        }

    }

    @Override
    public void onSelectionChanged(int selectedCount, List<String> selectedFilePaths) {
        this.foundCount = selectedCount;
        this.foundBooks = selectedFilePaths;

        fileAdapter.setSelectionMode(false);

        scanFinished = true;

        importButton.setText("导入图书(" + selectedCount + ")");

    }

}
