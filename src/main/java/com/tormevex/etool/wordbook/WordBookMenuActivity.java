package com.tormevex.etool.wordbook;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.gaokao.GaokaoDataMan;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The word lists to learn ("menus") of the chosen CET level: shown at once from the cache, then
 * downloaded again. A row's icon downloads the list's words; a list whose words are downloaded
 * opens its detail screen (WordBookMenuItemClickListener). MenuDownloadDoneListener closes the download.
 */
public class WordBookMenuActivity extends EToolActivity {
    WordbookMenuAdapter mAdapter;
    private final List<WordBookMenu> menus = new ArrayList<WordBookMenu>();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wordbook);
        ((TextView) findViewById(R.id.titleText)).setText("单词书");

        ListView listView = (ListView) findViewById(R.id.xListView);
        TextView header = new TextView(this);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        header.setPadding(pad, pad, pad, pad);
        header.setTextColor(0xff999999);
        header.setText("先下载词库，再开始背单词");
        listView.addHeaderView(header, null, false);

        mAdapter = new WordbookMenuAdapter(this, menus);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new WordBookMenuItemClickListener(this));

        menus.addAll(GaokaoDataMan.getInstance().loadWordMenus());
        mAdapter.notifyDataSetChanged();
        loadMenus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // words may have been downloaded on another screen
        mAdapter.notifyDataSetChanged();
    }

    private void loadMenus() {
        showLoadingView("正在加载...");
        GaokaoDataMan.getInstance().fetchWordMenus(new MenuLoadListener(new MenuDownloadDoneListener(this)));
    }

    private void showLoadingView(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    final void dismissLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingView();
        super.onDestroy();
    }

    /**
     * Puts the downloaded menus in the list, then hands over to the download listener; an empty
     * reply counts as a failure and keeps the cached menus.
     */
    private class MenuLoadListener implements HttpModuleHandleListener {
        private final HttpModuleHandleListener done;

        MenuLoadListener(HttpModuleHandleListener done) {
            this.done = done;
        }

        @Override
        public void onFail(Object tag, String msg) {
            if (menus.isEmpty()) {
                ToastUtil.show("加载词库失败，请检查网络");
            }
            done.onFail(tag, msg);
        }

        @Override
        public void onComplete(Object tag, Object data) {
            if (!(data instanceof List) || ((List) data).isEmpty()) {
                onFail(tag, "no menus");
                return;
            }
            menus.clear();
            menus.addAll((List<WordBookMenu>) data);
            done.onComplete(tag, data);
        }
    }
}
