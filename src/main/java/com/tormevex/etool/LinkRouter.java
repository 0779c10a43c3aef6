/*
 * Starts the app's detail and browser screens, either from a content type plus an id or from a
 * TataActicle, passing data through Intent extras. openByTypeAndId parses the id once, picks a
 * screen by matching the type name case-insensitively, and swallows most failures so that a bad
 * link simply opens nothing. openArticle instead asks the article which kind it is and, for listen
 * and radio items, converts the article's target map into a typed object before opening. The class
 * keeps no state, and every method is static.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.comment.CommentActivity;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.etata.TataForwardHelper;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenerBrowserActivity;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.quanzi.SocialMsgTabActivity;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;

import java.util.Map;

public class LinkRouter {
    public static void openWebBrowser(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        // The transition override comes after startActivity so that it applies to the activity
        // just started.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void openComment(Context context, long targetId, String title, String source) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    public static void openFollowReadComment(Context context, long targetId, String title, String source) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        // The only difference from openComment is this extra "followread" key, which holds the
        // title again.
        intent.putExtra("followread", title);
        context.startActivity(intent);
    }

    public static void openByTypeDefault(String id, String questionType) {
        // Uses the context from AppContextHolder rather than a caller's activity, so the target
        // screens are started from whatever context that holder returns.
        openByTypeAndId(id, questionType, AppContextHolder.getContext());
    }

    public static void openByTypeAndId(String id, String questionType, Context context) {
        try {

            // The id is parsed before the type is checked, so a non-numeric id such as "abc"
            // throws NumberFormatException, which the outer catch takes, and nothing opens for any
            // type.
            Long longId = Long.parseLong(id);
            if ("listen".equalsIgnoreCase(questionType) || "audio".equalsIgnoreCase(questionType)) {
                ListenerBrowserActivity.openMsgById(longId, context);
            } else if ("read".equalsIgnoreCase(questionType)) {
                try {
                    ReadBrowserActivity.open(longId, context);
                } catch (Exception e) {
                }
            } else if ("radio".equalsIgnoreCase(questionType)) {
                try {
                    // When radio is not supported, a toast is shown instead of the radio screen.
                    if (SocialMsgTabActivity.isSupportRadio)
                        RadioBrowserActivity.openById(longId, context);
                    else
                        ToastUtil.show("不支持打开电台，请下载示例应用");
                } catch (Exception e) {
                }
            } else if ("book".equalsIgnoreCase(questionType)) {
                try {
                    // Only NumberFormatException is caught here and by the outer catch, so any
                    // other exception from openBookDetail leaves this method.
                    BookDetailActivity.openBookDetail(longId, context);
                } catch (NumberFormatException e) {
                }
            } else if ("baike".equalsIgnoreCase(questionType)) {
                try {
                    BaikeDetailActivity.open(longId, context);
                } catch (Exception e) {
                }
            } else if ("followread".equalsIgnoreCase(questionType)) {
                try {
                    // The id is passed on as the string of the parsed value, so leading zeros are
                    // lost: "007" parses to 7 and is passed as "7". The person and friend branches
                    // do the same and both open the same Quanzi index screen.
                    FollowReadDetailActivity.open(String.valueOf(longId), context);
                } catch (Exception e) {
                }
            } else if ("person".equalsIgnoreCase(questionType)) {
                try {
                    QuanziForwardHelper.toQuanziIndexActivity(context, String.valueOf(longId));
                } catch (Exception e) {
                }
            } else if ("friend".equalsIgnoreCase(questionType)) {
                try {
                    QuanziForwardHelper.toQuanziIndexActivity(context, String.valueOf(longId));
                } catch (Exception e) {
                }
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * The first is-check that holds decides the screen, so branch order matters; a kind matching
     * none of them opens nothing, and a null article returns at once.
     */
    public static void openArticle(TataActicle ec, Context activity) {
        if (ec == null)
            return;
        if (ec.isListen()) {
            try {
                // The target must be a Map for the conversion; if the cast or conversion fails,
                // the catch opens the plain listen browser instead. This branch and the tata menu
                // branch cast the context to Activity, so callers must pass an Activity for those
                // kinds.
                ListenActicle listenActicle = (ListenActicle) MapConverter.toObject(ListenActicle.class, (Map<String, Object>) ec.getTarget());
                if (listenActicle.followRead()) {
                    FollowReadBrowserActivity.open(String.valueOf(ec.getId()), "listen", activity);
                } else {
                    ListenerBrowserActivity.openById(ec.getId(), (Activity) activity);
                }
            } catch (Exception e) {
                ListenerBrowserActivity.openById(ec.getId(), (Activity) activity);
            }
        } else if (ec.isBook()) {
            // The book and read branches have no catch, so their exceptions reach the caller.
            BookDetailActivity.openBookDetail(ec.getId(), activity);
        } else if (ec.isRead()) {
            ReadBrowserActivity.open(ec.getId(), activity);
        } else if (ec.isBike()) {
            try {
                BaikeDetailActivity.open(ec.getId(), activity);
            } catch (Exception e) {
            }
        } else if (ec.isRadio()) {
            try {
                Radio radio = (Radio) MapConverter.toObject(Radio.class, (Map<String, Object>) ec.getTarget());
                RadioBrowserActivity.open(radio, activity);
            } catch (Exception e) {
            }
        } else if (ec.isTataMenu()) {
            try {
                // For a tata menu the target is the menu id string; the article is saved under
                // that id before the collection detail screen opens, and any failure is printed
                // and otherwise ignored.
                String menuId = (String) ec.getTarget();
                TingshuDataMan.getDataMan().saveTingshuMenu(ec, menuId);
                TataForwardHelper.toNewTataCollectionDetailActivity((Activity) activity, ec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
