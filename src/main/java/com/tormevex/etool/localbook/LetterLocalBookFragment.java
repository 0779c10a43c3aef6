/*
 * Lists the files found by LocalBookScanner, sorted by FileNameComparator and grouped under one
 * header entry per first character. A timer runs LetterRefreshTask every second, and it calls
 * refreshBooks, which rebuilds the list only when the scanner's file count changes. The same call
 * updates the button label with the selection size. The button opens a confirm dialog whose
 * handler leads to loadSelectedBooks, which opens or adds each selected path through
 * LocalBookManager2.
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
import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class LetterLocalBookFragment extends Fragment {

    private LinearLayout emptyLayout;

    private RelativeLayout rootLayout;

    private ListView bookListView;

    private LocalFileAdapter bookAdapter;

    private Button importButton;

    private int lastState = 0;

    Handler uiHandler = new Handler();

    /**
     * The adapter's backing list, mixing header markers with paths; it is rewritten in place so
     * the adapter's reference stays valid.
     */
    private List<String> displayList = new ArrayList<String>();

    private int lastCount = 0;

    private Timer refreshTimer;

    /**
     * Shared with LocalFileAdapter; its size feeds the button label and its paths feed
     * loadSelectedBooks.
     */
    List<String> selectedBooks = new ArrayList<String>();

    String fromWhere = "";
    private static final String ARG_FROM_WHERE = "fromWhere";

    /**
     * Android re-creates fragments through the no-argument constructor, which is why the other
     * constructor also stores fromWhere in the arguments.
     */
    public LetterLocalBookFragment() {
    }

    public LetterLocalBookFragment(String fromWhere) {
        this.fromWhere = fromWhere;
        Bundle args = new Bundle();
        args.putString(ARG_FROM_WHERE, fromWhere);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values in the arguments override the field, so fromWhere survives re-creation.
        if (getArguments() != null) {
            fromWhere = getArguments().getString(ARG_FROM_WHERE);
        }
        View view = inflater.inflate(R.layout.new_fragment_scan_local_book, container, false);

        initViews(view);

        refreshTimer = new Timer();
        // First run is immediate, then every 1000 ms, on the Timer's thread.
        refreshTimer.schedule(new LetterRefreshTask(this), 0, 1000);

        return view;
    }

    /**
     * 在显示前处理一下
     */
    private void buildDisplayList(List<String> fileList) {
        this.displayList.clear();
        this.displayList.addAll(fileList);
        Collections.sort(this.displayList, new FileNameComparator(this));

        List<String> dataList = new ArrayList<String>();
        String prefixChar = "";
        for (String path : displayList) {
            int index = path.lastIndexOf("/");
            String fileName = path;
            // Only strips the directory when a slash exists and is not the last character, so
            // "a/b/" keeps the full path.
            if (index > -1 && index + 1 < path.length()) {
                fileName = path.substring(index + 1);
            }
            // Each path must be non-empty, since its first character is read.
            char c = fileName.charAt(0);
            // Case-insensitive, so "apple" and "Avocado" share one header that keeps the casing
            // seen first; sorted ["apple.txt","banana.txt"] becomes
            // ["#1#2#3##aa","apple.txt","#1#2#3##ab","banana.txt"].
            if (!prefixChar.equalsIgnoreCase(String.valueOf(c))) {
                prefixChar = String.valueOf(c);
                dataList.add("#1#2#3##a" + prefixChar);
            }
            dataList.add(path);
        }
        this.displayList.clear();
        this.displayList.addAll(dataList);
    }

    final void refreshBooks() {

        List<String> fileList = LocalBookScanner.getInstance().getFileList();
        // Compared by size only, so a rebuild happens when the count moves, e.g. from 12 to 13
        // files.
        if (fileList.size() != lastCount) {
            lastCount = fileList.size();
            buildDisplayList(fileList);
            bookAdapter.notifyDataSetChanged();
        }

        // Any other fromWhere value leaves the label as it was.
        if(fromWhere.equalsIgnoreCase("MyLocalBookFragment")){
            importButton.setText("导入图书(" + selectedBooks.size() + ")");
        }
        else if(fromWhere.equalsIgnoreCase("ShareAndNearFragment")){
            importButton.setText("分享图书(" + selectedBooks.size() + ")");
        }
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLL);
        importButton = (Button) view.findViewById(R.id.btn_loadtoshelf);

        if(fromWhere.equalsIgnoreCase("MyLocalBookFragment")){
            importButton.setText("导入图书(0)");
        }
        else if(fromWhere.equalsIgnoreCase("ShareAndNearFragment")){
            importButton.setText("分享图书(0)");
        }

        importButton.setOnClickListener(new ConfirmClickListener(this));

        bookListView = (ListView) view.findViewById(R.id.fileList);
        bookAdapter = new LocalFileAdapter(getActivity(), displayList, selectedBooks);
        bookListView.setAdapter(bookAdapter);

    }

    final void loadSelectedBooks() {
        for (String path : selectedBooks) {
            // A BookInfo2 from createBook is opened with LetterLoadCallback; any other result
            // falls back to addDefaultBook.
            if (LocalBookManager2.getInstance().createBook(path) instanceof BookInfo2) {
                LocalBookManager2.getInstance().openBook(path, new LetterLoadCallback(this));

            } else {
                LocalBookManager2.getInstance().addDefaultBook(path);
            }
        }

    }

    final void confirmImport() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "导入图书", "确定导入选中的图书吗？");
        confirmDialog.setOnConfirmListener(new LetterImportHandler(this));
        confirmDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops further ticks, which would otherwise touch the views after they are destroyed.
        refreshTimer.cancel();
    }
}
