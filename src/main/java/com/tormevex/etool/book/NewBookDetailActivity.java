/*
 * Shows one book's detail screen. It is a comment list whose header holds the cover, title,
 * author, size, category, chapter count and description, with paged comments and a reply flow
 * below. onCreate reads the Book from the intent extra "book", builds the header and list, and
 * calls initData to bind buttons and fields. The first onResume fetches the comment count,
 * refreshes the book from the server and loads the first comment page into the shared comments
 * list that the adapter reads. Tapping a comment row posts message 10 to replyHandler, which fills
 * the publish input with a reply label. The static openBookDetail helpers open the screen from
 * cache, or after fetching the book.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.FollowCommentAdapter;
import com.tormevex.etool.comment.SuperCommentActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.etool.ui.imageviewer.ImageViewer;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.view.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

public class NewBookDetailActivity extends SuperCommentActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.OnLoadMoreListener {

    private static int pageSize = 10;

    private TextView titleView;
    private ImageView mainImageView;
    private TextView sizeView;
    private TextView categoryView;
    private TextView chapterNumView;
    private View detailContainer;
    private TextView authorView;

    View commentHeader;
    TextView commentNumView;
    EListView listView;
    SwipeRefreshLayout swipeContainer;
    FollowCommentAdapter commentAdapter;
    Book book;

    private CollapsibleTextView descView;
    private TextView readBtn;
    TextView saveBtn;
    ImageView shareBtn;

    /**
     * Starts true so the first onResume loads the count, book details and comments; it is then
     * cleared, so later resumes (for example, returning from the reader) keep what is shown.
     */
    private boolean needLoad = true;
    List<Comment> comments = new ArrayList<Comment>();
    private String sortOrder = "index";

    private int startIndex = 0;
    /**
     * pageNo counts comment pages of 20 already requested, and loadComments uses it as the offset
     * multiplier; replyPosition is the index into comments of the row being replied to, or -1
     * before any tap.
     */
    int pageNo = 0, replyPosition = -1;

    boolean replyMode;


    /**
     * Opens the detail screen at once when the book is cached by id; otherwise it fetches the
     * book, caches it and then opens it. The context is cast to Activity, so callers must pass
     * one. A failed fetch shows a toast, and a null result or one with no data opens nothing.
     */
    public static void openBookDetail(Book book, final Context context) {
        Book cacheBook = BookDataMan.getBookDataMan().getCacheBook(book.getId());
        if (cacheBook != null) {
            BookForwardHelper.toNewBookDetailActivity((Activity) context, cacheBook);
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String msg) {
                    ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object tag, Object result) {
                    BookData bookData = (BookData) result;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        BookForwardHelper.toNewBookDetailActivity((Activity) context, bookData.getDatas());
                    }
                }
            });
        }
    }

    /**
     * Same cache-then-fetch flow keyed by a bare id, but the context goes to the forward helper
     * without a cast.
     */
    public static void openBookDetail(Long bookId, final Context context) {
        Book cacheBook = BookDataMan.getBookDataMan().getCacheBook(bookId);
        if (cacheBook != null) {
            BookForwardHelper.toNewBookDetailActivity(context, cacheBook);
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(bookId, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String msg) {
                    ToastUtil.show("加载文章失败");
                }

                @Override
                public void onComplete(Object tag, Object result) {
                    BookData bookData = (BookData) result;
                    if (bookData != null && bookData.getDatas() != null) {
                        BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                        BookForwardHelper.toNewBookDetailActivity(context, bookData.getDatas());
                    }
                }
            });
        }
    }


    /**
     * Inflates the list header with the list as parent but without attaching it, so the header
     * gets the list's layout params. It stores its child views in fields that initData and
     * refreshBookDetailInfo later fill, so it must run after book is set and before initData.
     */
    private View createHeadView(ViewGroup viewGroup) {
        View detailHeadView = LayoutInflater.from(NewBookDetailActivity.this).inflate(R.layout.newbook_detail_head, viewGroup, false);

        mainImageView = (ImageView) detailHeadView.findViewById(R.id.mainImage);
        titleView = (TextView) detailHeadView.findViewById(R.id.titleText);

        authorView = (TextView) detailHeadView.findViewById(R.id.authorText);

        sizeView = (TextView) detailHeadView.findViewById(R.id.sizeText);

        categoryView = (TextView) detailHeadView.findViewById(R.id.mainCatagoryText);
        chapterNumView = (TextView) detailHeadView.findViewById(R.id.chapterNumText);
        detailContainer = detailHeadView.findViewById(R.id.detailContainer);

        commentHeader = detailHeadView.findViewById(R.id.commentHeader);
        commentNumView = (TextView) detailHeadView.findViewById(R.id.bookCommentNumText);


        // A book with 12 chapters shows "12个章节"; a null chapter list shows "0个章节" instead of
        // failing.
        List<BookChapter> chapters = book.getChapters();
        if (chapters != null) {
            chapterNumView.setText(chapters.size() + "个章节");
        } else {
            chapterNumView.setText("0个章节");
        }

        detailHeadView.findViewById(R.id.catalogBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                BookForwardHelper.toBookCatalogActivity(NewBookDetailActivity.this, book);
            }
        });

        return detailHeadView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newbook_detail);
        // Every later step dereferences book, so the intent must carry a Serializable Book under
        // the key "book".
        book = (Book) getIntent().getSerializableExtra("book");

        listView = (EListView) findViewById(R.id.xListView);
        commentAdapter = new FollowCommentAdapter(NewBookDetailActivity.this, comments, replyHandler);

        // The header is added before setAdapter, which older ListView versions require.
        View detailHeadView = createHeadView(listView);
        listView.addHeaderView(detailHeadView);


        // Refresh is handled by the outer SwipeRefreshLayout, so the list's own pull-to-refresh is
        // off, while load-more stays on to page through comments.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAdapter(commentAdapter);
        listView.setXListViewListener(this);

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.main_color,
                R.color.main_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        descView = (CollapsibleTextView) findViewById(R.id.descText);

        // Tapping list position 2 sends index 0, the first comment; what=10 is the only message
        // code replyHandler acts on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first two rows belong to the list's headers
                if (position - 2 >= 0)
                    replyHandler.sendMessage(replyHandler.obtainMessage(10, position - 2));
            }
        });

        shareBtn = (ImageView) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share link is built from the book id, and the cover image and id go along
                // with the title.
                ShareDialog sharePopWindow = new ShareDialog(NewBookDetailActivity.this, book.getTitle(), "book",
                        "http://reader.example/share/eshare.html?id=" + book.getId(), book.getMainImage(), book.getId());
                sharePopWindow.showShare(shareBtn, 0, 0, 0);
            }
        });


        // initData writes into titleView and mainImageView, which exist only after createHeadView,
        // so this order matters; the publish input stays hidden until a reply starts.
        initData();
        initPubishView("book");
        publishView.setVisibility(View.GONE);

    }

    @Override
    public void onLoadMore() {

        loadComments();
    }


    private void loadComments() {
        // Requests 20 comments starting at pageNo*20, so with pageNo 2 the offset is 40. The
        // result is appended to comments rather than replacing it.
        CommentDataMan.getInstance().getComments(book.getId(), "book", pageNo * 20, 20, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                List<Comment> mComments = (List<Comment>) result;
                if (mComments != null) {
                    comments.addAll(mComments);
                    commentAdapter.notifyDataSetChanged();
                    // pageNo advances whenever the accumulated list is non-empty, even after an
                    // empty page; such an empty page then turns load-more off below, so no further
                    // requests follow.
                    if (comments.size() > 0) {
                        commentHeader.setVisibility(View.VISIBLE);
                        pageNo++;
                    } else {
                        commentHeader.setVisibility(View.GONE);
                    }
                    if (mComments.size() < 1) {
                        listView.setPullLoadEnable(false);
                    }
                }
                // Both spinners are stopped whether or not a list came back.
                swipeContainer.setRefreshing(false);
                listView.stopLoadMore();
            }

            @Override
            public void onFail(Object tag, String msg) {
                // Any exception from stopping the swipe spinner is ignored, so stopLoadMore still
                // runs.
                try {
                    swipeContainer.setRefreshing(false);
                }catch (Exception e){

                }
                listView.stopLoadMore();
            }
        });
    }

    /**
     * Empties the shared list and notifies the adapter right away, so it never draws rows that are
     * gone.
     */
    public void clearData() {
        comments.clear();
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Appends result to the end of comments. A null or empty result leaves the list and adapter
     * untouched.
     */
    public void refreshPullDataAtHead(List<Comment> result) {
        if (result == null) {
            return;
        }
        if (result.size() < 1) {
            return;
        }
        comments.addAll(result);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with result. A null or empty result keeps the old rows instead of
     * clearing them.
     */
    public void refreshPullData(List<Comment> result) {
        if (result == null) {
            return;
        }
        if (result.size() < 1) {
            return;
        }
        comments.clear();
        comments.addAll(result);
        commentAdapter.notifyDataSetChanged();
    }


    /**
     * The count arrives as a String and is shown inside the heading; on failure the heading keeps
     * its previous text.
     */
    private void loadCommentCount() {
        CommentDataMan.getInstance().getCommentCount(book.getId(), "book", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {

            }

            @Override
            public void onComplete(Object tag, Object result) {
                String num = (String) result;
                commentNumView.setText("精彩书评（" + num + "）");
            }
        });
    }


    /**
     * Redraws header fields from the current book and returns early if there is no id. The title
     * is overwritten only when it is non-empty, and the author falls back to "未知".
     */
    public void refreshBookDetailInfo() {
        if (book == null || book.getId() == null) {
            return;
        }
        //更新界面
        if (!TextUtils.isEmpty(book.getTitle())) {
            titleView.setText(book.getTitle());
        }
        sizeView.setText("大小：" + book.toBookSizeStr());
        if (TextUtils.isEmpty(book.getAuthor())) {
            authorView.setText("作者：未知");
        } else {
            authorView.setText("作者：" + book.getAuthor());
        }

        // The category click opens a category query using both code and name. The listener is set
        // even when the category view is hidden below.
        categoryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BookForwardHelper.toQueryCategoryBookActivity(NewBookDetailActivity.this,
                        book.getCategoryCode(), book.getCategory());

            }
        });
        // The category is hidden when it is empty or is the literal text "null" in any letter
        // case.
        if (!TextUtils.isEmpty(book.getCategory())&&!"null".equalsIgnoreCase(book.getCategory())) {
            categoryView.setText(book.getCategory());
        } else {
            categoryView.setVisibility(View.GONE);
        }

        // CollapsibleTextView receives the subtitle as the description, or "暂无" when it is empty.
        if (!TextUtils.isEmpty(book.getSubtitle())) {
            descView.setText(book.getSubtitle(), TextView.BufferType.NORMAL);
        } else {
            descView.setText("暂无", TextView.BufferType.NORMAL);
        }
    }

    //获取文章详情
    public void getAndRefreshBookDetailInfo() {
        if (book == null || book.getId() == null) {
            return;
        }

        // Fetches a fresh copy of the book, caches it and replaces the book field, so later button
        // clicks and getTargetId use the new data before redrawing. On failure the copy from the
        // intent stays.
        BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
            }

            @Override
            public void onComplete(Object tag, Object result) {
                BookData bookData = (BookData) result;
                if (bookData != null && bookData.getDatas() != null) {
                    BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                    book = bookData.getDatas();
                    refreshBookDetailInfo();
                }
            }
        });

    }


    /**
     * Binds the read and shelf buttons and fills the header from the book passed in. It runs
     * before the server refresh, so the screen shows the cached data first.
     */
    public void initData() {

        readBtn = (TextView) findViewById(R.id.readBtn);
        saveBtn = (TextView) findViewById(R.id.saveBtn);

        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewBookBrowserActivity.openByBookId(book.getId(), NewBookDetailActivity.this, null, new NewBookBrowserActivity.WaitListener() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });


        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shelf membership is checked in the database on every click, so the toggle
                // follows the stored state rather than the button text.
                if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                    saveBtn.setTextColor(Color.GRAY);
                    ToastUtil.show("已从书架中移除");
                    saveBtn.setText("加入书架");
                } else {
                    BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                    saveBtn.setTextColor(getResources().getColor(R.color.main_color));
                    ToastUtil.show("已添加到书架");
                    saveBtn.setText("从书架移除");
                }
            }
        });

        titleView.setText(book.getTitle());

        ImageLoader2.displayImage(mainImageView, book.getMainImage());
        mainImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(book.getMainImage()) && book.getMainImage().toLowerCase().startsWith("http")) {
                    ImageViewer.show(NewBookDetailActivity.this, book.getMainImage());
                }
            }
        });


        // The initial shelf button state comes from the same database check the click handler
        // uses.
        if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
            saveBtn.setTextColor(getResources().getColor(R.color.main_color));
            saveBtn.setText("从书架移除");
        } else {
            saveBtn.setTextColor(Color.GRAY);
            saveBtn.setText("加入书架");
        }

        // Reading progress is looked up by the id as text. A non-zero last position or offset
        // means the book was opened before, so the button offers to continue.
        BookInfo bookInfo = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(book.getId()));
        if (bookInfo != null && (bookInfo.getLastPos() != 0 || bookInfo.getOffset() != 0)) {
            readBtn.setText("继续阅读");

        }

        refreshBookDetailInfo();
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (needLoad) {
            needLoad = false;

            loadCommentCount();
            getAndRefreshBookDetailInfo();


            // The page counter and list are reset first, so the first request starts at offset 0.
            pageNo = 0;
            comments.clear();
            loadComments();

        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned back on because an earlier empty page may have disabled it. The
        // count is reloaded too, since new comments may exist.
        pageNo = 0;
        clearData();
        listView.setPullLoadEnable(true);
        loadComments();
        loadCommentCount();
    }

    /**
     * Supplies the book id as text for comments published through the base activity.
     */
    @Override
    public String getTargetId() {
        return String.valueOf(book.getId());
    }

    @Override
    public String getSource() {
        return "book";
    }

    /**
     * Created in a field initializer, so the handler runs on the thread that builds the activity.
     * The range check skips an index that no longer matches comments, for example after a refresh
     * cleared the list; a valid tap prefills the input with "回复", the commenter's label and " : ".
     */
    @SuppressLint("HandlerLeak")
    Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                replyMode = true;
                replyPosition = (Integer) msg.obj;
                if (replyPosition < comments.size() && replyPosition >= 0) {
                    Comment comment = comments.get(replyPosition);
                    String nickName = comment.getFromLabel();
                    publishView.setText("回复" + nickName + " : ");
                    publishView.showInput();
                }
            }
        }
    };

}
