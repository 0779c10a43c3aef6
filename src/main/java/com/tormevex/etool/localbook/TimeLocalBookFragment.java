/*
 * Lists scanned local book files grouped by date and lets the user import or share a selection. A
 * timer started in onCreateView runs a refresh task every second until the view is destroyed.
 * refreshView reloads the list when the scanner's file count changes and relabels the button with
 * the selection size. The file names and selection lists are handed to the adapter and then filled
 * in place. Import goes through a confirm dialog, and each selected path becomes either an opened
 * book or a default entry.
 */
package com.tormevex.etool.localbook;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tormevex.etool.R;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TimeLocalBookFragment extends Fragment {
    private LinearLayout emptyLayout;
    private ListView fileList;
    private RelativeLayout overlay;
    private Button importButton;
    private Timer scanTimer;
    private LocalFileAdapter fileAdapter;
    private int scanCount = 0;
    Handler uiHandler = new Handler();
    /**
     * Backing list for the adapter: file paths mixed with date header rows. It is only cleared and
     * refilled, never reassigned.
     */
    private List<String> fileNames = new ArrayList<String>();
    /**
     * Last file count seen from the scanner; refreshView reloads only when the count differs from
     * this.
     */
    private int fileCount = 0;
    /**
     * Paths the user has ticked, given to the adapter in bindViews; its size is shown on the
     * button.
     */
    List<String> selectedFiles = new ArrayList<String>();
    /**
     * Names the screen that opened this fragment; it selects between the import and share button
     * labels.
     */
    String source = "";
    private static final String ARG_SOURCE = "source";

    public TimeLocalBookFragment() {
    }

    /**
     * Storing the value in the arguments lets a copy rebuilt with the empty constructor recover it
     * in onCreateView.
     */
    public TimeLocalBookFragment(String source) {
        this.source = source;
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take precedence over the field, so bindViews below sees the restored value.
        if (getArguments() != null) {
            source = getArguments().getString(ARG_SOURCE);
        }
        View view = inflater.inflate(R.layout.new_fragment_scan_local_book, container, false);

        bindViews(view);

        scanTimer = new Timer();
        // The first run is immediate and the task repeats every 1000 ms until onDestroyView
        // cancels the timer.
        scanTimer.schedule(new TimeRefreshTask(TimeLocalBookFragment.this), 0, 1000);

        return view;
    }

    /**
     * Sorts the paths with the scanner's time map, then inserts a header row before each run of
     * paths that share a formatted date. For example, a and b on date D1 and c on D2 become
     * [header D1, a, b, header D2, c]. Only consecutive equal dates share a header, so the
     * grouping depends on the sort order.
     */
    private void loadFiles(List<String> files) {
        fileNames.clear();
        fileNames.addAll(files);

        Map<String, String> filetime = LocalBookScanner.getInstance().getFileTimes();
        Collections.sort(fileNames, new RecentFileComparator(TimeLocalBookFragment.this, filetime));

        List<String> newFileNames = new ArrayList<String>();
        String lastTime = "";
        for(String s : fileNames) {
            String atimes = filetime.get(s);
            // A path with no recorded time is filed under the current time. A stored value that is
            // not a number makes parseLong throw.
            if(atimes == null) { atimes = System.currentTimeMillis() + ""; }
            String aTime = DateFormatter.formatDate(Long.parseLong(atimes));
            if(!lastTime.equalsIgnoreCase(aTime)) {
                // entries with this prefix are date header rows
                newFileNames.add("#1#2#3##a" + aTime);
                lastTime = aTime;
            }
            newFileNames.add(s);

        }
        // Refilled in place rather than replaced, because this is the list given to the adapter.
        fileNames.clear();
        fileNames.addAll(newFileNames);
    }

    /**
     * A change in the files that leaves the count the same does not trigger a reload. The label
     * always shows the live selection size, e.g. three ticked files give "导入图书(3)"; any other
     * source leaves the text as it is.
     */
    final void refreshView() {
        List<String> allFiles = LocalBookScanner.getInstance().getFileList();
        if(allFiles.size() != fileCount) {
            fileCount = allFiles.size();

            loadFiles(allFiles);
            fileAdapter.notifyDataSetChanged();
        }

        if(source.equalsIgnoreCase("MyLocalBookFragment")) {
            importButton.setText("导入图书(" + selectedFiles.size() + ")");
        }else if(source.equalsIgnoreCase("ShareAndNearFragment")){
            importButton.setText("分享图书(" + selectedFiles.size() + ")");
        }
    }

    /**
     * Must run after source is read, since the initial button label depends on it.
     */
    private void bindViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLL);

        importButton = (Button) view.findViewById(R.id.btn_loadtoshelf);
        if(source.equalsIgnoreCase("MyLocalBookFragment")) {
            importButton.setText("导入图书(0)");
        }else if(source.equalsIgnoreCase("ShareAndNearFragment")){
            importButton.setText("分享图书(0)");
        }
        importButton.setOnClickListener(new TimeLocalBookActionClickListener(TimeLocalBookFragment.this));

        fileList = (ListView) view.findViewById(R.id.fileList);

        // fileNames and selectedFiles are passed here, so later in-place changes to them show up
        // through notifyDataSetChanged.
        fileAdapter = new LocalFileAdapter(getActivity(), fileNames, selectedFiles);
        fileList.setAdapter(fileAdapter);
    }

    /**
     * For each selected path, a BookInfo2 result from createBook is opened with a callback to this
     * fragment. Any other result, including null, which fails instanceof, is added as a default
     * book instead.
     */
    final void importShared() {
       ToastUtil.show("正在导入分享...");
        for(String fp : selectedFiles) {
            if(LocalBookManager2.getInstance().createBook(fp) instanceof BookInfo2){
                LocalBookManager2.getInstance().openBook(fp, new TimeLocalBookCallback(TimeLocalBookFragment.this));
            }else{
                LocalBookManager2.getInstance().addDefaultBook(fp);
            }
        }
    }
    /**
     * Nothing is imported here; the confirm listener attached to the dialog handles the user's
     * answer.
     */
    final void showImportDialog() {
        ConfirmDialog cd = new ConfirmDialog(getActivity(), "导入图书", "确定导入选中的图书吗？");
        cd.setOnConfirmListener(new TimeBookImportHandler(TimeLocalBookFragment.this));
        cd.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The timer is always created in onCreateView, so it exists here; cancelling it stops
        // further refreshes once the views are gone.
        scanTimer.cancel();
    }
}
