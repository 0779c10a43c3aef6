/*
 * Runs a paged book reader screen that lays one chapter per WebView out as horizontal pages and
 * turns them by scrolling. The static open methods find a chapter's text in the cache or fetch it,
 * then start this screen with the book and chapter as extras. onCreate builds the drawer, the
 * theme, the language buttons and the doodle layer, and loads three WebViews: the current chapter
 * plus its neighbours. The touch listener, handleTouchPage and switchPage share pageIndex,
 * pageOffsetPx and chapterIndex; they rotate the three views at chapter edges and save the
 * position through BookDataMan. A JavaScript bridge posts EventBus events that the
 * onEventMainThread handlers act on.
 */
package com.tormevex.etool.book.nbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.book.BookChapterNavigationAdapter;
import com.tormevex.etool.book.EToolNoCloseActivity;
import com.tormevex.etool.book.UIHelper;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookChapterData;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.comment.CommentSpans;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.dragMenu.SuspendButtonLayout;
import com.tormevex.etool.listen.WordLookupDialog;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.rtool.tuyatool.Doodle;
import com.tormevex.rtool.tuyatool.DoodleMenu;
import com.tormevex.rtool.tuyatool.MyRelativeLayout;
import com.tormevex.rtool.tuyatool.ScreenshotUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewBookBrowserActivity extends EToolNoCloseActivity {
   /**
    * Possible values of swipeDirection: 0 for a swipe toward the next page, 1 for the previous
    * page, and 4 when no direction is set yet. The touch code compares swipeDirection with these
    * literal numbers.
    */
   public static final int MOVE_NO_RESULT = 4;
   public static final int MOVE_TO_LEFT = 0;
   public static final int MOVE_TO_RIGHT = 1;
   /**
    * Match the values read and written through SystemDataMan getDayNight and saveDayNight, which
    * the code compares as plain 0 and 1.
    */
   private static final int DAY_MODE = 0;
   private static final int NIGHT_MODE = 1;
   static final int MOVE_FORWARD = 0;
   static final int MOVE_BACKWARD = 1;
   ListView chapterListView;
   BookMarksAdapter<BookMark> bookMarksAdapter;
   ListView bookMarksListView;
   DrawerLayout drawerLayout;
   TextView catalogTab;
   TextView bookMarkTab;
   private RelativeLayout pageSettingsLayout;
   private RelativeLayout headTitleLayout;
   ImageView bookMarkButton;
   private TextView enTypeView;
   private TextView biTypeView;
   private TextView cnTypeView;
   View catchModelView;
   private View quickPanel;
   private TextView moreButton;
   private TextView lineButton;
   MyRelativeLayout doodleLayout;   //涂鸦功能
   SuspendButtonLayout suspendButtonLayout;
   Doodle doodleView;
   ReadBrowserApi browserApi;
   boolean doodleMode;
   private boolean isBookLoaded;
   private boolean isChapterLoaded;
   View tuyaButton;
   private LinearLayout toolbarLayout;
   private TextView pageInfoView;
   private TextView chapterInfoView;
   NewBookWebView currentWebView;
   BookChapter initialChapter;
   private View unusedView;
   private View closeButton;
   Book book;
   private View titleContainer;
   private View bottomContainer;
   private View pageButton;
   private float swipeThreshold;
   private TextView bannerTitleView;
   private View webViewContainer;
   TextView modeTextView;
   private View nightModeButton;
   BookChapterNavigationAdapter<BookChapter> chapterNavigationAdapter;
   private SpannableString spannableText = null;
   /**
    * Time of the last page scroll or drag step. It is read by isCanCatchWord, which the WebView
    * calls from its JavaScript bridge thread, and it also gates isMoving, handleTouchPage and the
    * word lookup event.
    */
   volatile long lastScrollTime = 0L;
   /**
    * sessionStartTime is reset in onCreate and onResume. accumulateReadTime adds the time elapsed
    * since then to totalReadTime.
    */
   long sessionStartTime = 0L;
   long lastPageTime = 0L;
   long lastSavedTime = 0L;
   long totalReadTime = 0L;
   private Long unusedLong = 0L;
   private boolean unusedFlag = false;
   private List<BookChapter> chapterList = new ArrayList<>();
   private List<BookMark> bookMarkList = new ArrayList<>();
   boolean drawerOpened = false;
   String nightLabel = "夜间";
   String dayLabel = "日间";
   int languageType = 0;
   boolean catchWordMode = false;
   ProgressDialog progressDialog = null;
   Handler handler = new Handler();
   NewBookWebView mainWebView = null;
   private NewBookWebView prevWebView = null;
   private NewBookWebView nextWebView = null;
   private int tempPage = 0;
   /**
    * Page count of the current chapter's view, refreshed from getTotalPage before each page turn.
    */
   int totalPages = 0;
   int chapterIndex = 0;
   int chapterCount = 0;
   /**
    * Swipe state machine: swipeDirection is 0, 1 or 4 (see MOVE_TO_LEFT), and swipeState is 1
    * while a drag has a direction. swipeDistance is touchStartX minus the current x, so it is
    * positive when the finger moves left.
    */
   int swipeDirection = 4;
   int swipeState = 0;
   int touchStartX = 0;
   int swipeDistance = 0;
   int scrollX = 0;
   private VelocityTracker velocityTracker = null;
   private int pageOffset = 20;
   private int pendingPage = 0;
   /**
    * pageIndex is a whole page number stored as a double. pageOffsetPx is pageIndex times the
    * screen width, so page 2 on a 1080 px screen is at 2160, and the view is scrolled to that
    * value + 20.
    */
   double pageOffsetPx = 0.0D;
   double pageIndex = 0.0D;

   /**
    * Picks chapter 0, or the saved last position if BookInfo has one, and hands it to
    * openByBookChapterId. A saved index outside the chapter list throws inside the try, which
    * keeps chapter 0. The get(0) call requires a non-empty chapter list.
    */
   public static void open(Book book, Activity activity, WaitListener listener) {
      if (book == null) {
         listener.fail();
      } else {
         BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
         BookChapter target = (BookChapter)book.getChapters().get(0);
         if (bookInfo != null) {
            int position = bookInfo.getLastPos();

            try {
               target = (BookChapter)book.getChapters().get(position);
            } catch (Exception ex) {
            }
         }

         openByBookChapterId(book, target, activity, listener);
      }
   }

   /**
    * With a cached book, open runs and then success is reported straight away. Otherwise the book
    * is fetched, cached and opened in the callback. A null bookId does nothing and calls neither
    * listener method.
    */
   public static void openByBookId(Long bookId, Activity activity, View parentView, WaitListener listener) {
      if (bookId != null) {
         Book book = BookDataMan.getBookDataMan().getCacheBook(bookId);
         if (book != null) {
            open(book, activity, listener);
            listener.success();
         } else {
            BookDataMan.getBookDataMan().pullBookByBookId(bookId, new HttpModuleHandleListener() {
               public void onFail(Object sender, String error) {
                  ToastUtil.show("加载错误");
                  listener.fail();
               }

               public void onComplete(Object sender, Object data) {
                  BookData bookData = (BookData)data;
                  if (bookData != null && bookData.getDatas() != null) {
                     BookDataMan.getBookDataMan().putCacheBook(bookData.getDatas());
                     NewBookBrowserActivity.open(bookData.getDatas(), activity, listener);
                  } else {
                     listener.success();
                  }

               }
            });
         }
      }
   }

   /**
    * Passes book and chapter as extras that onCreate reads back with getSerializableExtra, then
    * starts the screen with request code 0 and the custom open animation.
    */
   public static void openBookChapterActivity(Book book, BookChapter chapter, Activity activity) {
      Intent intent = new Intent(activity, NewBookBrowserActivity.class);
      intent.putExtra("book", book);
      intent.putExtra("chapter", chapter);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivityForResult(intent, 0);
      activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
   }

   /**
    * Loads a chapter into a given WebView without starting a screen. Text is taken from the
    * chapter for the current languageType. If that text is empty, the chapter is fetched, its
    * content is stored on the chapter and in the BookDataMan cache, and the view is loaded in the
    * callback. Failures only show a toast.
    */
   public void openBynNextBookChapterId(Book book, final BookChapter chapter, final NewBookWebView currentWebView) {
      if (book != null || chapter != null) {
         String text = this.getChapterTextByLanguage(chapter);
         if (!TextUtils.isEmpty(text)) {
            currentWebView.loadBookData(text);
         } else {
            BookDataMan.getBookDataMan().pullBookChapterByUrl(chapter.getChapter(), new HttpModuleHandleListener() {
               public void onFail(Object sender, String error) {
                  ToastUtil.show("加载文章失败");
               }

               public void onComplete(Object sender, Object data) {
                  BookChapterData bookChapterData = (BookChapterData)data;
                  if (bookChapterData != null && bookChapterData.getDatas() != null) {
                     if (!TextUtils.isEmpty(bookChapterData.getDatas().getContent())) {
                        chapter.setContent(bookChapterData.getDatas().getContent());
                        chapter.getContent();
                        BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(), chapter.getChapter(), chapter);
                        currentWebView.loadBookData(NewBookBrowserActivity.this.getChapterTextByLanguage(chapter));
                     } else {
                        ToastUtil.show("读取文章数据失败");
                     }
                  }

               }
            });
         }
      }
   }

   /**
    * A cache hit sets the content and starts the screen at once, without calling the listener. On
    * the network path, success is called after any onComplete, including when the content was
    * empty and only the read-error toast was shown.
    */
   public static void openByBookChapterId(final Book book, final BookChapter chapter, final Activity activity, final WaitListener listener) {
      if (book == null && chapter == null) {
         listener.fail();
      } else {
         String text = BookDataMan.getBookDataMan().getCacheChapterContent(book.getId(), chapter);
         if (!TextUtils.isEmpty(text)) {
            chapter.setContent(text);
            openBookChapterActivity(book, chapter, activity);
         } else {
            BookDataMan.getBookDataMan().pullBookChapterByUrl(chapter.getChapter(), new HttpModuleHandleListener() {
               public void onFail(Object sender, String error) {
                  ToastUtil.show("加载错误");
                  listener.fail();
               }

               public void onComplete(Object sender, Object data) {
                  BookChapterData bookChapterData = (BookChapterData)data;
                  if (bookChapterData != null && bookChapterData.getDatas() != null) {
                     if (!TextUtils.isEmpty(bookChapterData.getDatas().getContent())) {
                        chapter.initContent(bookChapterData.getDatas());
                        BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(), chapter.getChapter(), chapter);
                        NewBookBrowserActivity.openBookChapterActivity(book, chapter, activity);
                     } else {
                        ToastUtil.show("读取错误");
                     }
                  }

                  listener.success();
               }
            });
         }
      }
   }

   /**
    * Same as openByBookChapterId, but it finishes the calling activity after starting the new one.
    * reloadChapter and jumpToChapter pass this screen, so the reader restarts itself on the target
    * chapter. The listener may be null. On a cache hit it receives fail() after the new screen
    * opens.
    */
   public static void openByBookChapterIdWithClose(final Book book, final BookChapter chapter, final Activity activity, final WaitListener listener) {
      if (book != null || chapter != null) {
         String text = BookDataMan.getBookDataMan().getCacheChapterContent(book.getId(), chapter);
         if (!TextUtils.isEmpty(text)) {
            chapter.setContent(text);
            openBookChapterActivity(book, chapter, activity);
            activity.finish();
            if (listener != null) {
               listener.fail();
            }
         } else {
            BookDataMan.getBookDataMan().pullBookChapterByUrl(chapter.getChapter(), new HttpModuleHandleListener() {
               public void onFail(Object sender, String error) {
                  ToastUtil.show("读取错误");
                  if (listener != null) {
                     listener.fail();
                  }

               }

               public void onComplete(Object sender, Object data) {
                  BookChapterData bookChapterData = (BookChapterData)data;
                  if (bookChapterData != null && bookChapterData.getDatas() != null) {
                     if (!TextUtils.isEmpty(bookChapterData.getDatas().getContent())) {
                        chapter.initContent(bookChapterData.getDatas());
                        BookDataMan.getBookDataMan().putCacheChapterContent(book.getId(), chapter.getChapter(), chapter);
                        NewBookBrowserActivity.openBookChapterActivity(book, chapter, activity);
                        activity.finish();
                     } else {
                        ToastUtil.show("读取错误");
                     }
                  }

                  if (listener != null) {
                     listener.success();
                  }

               }
            });
         }
      }
   }

   /**
    * Draws the doodle layer's bitmap at the top-left corner over a screenshot of the activity, so
    * the shared image shows the page and the drawing together.
    */
   private Bitmap captureDoodleBitmap() {
      Bitmap ss = ScreenshotUtil.capture(this);
      Canvas canvas = new Canvas(ss);
      canvas.drawBitmap(this.doodleView.getBitmap(), 0.0F, 0.0F, new Paint());
      return ss;
   }

   /**
    * The dialog is changed only inside the posted Runnable on the handler's looper. That lets the
    * upload thread call this method, and it shows the message only when the dialog is not already
    * showing.
    */
   private void showProgressMessage(final String message) {
      this.handler.post(new Runnable() {
         public void run() {
            if (progressDialog != null && !progressDialog.isShowing()) {
               progressDialog.setMessage(message);
               progressDialog.show();
            }

         }
      });
   }

   /**
    * Posted like showProgressMessage, so the upload thread can call it. Dismisses only a showing
    * dialog, so repeated calls do nothing.
    */
   final void hideProgressDialog() {
      this.handler.post(new Runnable() {
         public void run() {
            if (progressDialog != null && progressDialog.isShowing()) {
               progressDialog.dismiss();
            }

         }
      });
   }

   final void shareTuyaImage() {
      // The floating doodle buttons are hidden so the screenshot does not include them, and shown
      // again at the end. The upload runs on its own thread, so they reappear before it finishes.
      this.suspendButtonLayout.setVisibility(View.GONE);
      // The screenshot combined with the doodle layer is saved and shared.
      Bitmap shot = this.captureDoodleBitmap();
      // Chapter and page are shown 1-based. chapterIndex 2 and pageIndex 4.0 give "_第3章_第5页.png"
      // after the book title, under a tatatuya folder in external storage.
      String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tatatuya/" + this.book.getTitle() + "_第" + (this.chapterIndex + 1) + "章_第" + ((int)this.pageIndex + 1) + "页.png";
      // mkdir creates only the immediate parent folder. The existence check is on the image file
      // itself, not on the folder.
      if (!(new File(imgPath)).exists()) {
         (new File(imgPath)).getParentFile().mkdir();
      }

      String title = "_第" + (this.chapterIndex + 1) + "章_第" + ((int)this.pageIndex + 1) + "页";
      ScreenshotUtil.save(this, shot, imgPath);
      this.uploadAndShareImage(imgPath, title);
      this.suspendButtonLayout.setVisibility(View.VISIBLE);
   }

   /**
    * Uploads on a background thread and opens the share dialog on the UI thread only when the
    * response code is "200". Any other code closes the progress dialog.
    */
   public void uploadAndShareImage(String path, String title) {
      try {
         if (path == null) {
            ToastUtil.show("图片不能为空");
            return;
         }

         // The file goes into a one-element array, and the extra parameters map stays empty.
         File file = new File(path);
         final File[] files = new File[]{file};
         final HashMap params = new HashMap<>();
         (new Thread(new Runnable() {
            public void run() {
               NewBookBrowserActivity.this.showProgressMessage("正在上传图片，请稍等");

               try {
                  // The response is read as JSON. On code "200", the "file0" field holds the
                  // uploaded image's URL, which is reported through MonitorDataMan and passed to
                  // ShareDialog.
                  String resonance = FileUploader.upload("http://filesystem.example/filesystem/file.s", params, files);
                  JSONObject object = new JSONObject(resonance);
                  if ("200".equals(object.optString("code"))) {
                     NewBookBrowserActivity.this.hideProgressDialog();
                     final String imgUrl = object.optString("file0");
                     MonitorDataMan.getDataMan().transfer(imgUrl, "book_tuya_share_img");
                     // ShareDialog is built and shown through the handler because this code runs
                     // on the upload thread.
                     NewBookBrowserActivity.this.handler.post(new Runnable() {
                        public void run() {
                           ShareDialog dialog = new ShareDialog(NewBookBrowserActivity.this, book.getTitle() + "_涂鸦笔记", "book", imgUrl, book.getMainImage(), book.getId());
                           dialog.setSupportImageTransfer(true);
                           dialog.showShare(NewBookBrowserActivity.this.tuyaButton, 0, 0, 0);
                        }
                     });
                  } else {
                     NewBookBrowserActivity.this.hideProgressDialog();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  NewBookBrowserActivity.this.hideProgressDialog();
               }

            }
         })).start();
      } catch (Exception e) {
         e.printStackTrace();
         this.hideProgressDialog();
      }

   }

   /**
    * Reverses the tuya button's click: it hides the drawing surface and its buttons and stops
    * doodleLayout from dispatching touches to the doodle. doodleMode is left as it is.
    */
   final void hideDoodle() {
      this.doodleView.setVisibility(View.GONE);
      this.suspendButtonLayout.setVisibility(View.GONE);
      this.doodleLayout.setDispatch(false);
   }

   /**
    * Back first undoes a doodle stroke. Only when undo returns false does the normal back handling
    * run. Any exception is swallowed, and back then does nothing.
    */
   public void onBackPressed() {
      try {
         if (!this.doodleView.undo()) {
            super.onBackPressed();
         }
      } catch (Exception e) {
      }

   }

   private void initDoodleViews() {
      this.tuyaButton = this.findViewById(R.id.tuya);
      // Entering doodle mode hides the reader menu, shows the drawing surface and its floating
      // buttons, and has doodleLayout dispatch touches to the doodle.
      this.tuyaButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.hideMenu();
            NewBookBrowserActivity.this.doodleView.setVisibility(View.VISIBLE);
            NewBookBrowserActivity.this.suspendButtonLayout.setVisibility(View.VISIBLE);
            NewBookBrowserActivity.this.doodleLayout.setDispatch(true);
            NewBookBrowserActivity.this.doodleMode = true;
            ToastUtil.show("手指滑动屏幕开始涂鸦吧");
         }
      });
      this.doodleLayout = (MyRelativeLayout)this.findViewById(R.id.myRelativeLayout);
      this.doodleView = (Doodle)this.findViewById(R.id.doodle_surfaceview);
      // The brush size is 5 dp converted to pixels for this screen.
      this.doodleView.setSize(UIHelper.dip2px(this, 5.0F));
      this.doodleLayout.setDoodle(this.doodleView);
      final DoodleMenu doodleMenu = new DoodleMenu(this, this.doodleView);
      this.suspendButtonLayout = (SuspendButtonLayout)this.findViewById(R.id.layout);
      this.suspendButtonLayout.setOnSuspendListener(new SuspendButtonLayout.SuspendButtonListener() {
         public void onButtonStatusChanged(int state) {
         }

         // Floating button indexes: 1 colour, 2 shape, 3 stroke width, 4 undo, 5 save and share, 6
         // leave doodle mode. Any other index is ignored.
         public void onChildButtonClick(int btnIndex) {
            switch(btnIndex) {
            case 1:
               doodleMenu.showColorDialog();
               break;
            case 2:
               doodleMenu.showShapeDialog();
               break;
            case 3:
               doodleMenu.showStrokeDialog();
               break;
            case 4:
               NewBookBrowserActivity.this.doodleView.undo();
               break;
            case 5:
               NewBookBrowserActivity.this.shareTuyaImage();
               break;
            case 6:
               NewBookBrowserActivity.this.hideDoodle();
            }

         }
      });
   }

   /**
    * The window flags FLAG_KEEP_SCREEN_ON and FLAG_FULLSCREEN are both cleared in
    * onDestroy. The setup order matters: initNavigationLists must run before refreshDrawerData and
    * setupCurrentPage, which use the adapters and bookMarkButton. initDrawer must run before
    * applyTheme, which colours pageSettingsLayout and the tabs.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.sessionStartTime = System.currentTimeMillis();
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.setContentView(R.layout.newbookbrowser);
      this.progressDialog = new ProgressDialog(this);
      this.titleContainer = this.findViewById(R.id.titleContainer);
      this.bottomContainer = this.findViewById(R.id.bottomContainer);
      this.bannerTitleView = (TextView)this.findViewById(R.id.bannerTitle);
      this.pageButton = this.findViewById(R.id.pageBtn);
      this.browserApi = new NewBookBrowserActivity.ReadBrowserApi();
      EventBus.getDefault().register(this);
      this.catchModelView = this.findViewById(R.id.catchModel);
      this.quickPanel = this.findViewById(R.id.quciPanel);
      this.webViewContainer = this.findViewById(R.id.webviewContainer);
      this.nightModeButton = this.findViewById(R.id.yejianmoshi);
      this.modeTextView = (TextView)this.findViewById(R.id.moshiText);
      this.nightModeButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Flips the stored mode between 0 and 1. The screen then finishes and reopens the
            // current chapter, so applyTheme runs again in the new screen with the saved value.
            if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
               SystemDataMan.getSystemDataMan().saveDayNight(1);
               NewBookBrowserActivity.this.modeTextView.setText(NewBookBrowserActivity.this.nightLabel);
            } else {
               SystemDataMan.getSystemDataMan().saveDayNight(0);
               NewBookBrowserActivity.this.modeTextView.setText(NewBookBrowserActivity.this.dayLabel);
            }

            NewBookBrowserActivity.this.finish();
            NewBookBrowserActivity.this.jumpToCurrentChapter();
         }
      });
      this.book = (Book)this.getIntent().getSerializableExtra("book");
      this.initialChapter = (BookChapter)this.getIntent().getSerializableExtra("chapter");
      // languageType is stored per book, and chapterIndex comes from the saved reading position,
      // not from the chapter extra.
      this.languageType = BookDataMan.getBookDataMan().getLanguageType(this.book.getId());
      this.chapterIndex = this.getSavedChapterPosition();
      this.closeButton = this.findViewById(R.id.closeBtn);
      this.moreButton = (TextView)this.findViewById(R.id.moreBtn);
      this.lineButton = (TextView)this.findViewById(R.id.lineBtn);
      CommentSpans.setGreyUnderline(this.moreButton, "单词释义");
      CommentSpans.setGreyUnderline(this.lineButton, "句子释义");
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.finish();
         }
      });
      this.bookMarkButton = (ImageView)this.findViewById(R.id.addBookMarkBtn);
      this.bookMarkButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Builds a bookmark title such as "第3/10章-5/12页    " followed by the chapter title,
            // for chapterIndex 2, 10 chapters, pageIndex 4.0 and 12 pages.
            String middle = "第" + (NewBookBrowserActivity.this.chapterIndex + 1) + "/" + NewBookBrowserActivity.this.chapterCount + "章";
            String c = (int)(NewBookBrowserActivity.this.pageIndex + 1.0D) + "/" + NewBookBrowserActivity.this.currentWebView.getTotalPage() + "页    ";
            String bookMarkTitleStr = middle + "-" + c;
            String title = NewBookBrowserActivity.this.book.chapterTitle(NewBookBrowserActivity.this.chapterIndex);
            if (title != null) {
               bookMarkTitleStr = bookMarkTitleStr + title;
            }

            // The button toggles: a bookmark for the same book, chapter and page is removed if one
            // exists, otherwise one is added with the current pixel offset. refreshBookMarks then
            // reloads the drawer list.
            if (!BookMarkDataMan.getBookDataMan().containBookMarks(String.valueOf(NewBookBrowserActivity.this.book.getId()), NewBookBrowserActivity.this.chapterIndex, (int)NewBookBrowserActivity.this.pageIndex)) {
               NewBookBrowserActivity.this.bookMarkButton.setImageResource(R.drawable.savebig);
               BookMarkDataMan.getBookDataMan().addBookMarks(String.valueOf(NewBookBrowserActivity.this.book.getId()), bookMarkTitleStr, NewBookBrowserActivity.this.chapterIndex, (int)NewBookBrowserActivity.this.pageIndex, NewBookBrowserActivity.this.pageOffsetPx);
               ToastUtil.show("已添加到书签栏");
            } else {
               NewBookBrowserActivity.this.bookMarkButton.setImageResource(R.drawable.save2);
               BookMarkDataMan.getBookDataMan().removeBookMarks(String.valueOf(NewBookBrowserActivity.this.book.getId()), NewBookBrowserActivity.this.chapterIndex, (int)NewBookBrowserActivity.this.pageIndex);
               ToastUtil.show("已删除书签");
            }

            NewBookBrowserActivity.this.refreshBookMarks();
         }
      });
      this.findViewById(R.id.pageBtn).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.hideMenu();
            NewBookBrowserActivity.this.drawerOpened = true;
            NewBookBrowserActivity.this.drawerLayout.openDrawer(GravityCompat.START);
            // Lock mode 0 is DrawerLayout.LOCK_MODE_UNLOCKED, so the drawer can also be dragged
            // closed by hand.
            NewBookBrowserActivity.this.drawerLayout.setDrawerLockMode(0, GravityCompat.START);
            NewBookBrowserActivity.this.selectBookItem(NewBookBrowserActivity.this.chapterIndex);
         }
      });
      this.catchModelView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Tapping the catch-word overlay only ever turns the mode off. The toast and the
            // hiding happen only when the mode was on.
            if (NewBookBrowserActivity.this.catchWordMode) {
               NewBookBrowserActivity.this.catchModelView.setVisibility(View.GONE);
               ToastUtil.show("已关闭取词");
            }

            NewBookBrowserActivity.this.catchWordMode = false;
         }
      });
      this.findViewById(R.id.bottomBar).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.toggleMenu();
         }
      });
      this.initTitleViews();
      this.initCookies();
      this.initNavigationLists();
      this.refreshDrawerData();
      this.setupCurrentPage();
      this.initDrawer();
      this.applyTheme();
      this.initLanguageButtons();
      this.initDoodleViews();
   }

   /**
    * Looks up the same four header and footer views as onCreate, by the same ids.
    */
   private void initTitleViews() {
      this.titleContainer = this.findViewById(R.id.titleContainer);
      this.bottomContainer = this.findViewById(R.id.bottomContainer);
      this.bannerTitleView = (TextView)this.findViewById(R.id.bannerTitle);
      this.pageButton = this.findViewById(R.id.pageBtn);
   }

   /**
    * The popup is anchored to the current WebView. When it closes, the page's catchWord script is
    * told to hide its highlighted result.
    */
   private void showWordLookup(WordQuery wordQuery) {
      WordLookupDialog lookupDialog = new WordLookupDialog(this, wordQuery);
      lookupDialog.showShare(this.currentWebView, 0, 0, 0);
      lookupDialog.setDismissWindow(new PopupWindow.OnDismissListener() {
         public void onDismiss() {
            NewBookBrowserActivity.this.currentWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
         }
      });
   }

   /**
    * Type 0 gives the default content. Type 1 gives the Chinese text and type 2 the bilingual
    * text, each only when non-empty, otherwise the default content. Any other value also gives the
    * default content.
    */
   private String getChapterTextByLanguage(BookChapter chapter) {
      String chapterText = this.languageType == 0 ? chapter.getContent() : (this.languageType != 1 || TextUtils.isEmpty(chapter.getChContent()) ? (this.languageType != 2 || TextUtils.isEmpty(chapter.getBiContent()) ? chapter.getContent() : chapter.getBiContent()) : chapter.getChContent());
      return chapterText;
   }

   private void initLanguageButtons() {
      // quickPanel toggles catch-word mode. Turning it on also hides the menu and shows the
      // overlay that catchModelView's own click turns off again.
      this.quickPanel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (NewBookBrowserActivity.this.catchWordMode) {
               NewBookBrowserActivity.this.catchWordMode = false;
               NewBookBrowserActivity.this.catchModelView.setVisibility(View.GONE);
            } else {
               NewBookBrowserActivity.this.catchWordMode = true;
               NewBookBrowserActivity.this.hideMenu();
               NewBookBrowserActivity.this.catchModelView.setVisibility(View.VISIBLE);
               ToastUtil.show("点击屏幕单词，可进行查词翻译");
            }

         }
      });
      this.enTypeView = (TextView)this.findViewById(R.id.enType);
      this.cnTypeView = (TextView)this.findViewById(R.id.cnType);
      this.biTypeView = (TextView)this.findViewById(R.id.biType);
      // Each language button saves its type for this book and restarts the reader on the same
      // chapter, so the new text is loaded fresh.
      this.enTypeView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.languageType = 0;
            BookDataMan.getBookDataMan().saveLanguageType(NewBookBrowserActivity.this.book.getId(), NewBookBrowserActivity.this.languageType);
            NewBookBrowserActivity.this.reloadChapter();
         }
      });
      this.cnTypeView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.languageType = 1;
            BookDataMan.getBookDataMan().saveLanguageType(NewBookBrowserActivity.this.book.getId(), NewBookBrowserActivity.this.languageType);
            NewBookBrowserActivity.this.reloadChapter();
         }
      });
      this.biTypeView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.languageType = 2;
            BookDataMan.getBookDataMan().saveLanguageType(NewBookBrowserActivity.this.book.getId(), NewBookBrowserActivity.this.languageType);
            NewBookBrowserActivity.this.reloadChapter();
         }
      });
      // Only languages that differ from the current one are offered. Chinese and bilingual are
      // offered only when the current chapter has that text, and English is offered whenever the
      // current type is not 0.
      this.enTypeView.setVisibility(View.GONE);
      this.cnTypeView.setVisibility(View.GONE);
      this.biTypeView.setVisibility(View.GONE);
      if (this.languageType != 0) {
         this.enTypeView.setVisibility(View.VISIBLE);
      }

      BookChapter chapter = this.book.chapterByIndex(this.chapterIndex);
      if (this.languageType != 1 && !TextUtils.isEmpty(chapter.getChContent())) {
         this.cnTypeView.setVisibility(View.VISIBLE);
      }

      if (this.languageType != 2 && !TextUtils.isEmpty(chapter.getBiContent())) {
         this.biTypeView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Restarts the screen on chapterIndex through openByBookChapterIdWithClose. The listener
    * ignores both results.
    */
   final void reloadChapter() {
      openByBookChapterIdWithClose(this.book, this.book.chapterByIndex(this.chapterIndex), this, new WaitListener() {
         public void success() {
         }

         public void fail() {
         }
      });
   }

   /**
    * Needs pageSettingsLayout and the tabs from initDrawer, and headTitleLayout from getHeadView.
    * The two dividers are recoloured only in night mode.
    */
   private void applyTheme() {
      View divider_drawLayout = this.findViewById(R.id.divider_drawLayout);
      View divider_titleContainer = this.findViewById(R.id.divider_titleContainer);
      if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
         this.modeTextView.setText(this.nightLabel);
         this.titleContainer.setBackgroundColor(-1);
         this.bottomContainer.setBackgroundColor(-921103);
         this.webViewContainer.setBackgroundColor(-988187);
         this.pageSettingsLayout.setBackgroundColor(-1);
         this.headTitleLayout.setBackgroundColor(-1);
         this.catalogTab.setTextColor(Color.parseColor("#ff757a"));
         this.bookMarkTab.setTextColor(Color.parseColor("#ff333333"));
      } else {
         this.modeTextView.setText(this.dayLabel);
         this.titleContainer.setBackgroundColor(-13948117);
         this.bottomContainer.setBackgroundColor(-13948117);
         this.webViewContainer.setBackgroundColor(-13948117);
         this.pageSettingsLayout.setBackgroundColor(-13948117);
         this.headTitleLayout.setBackgroundColor(-13948117);
         divider_drawLayout.setBackgroundColor(-13948117);
         divider_titleContainer.setBackgroundColor(-13948117);
         this.catalogTab.setTextColor(Color.parseColor("#ff757a"));
         this.bookMarkTab.setTextColor(Color.parseColor("#4d4d4d"));
      }

   }

   /**
    * Same restart path as reloadChapter, applied to the chapter at chapterIndex.
    */
   final void jumpToCurrentChapter() {
      this.jumpToChapter(this.book, this.book.chapterByIndex(this.chapterIndex), this.chapterListView);
   }

   /**
    * chapterView is not used. The jump always restarts this screen on the given chapter.
    */
   public void jumpToChapter(Book book, BookChapter chapter, View chapterView) {
      openByBookChapterIdWithClose(book, chapter, this, new WaitListener() {
         public void success() {
         }

         public void fail() {
         }
      });
   }

   private void initDrawer() {
      this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
      this.pageSettingsLayout = (RelativeLayout)this.findViewById(R.id.pageSettings);
      this.catalogTab = (TextView)this.findViewById(R.id.mulu);
      this.bookMarkTab = (TextView)this.findViewById(R.id.shuqian);
      this.catalogTab.setTextColor(Color.parseColor("#ff757a"));
      // Switching tabs shows one list and hides the other. The selected tab's text takes the
      // highlight colour, and the other tab's colour depends on day or night mode.
      this.catalogTab.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.bookMarksListView.setVisibility(View.GONE);
            NewBookBrowserActivity.this.chapterListView.setVisibility(View.VISIBLE);
            if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
               NewBookBrowserActivity.this.catalogTab.setTextColor(Color.parseColor("#ff757a"));
               NewBookBrowserActivity.this.bookMarkTab.setTextColor(Color.parseColor("#ff333333"));
            } else {
               NewBookBrowserActivity.this.catalogTab.setTextColor(Color.parseColor("#ff757a"));
               NewBookBrowserActivity.this.bookMarkTab.setTextColor(Color.parseColor("#4d4d4d"));
            }

         }
      });
      this.bookMarkTab.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            NewBookBrowserActivity.this.bookMarksListView.setVisibility(View.VISIBLE);
            NewBookBrowserActivity.this.chapterListView.setVisibility(View.GONE);
            if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
               NewBookBrowserActivity.this.bookMarkTab.setTextColor(Color.parseColor("#ff757a"));
               NewBookBrowserActivity.this.catalogTab.setTextColor(Color.parseColor("#ff333333"));
            } else {
               NewBookBrowserActivity.this.bookMarkTab.setTextColor(Color.parseColor("#ff757a"));
               NewBookBrowserActivity.this.catalogTab.setTextColor(Color.parseColor("#4d4d4d"));
            }

         }
      });
      this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
         public void onDrawerStateChanged(int newState) {
         }

         // drawerOpened becomes true on any slide and false only when the drawer fully closes.
         public void onDrawerSlide(View drawerView, float slideOffset) {
            NewBookBrowserActivity.this.drawerOpened = true;
         }

         public void onDrawerOpened(View drawerView) {
         }

         public void onDrawerClosed(View drawerView) {
            NewBookBrowserActivity.this.drawerOpened = false;
         }
      });
   }

   /**
    * Falls back to chapter 0 when there is no saved info or the saved index lies outside 0 ..
    * chapter count - 1.
    */
   private int getSavedChapterPosition() {
      BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(this.book.getId()));
      int chapterPosition = 0;
      if (bookInfo != null && bookInfo.getLastPos() >= 0 && bookInfo.getLastPos() < this.book.getChapters().size()) {
         chapterPosition = bookInfo.getLastPos();
      }

      return chapterPosition;
   }

   private void setupWebView(final NewBookWebView webView) {
      // A third of the screen width is how far a slow drag must go to turn the page. On a 1080 px
      // screen that is 360 px.
      final int displayWidth = UIHelper.getScreenWidth(this);
      final int thirdWidth = displayWidth / 3;
      // Colour 0 is fully transparent, so webViewContainer's themed background shows through the
      // page.
      webView.setBackgroundColor(0);
      webView.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent event) {
            // Returning false passes the event on to the WebView, so taps still reach the page's
            // script. Returning true keeps the drag for the page turn code.
            boolean handled = true;
            NewBookBrowserActivity.this.trackVelocity(event);
            switch(event.getAction()) {
            // Action codes: 0 is down, 1 is up, 2 is move. A down only records the start x.
            case 0:
               NewBookBrowserActivity.this.touchStartX = (int)event.getX();
               handled = false;
               break;
            case 1:
               // A page turn happens only after a drag that set a direction. A plain tap is passed
               // through to the WebView.
               if (NewBookBrowserActivity.this.swipeState == 1 && NewBookBrowserActivity.this.swipeDirection != 4) {
                  NewBookBrowserActivity.this.lastScrollTime = System.currentTimeMillis();
                  NewBookBrowserActivity.this.totalPages = webView.getTotalPage();
                  if (NewBookBrowserActivity.this.swipeDirection == 0) {
                     // A short, slow drag snaps back. At 1080 px, a 300 px drag at 150 px/s stays
                     // on the page, while a 400 px drag, or any drag faster than 200 px/s, turns
                     // it.
                     if (NewBookBrowserActivity.this.swipeDistance <= thirdWidth && NewBookBrowserActivity.this.getScrollVelocity() <= 200) {
                        NewBookBrowserActivity.this.pageOffsetPx = NewBookBrowserActivity.this.pageIndex * (double)displayWidth;
                        webView.smoothScrollToNew(NewBookBrowserActivity.this.scrollX, -NewBookBrowserActivity.this.swipeDistance, 0);
                        handled = false;
                        break;
                     }

                     // At the last page of the last chapter the forward swipe only shows a toast,
                     // and the view stays where the drag left it.
                     if (NewBookBrowserActivity.this.pageIndex >= (double)(NewBookBrowserActivity.this.totalPages - 1) && NewBookBrowserActivity.this.chapterIndex == NewBookBrowserActivity.this.chapterCount - 1) {
                        Toast.makeText(NewBookBrowserActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                        handled = false;
                        break;
                     }

                     ++NewBookBrowserActivity.this.pageIndex;
                     // Stepping past the last page of a chapter moves to page 0 of the next
                     // chapter via switchPage(0). That changes mainWebView, so the scroll below
                     // uses mainWebView rather than the view that received this touch.
                     if (NewBookBrowserActivity.this.pageIndex > (double)(NewBookBrowserActivity.this.totalPages - 1) && NewBookBrowserActivity.this.chapterIndex < NewBookBrowserActivity.this.chapterCount - 1) {
                        NewBookBrowserActivity.this.pageIndex = 0.0D;
                        NewBookBrowserActivity.this.switchPage(0);
                     }

                     NewBookBrowserActivity.this.pageOffsetPx = NewBookBrowserActivity.this.pageIndex * (double)displayWidth;
                     NewBookBrowserActivity.this.mainWebView.smoothScrollToNew(NewBookBrowserActivity.this.scrollX, (int)NewBookBrowserActivity.this.pageOffsetPx + 20 - NewBookBrowserActivity.this.scrollX, 0);
                     // The new chapter, pixel offset and page are saved after every turn, so open
                     // and setupCurrentPage can restore them later.
                     BookDataMan.getBookDataMan().markBookPosition(String.valueOf(NewBookBrowserActivity.this.book.getId()), NewBookBrowserActivity.this.chapterIndex, NewBookBrowserActivity.this.pageOffsetPx, (int)NewBookBrowserActivity.this.pageIndex);
                  } else if (NewBookBrowserActivity.this.swipeDirection == 1) {
                     if (-NewBookBrowserActivity.this.swipeDistance <= thirdWidth && NewBookBrowserActivity.this.getScrollVelocity() <= 200) {
                        NewBookBrowserActivity.this.pageOffsetPx = NewBookBrowserActivity.this.pageIndex * (double)displayWidth;
                        webView.smoothScrollToNew(NewBookBrowserActivity.this.scrollX, -NewBookBrowserActivity.this.swipeDistance, 0);
                        handled = false;
                        break;
                     }

                     if (NewBookBrowserActivity.this.pageIndex <= 0.0D && NewBookBrowserActivity.this.chapterIndex <= 0) {
                        Toast.makeText(NewBookBrowserActivity.this, "已经是第一页", Toast.LENGTH_SHORT).show();
                        handled = false;
                        break;
                     }

                     --NewBookBrowserActivity.this.pageIndex;
                     // Stepping back from page 0 switches to the previous chapter's view and lands
                     // on its last page. A chapter with 7 pages gives pageIndex 6.
                     if (NewBookBrowserActivity.this.pageIndex < 0.0D && NewBookBrowserActivity.this.chapterIndex > 0) {
                        NewBookBrowserActivity.this.switchPage(1);
                        NewBookBrowserActivity.this.pageIndex = (double)(NewBookBrowserActivity.this.mainWebView.getTotalPage() - 1);
                     }

                     NewBookBrowserActivity.this.pageOffsetPx = NewBookBrowserActivity.this.pageIndex * (double)displayWidth;
                     // As in the forward branch, the page is reached at its origin + 20. The view
                     // scrolled is the one now shown, which switchPage(1) may have changed.
                     NewBookBrowserActivity.this.mainWebView.smoothScrollToNew(NewBookBrowserActivity.this.scrollX, (int)NewBookBrowserActivity.this.pageOffsetPx + 20 - NewBookBrowserActivity.this.scrollX, 0);
                     BookDataMan.getBookDataMan().markBookPosition(String.valueOf(NewBookBrowserActivity.this.book.getId()), NewBookBrowserActivity.this.chapterIndex, NewBookBrowserActivity.this.pageOffsetPx, (int)NewBookBrowserActivity.this.pageIndex);
                     NewBookBrowserActivity.this.hideMenu();
                  }

                  // Reached only after a completed turn or a first- or last-page toast. The
                  // snap-back branches exit the switch earlier.
                  NewBookBrowserActivity.this.swipeDirection = 4;
                  NewBookBrowserActivity.this.updatePageIndicator();
               } else {
                  handled = false;
               }
               break;
            case 2:
               // A move with no recorded start takes the current x as the start, so the first
               // distance is 0.
               if (NewBookBrowserActivity.this.touchStartX == 0) {
                  NewBookBrowserActivity.this.touchStartX = (int)event.getX();
               }

               NewBookBrowserActivity.this.swipeDistance = NewBookBrowserActivity.this.touchStartX - (int)event.getX();
               // The direction is fixed by the first move with a non-zero distance. swipeState
               // falls back to 0 if the distance reverses sign within that same first evaluation.
               if (NewBookBrowserActivity.this.swipeDirection == 4) {
                  if (NewBookBrowserActivity.this.swipeDistance > 0) {
                     NewBookBrowserActivity.this.swipeDirection = 0;
                  } else if (NewBookBrowserActivity.this.swipeDistance < 0) {
                     NewBookBrowserActivity.this.swipeDirection = 1;
                  }

                  if (NewBookBrowserActivity.this.swipeState == 0 && (NewBookBrowserActivity.this.swipeDirection == 0 || NewBookBrowserActivity.this.swipeDirection == 1)) {
                     NewBookBrowserActivity.this.swipeState = 1;
                  }

                  if (NewBookBrowserActivity.this.swipeState == 1 && (NewBookBrowserActivity.this.swipeDirection == 0 && NewBookBrowserActivity.this.swipeDistance <= 0 || NewBookBrowserActivity.this.swipeDirection == 1 && NewBookBrowserActivity.this.swipeDistance >= 0)) {
                     NewBookBrowserActivity.this.swipeState = 0;
                  }
               }

               Log.d("sp", "mDirection======:" + NewBookBrowserActivity.this.swipeDirection);
               if (NewBookBrowserActivity.this.swipeDirection != 4) {
                  if (NewBookBrowserActivity.this.swipeState == 1 && NewBookBrowserActivity.this.swipeDirection == 0) {
                     NewBookBrowserActivity.this.pageOffsetPx = NewBookBrowserActivity.this.pageIndex * (double)displayWidth;
                     // While dragging, the view follows the finger from the page origin + 20.
                     // scrollX remembers the position so the up event can smooth-scroll from it.
                     webView.scrollTo((int)NewBookBrowserActivity.this.pageOffsetPx + 20 + NewBookBrowserActivity.this.swipeDistance, 0);
                     NewBookBrowserActivity.this.scrollX = (int)(NewBookBrowserActivity.this.pageOffsetPx + 20.0D + NewBookBrowserActivity.this.swipeDistance);
                  } else if (NewBookBrowserActivity.this.swipeState == 1 && NewBookBrowserActivity.this.swipeDirection == 1) {
                     NewBookBrowserActivity.this.pageOffsetPx = NewBookBrowserActivity.this.pageIndex * (double)displayWidth;
                     webView.scrollTo((int)NewBookBrowserActivity.this.pageOffsetPx + 20 + NewBookBrowserActivity.this.swipeDistance, 0);
                     NewBookBrowserActivity.this.scrollX = (int)(NewBookBrowserActivity.this.pageOffsetPx + 20.0D + NewBookBrowserActivity.this.swipeDistance);
                  }

                  // Leftward moves within 200 ms of the last recorded scroll are passed to the
                  // WebView and do not refresh lastScrollTime. Other moves refresh it and are
                  // consumed.
                  if (NewBookBrowserActivity.this.isMoving() && NewBookBrowserActivity.this.swipeDistance > 0) {
                     handled = false;
                     break;
                  }

                  NewBookBrowserActivity.this.lastScrollTime = System.currentTimeMillis();
                  break;
               }

               handled = false;
            }

            return handled;
         }
      });
      webView.addJavascriptInterface(this.browserApi, "readBrowserApi");
   }

   /**
    * True within 200 ms of the last page scroll or drag step.
    */
   public boolean isMoving() {
      return System.currentTimeMillis() - this.lastScrollTime < 200L;
   }

   /**
    * One tracker is obtained lazily and collects every touch event of all three WebViews. It is
    * never cleared, so readings include earlier gestures.
    */
   private void trackVelocity(MotionEvent event) {
      if (this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

      this.velocityTracker.addMovement(event);
   }

   /**
    * computeCurrentVelocity(1000) gives pixels per second. The absolute value means the 200
    * threshold applies in both directions.
    */
   final int getScrollVelocity() {
      int velocity = 0;
      if (this.velocityTracker == null) {
         velocity = 0;
      } else {
         this.velocityTracker.computeCurrentVelocity(1000);
         velocity = Math.abs((int)this.velocityTracker.getXVelocity());
      }

      return velocity;
   }

   /**
    * Turns the page by tap position, ignoring taps within 150 ms of a scroll. On a 1080 px screen,
    * x >= 720 goes forward, x <= 360 goes back, and anything between toggles the menu. Chapter
    * edges are handled like the swipe code, but with smoothScrollTo to origin + 20.
    */
   private void handleTouchPage(float targetX) {
      if (System.currentTimeMillis() - this.lastScrollTime >= 150L) {
         this.totalPages = this.mainWebView.getTotalPage();
         int width = UIHelper.getScreenWidth(this);
         int left = width / 3;
         int right = 2 * width / 3;
         Log.w("33333", "============");
         if (targetX >= (float)right) {
            if (this.pageIndex >= (double)(this.totalPages - 1) && this.chapterIndex == this.chapterCount - 1) {
               Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
               return;
            }

            ++this.pageIndex;
            if (this.pageIndex > (double)(this.totalPages - 1) && this.chapterIndex < this.chapterCount - 1) {
               this.pageIndex = 0.0D;
               this.switchPage(0);
            }

            this.pageOffsetPx = this.pageIndex * (double)UIHelper.getScreenWidth(this);
            this.mainWebView.smoothScrollTo((int)this.pageOffsetPx + 20, 0);
            BookDataMan.getBookDataMan().markBookPosition(String.valueOf(this.book.getId()), this.chapterIndex, this.pageOffsetPx, (int)this.pageIndex);
            this.hideMenu();
         } else if (targetX <= (float)left) {
            if (this.pageIndex <= 0.0D && this.chapterIndex <= 0) {
               Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
               return;
            }

            --this.pageIndex;
            if (this.pageIndex < 0.0D && this.chapterIndex > 0) {
               this.switchPage(1);
               this.pageIndex = (double)(this.mainWebView.getTotalPage() - 1);
            }

            this.pageOffsetPx = this.pageIndex * (double)UIHelper.getScreenWidth(this);
            this.mainWebView.smoothScrollTo((int)this.pageOffsetPx + 20, 0);
            BookDataMan.getBookDataMan().markBookPosition(String.valueOf(this.book.getId()), this.chapterIndex, this.pageOffsetPx, (int)this.pageIndex);
            this.hideMenu();
         } else {
            Log.w("33333", "============toggle");
            this.toggleMenu();
         }

         this.updatePageIndicator();
      }
   }

   /**
    * Shows initialChapter from the intent in mainWebView and preloads the neighbouring chapters
    * into the hidden next and previous views. The success listener removes itself, so the saved
    * offset and page are restored only after the first load.
    */
   private void setupCurrentPage() {
      this.bannerTitleView.setText(this.book.getTitle());
      this.chapterCount = this.book.getChapters().size();
      this.pageInfoView = (TextView)this.findViewById(R.id.pageInfo);
      this.chapterInfoView = (TextView)this.findViewById(R.id.chapterInfo);
      String chapterText = this.getChapterTextByLanguage(this.initialChapter);
      this.mainWebView = (NewBookWebView)this.findViewById(R.id.webview);
      this.mainWebView.setAct(this);
      this.currentWebView = this.mainWebView;
      this.mainWebView.setVisibility(View.VISIBLE);
      this.mainWebView.setSuccessListener(new NewBookWebView.SuccessListener() {
         public void success() {
            mainWebView.setSuccessListener(null);
            BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
            if (bookInfo != null) {
               NewBookBrowserActivity.this.pageOffsetPx = bookInfo.getOffset();
               mainWebView.scrollTo((int)NewBookBrowserActivity.this.pageOffsetPx + 20, 0);
               NewBookBrowserActivity.this.pageIndex = bookInfo.getPage();
            }

         }
      });
      this.prevWebView = (NewBookWebView)this.findViewById(R.id.webviewprev);
      this.prevWebView.setVisibility(View.GONE);
      this.prevWebView.setAct(this);
      this.nextWebView = (NewBookWebView)this.findViewById(R.id.webviewnext);
      this.nextWebView.setAct(this);
      this.nextWebView.setVisibility(View.GONE);
      // Each of the three views gets the same touch listener and JavaScript bridge, because
      // switchPage rotates their roles.
      this.setupWebView(this.prevWebView);
      this.setupWebView(this.mainWebView);
      this.setupWebView(this.nextWebView);
      this.mainWebView.loadBookData(chapterText);
      // Neighbours are preloaded only when they exist: no next view load on the last chapter, no
      // previous one on the first.
      if (this.chapterIndex + 1 < this.chapterCount) {
         this.preloadChapter(this.nextWebView, this.chapterIndex + 1);
      }

      if (this.chapterIndex - 1 >= 0) {
         this.preloadChapter(this.prevWebView, this.chapterIndex - 1);
      }

      if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
         this.modeTextView.setText(this.nightLabel);
         this.webViewContainer.setBackgroundColor(-988187);
      } else {
         this.modeTextView.setText(this.dayLabel);
         this.webViewContainer.setBackgroundColor(-13948117);
      }

      this.updatePageIndicator();
      BookChapter chapter = this.book.chapterByIndex(this.chapterIndex);
      this.selectBookItem(chapter);
   }

   /**
    * Shows the 1-based page over the current view's page count, for example "5/12" for pageIndex
    * 4.0 and 12 pages. It also shows the trimmed chapter title and sets the bookmark icon from
    * whether this chapter and page are bookmarked.
    */
   void updatePageIndicator() {
      String pageStr = (int)(this.pageIndex + 1.0D) + "/" + this.currentWebView.getTotalPage();
      String pageStrWith = (int)(this.pageIndex + 1.0D) + "/" + this.currentWebView.getTotalPage();
      this.pageInfoView.setText(pageStrWith);
      String statusStr = "第" + (this.chapterIndex + 1) + "/" + this.chapterCount + "章";
      String title = this.book.chapterTitle(this.chapterIndex);
      if (title != null) {
         title = title.trim();
      }

      this.chapterInfoView.setText(title);
      if (BookMarkDataMan.getBookDataMan().containBookMarks(String.valueOf(this.book.getId()), this.chapterIndex, (int)this.pageIndex)) {
         this.bookMarkButton.setImageResource(R.drawable.savebig);
      } else {
         this.bookMarkButton.setImageResource(R.drawable.save2);
      }

   }

   // 0 moves to the next chapter's view, 1 to the previous one
   private void switchPage(int direction) {
      NewBookWebView currentView = this.mainWebView;
      NewBookWebView nextView = this.nextWebView;
      NewBookWebView prevView = this.prevWebView;
      if (direction == 0) {
         this.mainWebView = nextView;
         this.prevWebView = currentView;
         this.nextWebView = prevView;
         nextView.setVisibility(View.VISIBLE);
         this.currentWebView = nextView;
         currentView.setVisibility(View.GONE);
         prevView.setVisibility(View.GONE);
         ++this.chapterIndex;
         if (this.chapterIndex + 1 <= this.chapterCount - 1) {
            this.preloadChapter(this.nextWebView, this.chapterIndex + 1);
         }
      } else if (direction == 1) {
         this.mainWebView = prevView;
         this.prevWebView = nextView;
         this.nextWebView = currentView;
         prevView.setVisibility(View.VISIBLE);
         this.currentWebView = prevView;
         currentView.setVisibility(View.GONE);
         nextView.setVisibility(View.GONE);
         --this.chapterIndex;
         if (this.chapterIndex - 1 >= 0) {
            this.preloadChapter(this.prevWebView, this.chapterIndex - 1);
         }
      }

      this.updatePageIndicator();
      BookChapter chapter = this.book.chapterByIndex(this.chapterIndex);
      this.selectBookItem(chapter);
   }

   /**
    * Fetches or loads the chapter into targetWebView through openBynNextBookChapterId. When the
    * chapter already has text for the current language, it is also loaded here directly.
    */
   private void preloadChapter(NewBookWebView targetWebView, int chapterIndex) {
      if (this.book != null && (chapterIndex < this.book.getChapters().size() || chapterIndex >= 0)) {
         BookChapter chapter = (BookChapter)this.book.getChapters().get(chapterIndex);
         this.openBynNextBookChapterId(this.book, chapter, targetWebView);
         chapter = this.book.chapterByIndex(chapterIndex);
         String text = this.getChapterTextByLanguage(chapter);
         if (!TextUtils.isEmpty(text)) {
            targetWebView.loadBookData(text);
         }
      }

   }

   /**
    * Each call inflates a new header and replaces headTitleLayout. After initNavigationLists,
    * headTitleLayout is therefore the bookmark list's header, which applyTheme colours.
    */
   public View getHeadView() {
      View headView = LayoutInflater.from(this).inflate(R.layout.book_chapter_header, this.chapterListView, false);
      this.headTitleLayout = (RelativeLayout)headView.findViewById(R.id.headTitleRL);
      if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
         this.headTitleLayout.setBackgroundColor(-1);
      } else {
         this.headTitleLayout.setBackgroundColor(-13948117);
      }

      return headView;
   }

   private void initNavigationLists() {
      this.chapterListView = (ListView)this.findViewById(R.id.navigationList);
      // Both lists get a header at position 0, so click positions are shifted by one before
      // looking up the adapter item.
      this.chapterListView.addHeaderView(this.getHeadView());
      this.chapterNavigationAdapter = new BookChapterNavigationAdapter<>(this, this.chapterList);
      this.chapterListView.setAdapter(this.chapterNavigationAdapter);
      this.chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookChapter chapter = NewBookBrowserActivity.this.chapterNavigationAdapter.getItem(position - 1);
            if (chapter != null) {
               NewBookBrowserActivity.this.drawerLayout.closeDrawers();
               Log.w("---------select", "----p:" + (position - 1) + "==");
               // Saves the chosen chapter at offset 0 and page 0 before the restart, so the new
               // screen opens at its first page.
               BookDataMan.getBookDataMan().markBookPosition(String.valueOf(NewBookBrowserActivity.this.book.getId()), position - 1, 0.0D, 0);
               NewBookBrowserActivity.this.jumpToChapter(NewBookBrowserActivity.this.book, chapter, view);
            }

         }
      });
      this.bookMarksListView = (ListView)this.findViewById(R.id.bookMarksList);
      View bookMarkHeadView = this.getHeadView();
      this.bookMarksListView.addHeaderView(bookMarkHeadView);
      TextView headText = (TextView)bookMarkHeadView.findViewById(R.id.title);
      headText.setText("书签");
      this.bookMarksAdapter = new BookMarksAdapter<>(this, this.bookMarkList);
      this.bookMarksListView.setAdapter(this.bookMarksAdapter);
      this.bookMarksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookMark bm = NewBookBrowserActivity.this.bookMarksAdapter.getItem(position - 1);
            if (bm != null) {
               NewBookBrowserActivity.this.drawerLayout.closeDrawers();
               Log.w("---------select", "----p:" + (position - 1) + "==");
               // Saves the bookmark's chapter, offset and page, which setupCurrentPage's success
               // listener reads back to restore the exact page after the restart.
               BookDataMan.getBookDataMan().markBookPosition(String.valueOf(NewBookBrowserActivity.this.book.getId()), bm.getIndex(), bm.getOffset(), bm.getPage());
               NewBookBrowserActivity.this.selectMarkItem(position - 1);
               BookChapter chapter = NewBookBrowserActivity.this.book.chapterByIndex(bm.getIndex());
               if (chapter != null) {
                  NewBookBrowserActivity.this.jumpToChapter(NewBookBrowserActivity.this.book, chapter, view);
               }

            }
         }
      });
   }

   /**
    * Re-runs setupCurrentPage in place for the given chapter at page 0, without restarting the
    * screen.
    */
   public void jumpToChapter(int chapterIndex) {
      this.chapterIndex = chapterIndex;
      this.pageIndex = 0.0D;
      this.setupCurrentPage();
   }

   /**
    * Marks only the list entries equal to the chapter as selected. A null chapter leaves the list
    * unchanged.
    */
   public void selectBookItem(BookChapter chapter) {
      if (chapter != null) {
         for (BookChapter chapterItem : this.chapterList) {
            if (chapterItem.equals(chapter)) {
               chapterItem.setSelected(true);
            } else {
               chapterItem.setSelected(false);
            }
         }

         this.chapterNavigationAdapter.notifyDataSetChanged();
      }

   }

   public void selectBookItem(int chapterIndex) {
      for(int i = 0; i < this.chapterList.size(); ++i) {
         if (i == chapterIndex) {
            this.chapterList.get(i).setSelected(true);
         } else {
            this.chapterList.get(i).setSelected(false);
         }
      }

      this.chapterNavigationAdapter.notifyDataSetChanged();
   }

   public void selectMarkItem(int markIndex) {
      for(int i = 0; i < this.bookMarkList.size(); ++i) {
         if (i == markIndex) {
            this.bookMarkList.get(i).setSelected(true);
         } else {
            this.bookMarkList.get(i).setSelected(false);
         }
      }

      this.bookMarksAdapter.notifyDataSetChanged();
   }

   /**
    * The lists are refilled in place rather than replaced, so the adapters built on them in
    * initNavigationLists see the new items after notifyDataSetChanged.
    */
   public void refreshDrawerData() {
      this.chapterList.clear();
      this.chapterList.addAll(this.book.getChapters());
      this.chapterNavigationAdapter.notifyDataSetChanged();
      this.refreshBookMarks();
   }

   final void refreshBookMarks() {
      List<BookMark> bookMarkList = BookMarkDataMan.getBookDataMan().getBookMarks(String.valueOf(this.book.getId()));
      this.bookMarkList.clear();
      this.bookMarkList.addAll(bookMarkList);
      this.bookMarksAdapter.notifyDataSetChanged();
   }

   protected void onDestroy() {
      // Clears the two window flags set in onCreate. The view slots are nulled after destroy so
      // later calls skip them.
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      if (this.mainWebView != null) {
         this.mainWebView.removeAllViews();
         this.mainWebView.destroy();
         this.mainWebView = null;
      }

      if (this.prevWebView != null) {
         this.prevWebView.removeAllViews();
         this.prevWebView.destroy();
         this.prevWebView = null;
      }

      if (this.nextWebView != null) {
         this.nextWebView.removeAllViews();
         this.nextWebView.destroy();
         this.nextWebView = null;
      }

      if (this.currentWebView != null) {
         this.currentWebView.removeAllViews();
         this.currentWebView.destroy();
         this.currentWebView = null;
      }

      // Unregisters the EventBus subscription made in onCreate.
      EventBus.getDefault().unregister(this);
      super.onDestroy();
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key code 4 is KEYCODE_BACK. While the menu is showing, back only hides it.
      if (keyCode == 4 && this.titleContainer.getVisibility() == View.VISIBLE) {
         this.toggleMenu();
         return false;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   /**
    * EventBus delivers onEventMainThread handlers on the main thread, so the bridge's events can
    * change views here. Only body clicks are acted on.
    */
   public void onEventMainThread(NewBookBrowserActivity.EventCommand command) {
      if (command != null && command.isBodyClick()) {
         this.toggleMenu();
      }

   }

   public void onEventMainThread(WordQuery wordQuery) {
      // A word tap within 300 ms of a page scroll is treated as part of the swipe: the script's
      // result is hidden instead of opening the lookup popup.
      if (System.currentTimeMillis() - this.lastScrollTime < 300L) {
         this.currentWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
      } else {
         this.showWordLookup(wordQuery);
         this.hideMenu();
      }

   }

   /**
    * Visibility of titleContainer decides the menu state, and bottomContainer always follows it.
    */
   final void toggleMenu() {
      if (this.titleContainer.getVisibility() == View.GONE) {
         this.showMenu();
      } else {
         this.hideMenu();
      }

   }

   final void hideMenu() {
      this.titleContainer.setVisibility(View.GONE);
      this.bottomContainer.setVisibility(View.GONE);
   }

   private void showMenu() {
      this.titleContainer.setVisibility(View.VISIBLE);
      this.bottomContainer.setVisibility(View.VISIBLE);
   }

   private void initCookies() {
      CookieSyncManager.createInstance(this);
      CookieSyncManager.getInstance().startSync();
   }

   /**
    * Stops the shared media player and cookie sync, and adds this visit's reading time.
    */
   protected void onPause() {
      super.onPause();
      SystemDataMan.getSystemDataMan().getMediaPlayer().stop();
      CookieSyncManager.getInstance().stopSync();
      this.accumulateReadTime();
   }

   /**
    * Adds the time since sessionStartTime to totalReadTime and restarts the count. A resume at t
    * and a pause at t + 90 s add 90000 ms.
    */
   private void accumulateReadTime() {
      long currentTimeMillis = System.currentTimeMillis();
      long elapsed = currentTimeMillis - this.sessionStartTime;
      this.sessionStartTime = currentTimeMillis;
      this.totalReadTime += elapsed;
   }

   protected void onResume() {
      super.onResume();
      this.sessionStartTime = System.currentTimeMillis();
      CookieSyncManager.getInstance().startSync();
   }

   /**
    * Carries an action type and label from the page script. isBodyClick ignores case, and the
    * other checks need an exact match.
    */
   class EventCommand {
      public String type;
      public String name;

      public boolean isLevelLabel() {
         return "level".equals(this.type);
      }

      public boolean isCustomLabel() {
         return "custom".equals(this.type);
      }

      public boolean isTypeLabel() {
         return "type".equals(this.type);
      }

      public boolean isSource() {
         return "source".equals(this.type);
      }

      public boolean isBodyClick() {
         return "bodyclick".equalsIgnoreCase(this.type);
      }

      public boolean isTranslateLine() {
         return "translateline".equals(this.type);
      }

      public EventCommand(String type, String name) {
         this.type = type;
         this.name = name;
      }
   }

   public interface WaitListener {
      void success();

      void fail();
   }

   /**
    * Registered on each WebView as "readBrowserApi". Its methods run on the WebView's bridge
    * thread, so they only post EventBus events or read lastScrollTime.
    */
   @SuppressLint({"JavascriptInterface"})
   class ReadBrowserApi {
      public ReadBrowserApi() {
      }

      @JavascriptInterface
      public void showTranslate(String word, String sentense, String x, String y) {
         WordQuery wq = new WordQuery();
         wq.setWord(word);
         wq.setX(x);
         wq.setY(y);
         wq.setSentence(sentense);
         EventBus.getDefault().post(wq);
      }

      @JavascriptInterface
      public boolean isCanCatchWord() {
         return System.currentTimeMillis() - NewBookBrowserActivity.this.lastScrollTime >= 600L;
      }

      @JavascriptInterface
      public void bodyClick() {
         EventBus.getDefault().post(NewBookBrowserActivity.this.new EventCommand("bodyclick", "bodyclick"));
      }

      @JavascriptInterface
      public void openSourceUrl() {
         EventBus.getDefault().post(NewBookBrowserActivity.this.new EventCommand("source", "source"));
      }

      @JavascriptInterface
      public void openLabels(String label, String type) {
         EventBus.getDefault().post(NewBookBrowserActivity.this.new EventCommand(type, label));
      }

      @JavascriptInterface
      public void hideTranslate() {
         // Posts the Integer 8 as its event.
         EventBus.getDefault().post(8);
      }
   }

   /**
    * Wraps a fixed fragment list. Positions past its end give null, and every page has the same
    * title.
    */
   private class mFragmentPagerAdapter extends FragmentStatePagerAdapter {
      Map<Integer, Fragment> fragmentCache = new HashMap<>();
      private List<Fragment> fragments;

      public mFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
         super(fm);
         this.fragments = fragments;
      }

      public Fragment getItem(int position) {
         return position >= this.fragments.size() ? null : this.fragments.get(position);
      }

      public int getCount() {
         return this.fragments.size();
      }

      public CharSequence getPageTitle(int position) {
         return "test";
      }
   }
}
