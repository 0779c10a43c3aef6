/*
 * Lets the user choose book files from the top level of external storage and import them.
 * showFiles filters a listing down to folders and books with a supported extension, resets any
 * selection, and builds a new list adapter over the remaining paths. Selection changes come back
 * from the adapter through onSelectionChanged and set the count on the import button. That button
 * opens a confirm dialog wired to ManualAddImportTask2. Selected paths are handed to
 * LocalBookManager2.toggleBookPath again on reset and on onStop.
 */
package com.tormevex.etool.localbook;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.localbook.store.LocalBookManager2;
import com.tormevex.etool.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManualAddLocalBookFragment2 extends Fragment implements FileListAdapter.SelectionListener {
    private FileListAdapter<String> adapter;
    private ListView fileListView;
    private RelativeLayout scanLayout;
    private Button loadButton;
    private TextView pathText;
    private Bundle savedState;
    private String fileNameKey = "fileName";
    List<File> files;
    List<String> selected = new ArrayList<>();
    /**
     * Paths the adapter last reported as selected; onSelectionChanged swaps in the adapter's list
     * object rather than a copy.
     */
    List<String> selectedBooks = new ArrayList<>();

    private int selectedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_directory_list, container, false);
        initViews(view);
        scanStorage();
        return view;
    }

    private void initViews(View view) {
        scanLayout = (RelativeLayout) view.findViewById(R.id.scanFileRL);
        pathText = (TextView) view.findViewById(R.id.externalStorageDirectory);
        loadButton = (Button) view.findViewById(R.id.btn_loadtoshelf);
        loadButton.setOnClickListener(new ManualAddConfirmClickListener2(this));
        fileListView = (ListView) view.findViewById(R.id.fileList);
        fileListView.setOnItemClickListener(new ManualAddItemClickListener2(this));
    }

    void showImportConfirm(List<String> selected) {
        ConfirmDialog dlg = new ConfirmDialog(getActivity(), "导入本地图书", "确定导入选中的图书吗？");
        dlg.setConfirmListener(new ManualAddImportTask2(ManualAddLocalBookFragment2.this, selected));
        dlg.show();
    }

    public List<String> getSelected() {
        return selected;
    }

    /**
     * listFiles returns null for a directory that cannot be listed; showFiles turns that into an
     * empty list.
     */
    private void scanStorage() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        showFiles(externalStorageDir.listFiles());
    }

    /**
     * A null array is treated as empty, so the list is cleared while the path text keeps its
     * previous value. Otherwise the parent of the first entry is shown with "/" replaced by "  >
     * ", so "/storage/emulated/0" reads "  >  storage  >  emulated  >  0".
     */
    public void showFiles(File[] fileArr) {
        if (fileArr == null) fileArr = new File[0];
        if (fileArr.length > 0) {
            String curPath = fileArr[0].getParent();
            pathText.setText(curPath.replace("/", "  >  "));
        }

        files = new ArrayList<File>();
        for (File file : fileArr) {
            if(isBrowsable(file))files.add(file);
        }



        // Must come before the new adapter so that selections from the old listing are released
        // and the count on the button returns to 0.
        resetSelection();

        adapter = new FileListAdapter<String>(getActivity(), toPaths(files), this);
        fileListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private boolean isBrowsable(File file){
        return file.isDirectory() || isSupportedBook(file);
    }

    /**
     * True only for files that exist and whose lower-cased names end in .txt, .epub, .html or
     * .htm.
     */
    public boolean isSupportedBook(File file) {
        if(file.exists()){
            String name = file.getName().toLowerCase();
            if(name.endsWith(".txt") || name.endsWith(".epub")|| name.endsWith(".html")|| name.endsWith(".htm"))return true;
        }
        return false;
    }

    private List<String> toPaths(List<File> files) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            paths.add(files.get(i).getPath());
        }
        return paths;
    }

    private void removePending(){
        if(selectedBooks.isEmpty())return;
        for(String path : selectedBooks){
            LocalBookManager2.getInstance().toggleBookPath(path);
        }
    }

    /**
     * Each path is returned to toggleBookPath before the clear(); because selectedBooks can be the
     * adapter's own list object, that list is emptied as well.
     */
    public void resetSelection(){
        if(!selectedBooks.isEmpty()) {
            for(String path : selectedBooks){
                LocalBookManager2.getInstance().toggleBookPath(path);
            }
        }
        selectedBooks.clear();
        selectedCount = 0;
        loadButton.setText("导入图书(" + selectedCount + ")");
    }

    /**
     * Hands every selected path to toggleBookPath when the fragment stops, leaving selectedBooks
     * as it was.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(!selectedBooks.isEmpty()) {
            for(String path : selectedBooks){
                LocalBookManager2.getInstance().toggleBookPath(path);
            }
        }
    }

    /**
     * Stores the adapter's count and list as given and shows the count in the import button's
     * label.
     */
    @Override
    public void onSelectionChanged(int count, List<String> selected) {
        selectedBooks = selected;
        selectedCount= count;
        adapter.setEditable(false);
        loadButton.setText("导入图书(" + count + ")");
    }

}
