/*
 * Shows a user's circle home page: a header with counts and follow or edit controls, above a list
 * of that user's messages. Messages come first from a local store in pages of LOAD_SIZE, keyed by
 * the signed-in account and the viewed userId. Newer ones pulled from the server are put at the
 * head of the list and saved under the same key. The offset `from`, the backing `list` and
 * `userId` are shared by the loaders. onCreate binds the views, the first onResume starts the
 * local load and header fetch, a swipe refresh repeats the server pull and header fetch, and
 * scrolling to the end pages older rows.
 */
package com.tormevex.etool.quanzi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentRouter;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.BitmapLoader;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the swipe-refresh listener and the list's load-more listener, so both gestures
 * route back into this activity.
 */
public class QuanziIndexActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener,EListView.OnLoadMoreListener {


    private View headerView;
    Long indexUserId;
    /**
     * Row limit for each read from the local store; a read that returns no rows turns load-more
     * off.
     */
    private static int LOAD_SIZE = 20;

    public QuanziIndexActivity() {
    }

    public QuanziIndexActivity(int type) {
        this.type = type;
    }

    SwipeRefreshLayout mSwipeLayout;
    QuanziMsgAdapter mAdapter;
    private EListView mListView;
    /**
     * True until the first onResume, which does the initial local load and header fetch exactly
     * once.
     */
    private boolean firstFlag = true;

    Handler handler = new Handler();

    private int type = 1;
    private int index = 0;
    private ImageView headBgImage;
    private ImageView userImage;
    TextView userName;
    private TextView fatienum;
    private TextView huitienum;
    private TextView friendnum;
    private TextView tofriendnum;
    private TextView commentNum;
    private TextView addFriendBtn;
    private View userEditIcon;
    private String menuName;
    private Long menuId;

    TextView desc;

    /**
     * Builds the local-store key as "user-" + signed-in open id + "-" + viewed userId, so cached
     * messages stay apart per account and per viewed user; a null userId is appended as the text
     * "null" by string concatenation.
     */
    final String getQuanziIndexKey(String userId){
        User user = UserDataMan.getUserDataMan().getUser();
        return "user-"+(user==null?"":user.getOpenId())+"-"+userId;
    }

    /**
     * Offset of the next local page; it grows by every page read here and by every server batch
     * that onLoad saves into the store.
     */
    int from = 0;
    String userId;

    /**
     * Reads the page at offset `from` and appends it to the list, then ends the load-more spinner
     * and queries ups for that page. Last it calls onLoad, so each page turn also pulls from the
     * server.
     */
    private void loadOldData() {

        List<QuanziMsg> ls = QuanziHSQLDataMan.getDbDataManager().listQuanziMsg(getQuanziIndexKey(userId), from, LOAD_SIZE);
        if(ls!=null&&ls.size()>0) {
            refreshPullData(ls);
            from += ls.size();
        }

        // An empty read means the store has no rows past `from`, so further load-more gestures are
        // switched off.
        if(ls.size()<1){
            mListView.setPullLoadEnable(false);
        }

        mListView.stopLoadMore();
        // Redraws only when the query returned at least one entry; an empty or null reply leaves
        // the list as drawn.
        QuanziDataMan.getDataMan().pullQuanziMsgUps(ls, new QuanziDataMan.QuanziQueryListener() {
            @Override
            public void onQueryComplete(List<QuanziMsg> ups) {
                if (ups != null && ups.size() > 0) mAdapter.notifyDataSetChanged();
            }
        });
        onLoad(userId);
    }

    /**
     * Same ups query as in loadOldData, but over the whole displayed list rather than one page.
     */
    final void refreshQuanziMsgUps(){
        QuanziDataMan.getDataMan().pullQuanziMsgUps(list, new QuanziDataMan.QuanziQueryListener() {
            @Override
            public void onQueryComplete(List<QuanziMsg> ups) {
                if (ups != null && ups.size() > 0) mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * On success each server batch goes to the head of the list, moves `from` forward by its size
     * and is saved under the same key used for local reads. On failure only the description text
     * is set. Both paths stop the swipe spinner.
     */
    private void onLoad(final String userId) {

        QuanziDataMan.getDataMan().pullQuanziMsg(userId, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object command, String resp) {
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object command, Object resp) {
                List<QuanziMsg> articles = (List<QuanziMsg>) resp;

                if (articles != null) {

                    // The count toast appears only when the batch is non-empty.
                    if(articles.size()>0){
                        ToastUtil.show("刷新"+articles.size()+"条信息");
                    }

                    // Adds the rows without calling notifyDataSetChanged itself; the only redraw
                    // on this path comes from refreshQuanziMsgUps when it gets ups back.
                    refreshPullDataAtHead(articles);
                    from += articles.size();

                    QuanziHSQLDataMan.getDbDataManager().saveActicles(articles, getQuanziIndexKey(userId));
                }
                // Hides the empty-state view after any successful reply, even one with no rows.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);

                // Runs after the head insert, so the ups query covers the newly added rows too.
                refreshQuanziMsgUps();
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Empty-state view over the list; both insert methods hide it as soon as at least one row is
     * added.
     */
    View listViewBtn;

    /**
     * Inserts newer server rows at the top; a null or empty list changes nothing.
     */
    public void refreshPullDataAtHead(List<QuanziMsg> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAllAtHead(list);
        }
    }

    /**
     * Appends older local rows at the bottom and redraws; a null or empty list is ignored.
     */
    public void refreshPullData(List<QuanziMsg> list) {
        if(list!=null&&list.size()>=1){
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handed to the adapter in onCreate; onResume checks its size to decide whether a later resume
     * reloads.
     */
    private List<QuanziMsg> list = new ArrayList<QuanziMsg>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_index);

        // Absent when the intent carries no "userId" extra, and then stays null.
        userId = getIntent().getStringExtra("userId");

        listViewBtn = findViewById(R.id.noListViewBtn);

        desc = (TextView) findViewById(R.id.desc);

        mListView = (EListView) findViewById(R.id.xListView);

        mAdapter = new QuanziMsgAdapter(this, list);

        // Inflated without a parent and then added as a list header, so the profile scrolls
        // together with the messages.
        headerView = LayoutInflater.from(this).inflate(R.layout.quanzi_head, null);

        userImage = (ImageView) headerView.findViewById(R.id.userImage);
        userName = (TextView) headerView.findViewById(R.id.userName);
        fatienum = (TextView) headerView.findViewById(R.id.fatienum);
        huitienum = (TextView) headerView.findViewById(R.id.huitienum);
        friendnum = (TextView) headerView.findViewById(R.id.friendnum);
        tofriendnum = (TextView) headerView.findViewById(R.id.tofriendnum);
        commentNum = (TextView) headerView.findViewById(R.id.commentNum);

        headerView.findViewById(R.id.myfatieBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziActivity.open(QuanziIndexActivity.this,userId,0l,0l,"我的发帖");
                MobclickAgent.onEvent(QuanziIndexActivity.this, "mindex_myfatieBtn_clickCount");
            }
        });

        headerView.findViewById(R.id.toMyfatieBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows when a concrete userId is present, meaning non-empty and not the
                // text "null". Only otherwise does the comment list open, for example after
                // refreshHeadDetail has cleared userId on the user's own page.
                if(!TextUtils.isEmpty(userId)&&!"null".equalsIgnoreCase(userId)) {
                    ToastUtil.show("不能查看ta的回帖");
                }else {
                    CommentRouter.openToMyComments(QuanziIndexActivity.this, "audio,radio,baike,book,read,followread,person,menu",userId);
                }
            }
        });

        headerView.findViewById(R.id.myFriendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuanziIndexActivity.this,FriendActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("userId",userId);
                startActivity(intent);
                MobclickAgent.onEvent(QuanziIndexActivity.this, "mindex_myFriendBtn_clickCount");
            }
        });
        headerView.findViewById(R.id.hisFriendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuanziIndexActivity.this,FriendActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("userId",userId);
                startActivity(intent);
                MobclickAgent.onEvent(QuanziIndexActivity.this, "mindex_hisFriendBtn_clickCount");
            }
        });

        headerView.findViewById(R.id.commentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a signed-in user plus the page id set by refreshHeadDetail; until the
                // header fetch completes indexUserId is null and a toast is shown instead.
                User user = UserDataMan.getUserDataMan().getUser();
                if (user != null) {
                    if(indexUserId!=null)LinkRouter.openComment(QuanziIndexActivity.this,indexUserId,userName.getText().toString(),"person");
                    else ToastUtil.show("暂未获取主页信息");
                }
            }
        });

        View.OnClickListener headImageOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                if (user != null) {
                    switch (v.getId()){
                        case R.id.userImage:


                            break;
                    }
                }

            }
        };


        addFriendBtn = (TextView) headerView.findViewById(R.id.addFriendBtn);
        userEditIcon = headerView.findViewById(R.id.userEditIcon);
        // initUserInfo and refreshHeadDetail replace this listener with one that opens a profile
        // whenever they have a photo URL.
        userImage.setOnClickListener(headImageOnclick);

        headBgImage = (ImageView)headerView.findViewById(R.id.mainimage);

        mListView.addHeaderView(headerView);
        mListView.setAdapter(mAdapter);
        // Refresh is handled by the surrounding SwipeRefreshLayout, so the list's own pull-refresh
        // is off while load-more stays on.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        if(menuName!=null)titleText.setText(menuName);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        Bitmap bitmap = BitmapLoader.loadBitmap(this,R.drawable.user_header_bg);
        headBgImage.setImageBitmap(bitmap);

        // Fills the header from the signed-in account; the later header fetch overwrites the name
        // and photo when it supplies them.
        initUserInfo();

    }

    /**
     * Without a signed-in user this shows a toast and finishes the activity. Otherwise it shows
     * the account's photo and nickname, and only when they are non-empty.
     */
    private void initUserInfo(){
        final User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，才能看ta的个人主页");
            finish();
        } else {
            if (!TextUtils.isEmpty(user.getHeadImgUrl())) {
                ImageLoader2.display(userImage, user.getHeadImgUrl(), 1000);
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.tormevex.etool.quanzi.WebUtil.userInfo(QuanziIndexActivity.this, user.getOpenId());
                    }
                });
            }

            if (!TextUtils.isEmpty(user.getNickname())) {
                userName.setText(user.getNickname());
            }
        }
    }

    /**
     * Fetches the page summary for userId; failures are ignored, so the header keeps whatever it
     * already shows.
     */
    final void pullIndexInfo() {
        QuanziDataMan.getDataMan().pullMyIndex(userId,new HttpModuleHandleListener() {
            @Override
            public void onFail(Object command, String resp) {

            }

            @Override
            public void onComplete(Object command, Object resp) {
                IndexSummary indexSummary = (IndexSummary) resp;
                if (indexSummary != null) {
                    refreshHeadDetail(indexSummary);
                }
            }
        });
    }

    /**
     * Writes the five counts, and replaces the name and photo only when the summary has them. It
     * then sets up the follow button, stores the page id and switches to edit mode for the user's
     * own page. Finally it binds the account to the summary's self user id on every call.
     */
    final void refreshHeadDetail(final IndexSummary indexSummary) {
        fatienum.setText(String.valueOf(indexSummary.getMyCommentCount()));
        huitienum.setText(String.valueOf(indexSummary.getToMyCommentCount()));
        friendnum.setText(String.valueOf(indexSummary.getFriendCount()));
        tofriendnum.setText(String.valueOf(indexSummary.getToFriendCount()));
        commentNum.setText(String.valueOf(indexSummary.getPersonCommentCount()));

        if (!TextUtils.isEmpty(indexSummary.getUserName())) {
            userName.setText(indexSummary.getUserName());
        }
        if (!TextUtils.isEmpty(indexSummary.getUserPhotoUrl())) {
            ImageLoader2.display(userImage, indexSummary.getUserPhotoUrl(), 1000);
            userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.tormevex.etool.quanzi.WebUtil.userInfo(QuanziIndexActivity.this, indexSummary.getUserId() + "");
                }
            });
        }

        // Type 0 shows the followed state in white text and type 1 the follow prompt in an accent
        // colour; any other type leaves the button as laid out and unbound.
        if (indexSummary.getType() == 0 || indexSummary.getType() == 1) {
            addFriendBtn.setVisibility(View.VISIBLE);
            if (indexSummary.getType() == 0) {
                addFriendBtn.setText("已关注");
                addFriendBtn.setTextColor(Color.WHITE);
            } else {
                addFriendBtn.setText("关注");
                addFriendBtn.setTextColor(0xffbe1029);
            }
            bindAddFriend(indexSummary);
        }
        // Read by the comment button, which refuses to open while this is still null.
        indexUserId = indexSummary.getUserId();
        if(indexSummary.self()){
            addFriendBtn.setVisibility(View.GONE);
            userEditIcon.setVisibility(View.VISIBLE);
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(QuanziIndexActivity.this, UserinfoActivity.class));
                }
            });
            userEditIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(QuanziIndexActivity.this, UserinfoActivity.class));
                }
            });
            // Clearing userId makes later server pulls and cache keys use null. It also lets the
            // replies button open the comment list instead of showing the toast.
            userId = null;
        }

        UserDataMan.getUserDataMan().bindUser(indexSummary.getSelfUserId());
    }


    /**
     * The change call returns its result directly, and the element at index 1 is read as an
     * Integer, where 1 means success. On success both the summary and the button switch to the
     * followed state. The listener stays bound, so a later tap sends the request again.
     */
    private void bindAddFriend(final IndexSummary indexSummary) {
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = UserDataMan.getUserDataMan().getUser();
                if (user != null) {
                    Object[] results = QuanziDataMan.getDataMan().changeFriend((int) user.getId(), indexSummary.getUserId().intValue());
                    int result = (Integer) results[1];
                    if (result == 1) {
                        ToastUtil.show("关注成功");
                        indexSummary.setType(0);
                        addFriendBtn.setText("已关注");
                        addFriendBtn.setTextColor(Color.WHITE);
                    } else {
                        ToastUtil.show("关注失败");
                    }
                } else {
                    ToastUtil.show("请先登录，才能关注ta");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // A screen closed for want of a signed-in user loads nothing.
        if (isFinishing()) return;
        // The first resume loads the first local page, which also pulls from the server, and
        // fetches the header. Later resumes reload only while the list is still empty.
        if (firstFlag) {
            firstFlag = false;
            loadOldData();
            pullIndexInfo();
        }else if(list.size()<1){
            loadOldData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        onLoad(userId);
        pullIndexInfo();
    }

}
