/*
 * Runs a dubbing screen for one follow-read item: it loads the item's follow-read segments into a
 * PeiyinAdapter and lets the user preview, publish or clear the recorded dubbing drafts. The id
 * and type come from the launching intent, and the first onResume triggers onLoad, which empties
 * the shared items list and refills it through refreshPullData. Preview and publish first compare
 * the stored Peiyin records with the number of loaded segments. Publishing runs in two stages: the
 * audio upload, then a publish request posted back through waitHandler, with isSending blocking
 * overlapping sends.
 */
package com.tormevex.etool.kouyu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.readfollow.FollowRead;
import com.tormevex.etool.readfollow.FollowReadDataMan;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.etool.xgnyy.XgnyyDataMan;

import java.util.ArrayList;
import java.util.List;

public class PeiyinBrowserActivity extends EToolActivity implements
        SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {
    /**
     * Ignores type and hands the id, parsed as a long, to ListenerBrowserActivity; a non-numeric
     * id such as "12a" makes the parse throw, and the launch is silently skipped.
     */
    public static void open(String id, String type, Context context) {
        if (id == null || context == null) {
            return;
        }
        try {
            ListenerBrowserActivity.openMsgById(Long.parseLong(id), context);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * When context is an Activity, the screen is started for a result with request code 0 and a
     * custom transition; otherwise it uses startActivity. On both paths the id is then marked read
     * on a background task.
     */
    public static void openFollowRead(final String id, String type, Context context) {
        if (id == null || context == null) {
            return;
        }
        Intent intent = null;
        intent = new Intent(context, PeiyinBrowserActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 0);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim,
                    R.anim.listen_activity_open_out_anim);
        } else {
            context.startActivity(intent);
        }

        BackgroundRunner.runInBackground(new BackgroundRunner.BackgroundTask() {
            @Override
            public void background() {
                XgnyyDataMan.getInstance().markRead(id);
            }
        });
    }

    /**
     * Key for the segment fetch, the draft lookups, the upload and the draft removal.
     */
    String itemId;
    private View listViewBtn;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Handed to the adapter at construction; onLoad, clearData and refreshPullData change this
     * same list rather than replacing it.
     */
    List<FollowRead> items = new ArrayList<FollowRead>();
    PeiyinAdapter mAdapter;
    private TextView desc;
    private TextView progressText;
    private ListView mListView;
    /**
     * Lets the segment list load only on the first onResume, not on each return to the screen.
     */
    private boolean isFirstFlag = true;
    private String type;

    /**
     * Created with the activity, so posted upload callbacks run on the thread that built this
     * screen.
     */
    Handler waitHandler = new Handler();
    private ProgressDialog progressDialog = null;

    /**
     * Volatile because the upload's error callback clears it directly, possibly off the main
     * thread.
     */
    volatile boolean isSending = false;

    private View getFooterView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.blank_tail_row, parent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.peiyin_browser);
        itemId = this.getIntent().getStringExtra("id");
        type = this.getIntent().getStringExtra("type");
        listViewBtn = this.findViewById(R.id.noListViewBtn);
        desc = (TextView) this.findViewById(R.id.desc);
        progressText = (TextView) findViewById(R.id.progressText);

        mListView = (ListView) findViewById(R.id.xListView);
        // The footer is added before setAdapter, because older ListView versions reject footers
        // added after an adapter is set.
        mListView.addFooterView(getFooterView(mListView));
        mAdapter = new PeiyinAdapter(this, items, mListView);
        mAdapter.setProgressText(progressText);
        mAdapter.setTargetId(itemId);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(mListView);

        View dividerView = findViewById(R.id.title_dividerline);
        // The title divider is shown only below API level 21 and hidden from 21 upward.
        if (Build.VERSION.SDK_INT < 21) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }

        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draft count is read on the click thread. Preview needs one stored Peiyin per
                // loaded segment: with 5 segments and 4 records it shows a toast, and zero records
                // always block.
                List<Peiyin> peiyins = PeiyinHSQLDataMan.getDbDataManager()
                        .listPeiyins(itemId);

                if (peiyins.size() == 0 || items.size() != peiyins.size()) {
                    ToastUtils.show("请完成配音，再预览");
                    return;
                }

                PeiyinPreviewBrowserActivity.openFollowRead(itemId, "listen",
                        PeiyinBrowserActivity.this);
            }

        });
        findViewById(R.id.publishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a logged-in user the login screen opens and nothing is checked or
                // uploaded.
                if (UserDataMan.getUserDataMan().getUser() == null) {
                    // 先登录
                    UserForwardHelper.toThirdLoginActivity(PeiyinBrowserActivity.this);
                    return;
                }

                List<Peiyin> peiyins = PeiyinHSQLDataMan.getDbDataManager()
                        .listPeiyins(itemId);
                if (peiyins.size() == 0 || items.size() != peiyins.size()) {
                    ToastUtils.show("请完成配音，再发布");
                    return;
                }

                ConfirmDialog dialog = new ConfirmDialog(PeiyinBrowserActivity.this, "发布配音", "可能会耗费一点流量，确定吗?");
                dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        publishPeiyins();
                    }
                });
                dialog.show();

            }
        });
        findViewById(R.id.retartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(PeiyinBrowserActivity.this, "重新开始",
                        "重新开始会清除当前配音缓存，确定吗?");
                dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void handle() {
                        // getInput deletes this item's drafts and onResult refreshes the list; the
                        // Handler made here carries the result back to the click thread.
                        BackgroundRunner.runAsync(new BackgroundRunner.BackgroundCallback() {
                            @Override
                            public void onResult(Object result) {
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public Object getInput() {
                                PeiyinDataMan.getDataMan().removePeiyinDraft(itemId);

                                return "ok";
                            }
                        }, new Handler());

                    }
                });
                dialog.show();

            }
        });

        progressDialog = new ProgressDialog(this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    /**
     * The flag is set before the upload starts, so a second confirm during a send only shows a
     * toast. Upload success posts the publish call to waitHandler; every publish outcome clears
     * the flag and dismisses the dialog.
     */
    final void publishPeiyins() {
        if (isSending == true) {
            ToastUtils.show("等待发布，请等待");
            return;
        }

        isSending = true;
        showLoadingView("正在发布，请稍等"); // Send it
        PeiyinDataMan.getDataMan().uploadPeiyinAudios(itemId, new PeiyinDataMan.UploadListener() {
            @Override
            public void success(final List<Peiyin> peiyins) {
                waitHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PeiyinDataMan.getDataMan().publishPeiyins(peiyins, itemId,
                                new HttpModuleHandleListener() {
                                    @Override
                                    public void onFail(Object controller, String msg) {
                                        ToastUtils.show("发布失败");
                                        isSending = false;
                                        dismissLoadingView();
                                    }

                                    @Override
                                    public void onComplete(Object controller, Object data) {
                                        isSending = false;

                                        // Success requires the response's string form to equal
                                        // "ok" in any case; null data becomes "null" and counts as
                                        // failure. Only on success are the drafts removed and the
                                        // list refreshed.
                                        if ("ok".equalsIgnoreCase(String.valueOf(data))) {
                                            ToastUtils.show("发布成功");
                                            PeiyinDataMan.getDataMan().removePeiyinDraft(itemId);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtils.show("发布失败");
                                        }
                                        dismissLoadingView();
                                    }
                                });
                    }
                });
            }

            @Override
            public void error(String error) {
                // The flag is cleared at once, while the toast and the dialog dismissal are posted
                // to waitHandler.
                isSending = false;
                waitHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show("请完成配音，再发布");
                        dismissLoadingView();
                    }
                });
            }
        });
    }

    private void showLoadingView(String content) {
        // If the dialog is already showing, this returns without changing its message.
        if (progressDialog == null || progressDialog.isShowing() == true) {
            return;
        }

        progressDialog.setMessage(content);
        progressDialog.show();
    }

    final void dismissLoadingView() {
        if (progressDialog != null && progressDialog.isShowing() == true) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes never reload. The stat call sends
        // the item id with "listen", and any exception it throws is swallowed.
        if (isFirstFlag) {
            isFirstFlag = false;
            onLoad();
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(itemId),
                        "listen");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRefresh() {
        this.onLoad();
    }

    private void onLoad() {
        // Clearing first leaves the list empty while the request is pending; if the request fails,
        // the list stays empty and the description keeps the loading text.
        this.clearData();

        desc.setText("正在加载...");

        FollowReadDataMan.getDataMan().listFollowReads(itemId, type, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object controller, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object controller, Object data) {
                // The data is cast to a list of FollowRead without a check.
                List<FollowRead> list = (List<FollowRead>) data;
                PeiyinBrowserActivity.this.refreshPullData(list);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        items.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A null result leaves items as onLoad cleared them. An empty result shows the "no content"
     * text and the placeholder button. A non-empty result replaces the items and selects the first
     * segment for playback.
     */
    public void refreshPullData(List<FollowRead> followReads) {
        if (followReads != null) {
            if (followReads.size() > 0) {
                listViewBtn.setVisibility(View.GONE);
            } else {
                desc.setText("未有跟读内容");
                listViewBtn.setVisibility(View.VISIBLE);
            }

            items.clear();
            items.addAll(followReads);
            if (followReads.size() > 0) {
                mAdapter.selectPlay(0);
            }
        }
    }

    /**
     * Does nothing; onLoad fetches every segment in a single request.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The play listener is cleared and playback stopped, so the shared data manager stops
        // calling back into or playing for this closed screen.
        FollowReadDataMan.getDataMan().setPlayListener(null);
        FollowReadDataMan.getDataMan().stop();
    }

}
