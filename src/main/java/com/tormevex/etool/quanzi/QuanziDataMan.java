/*
 * Sends the social-circle requests and keeps their local caches. Each pull method builds a query
 * URL, passes it to the inherited handle together with an IHttpJsonConvert that turns the JSON
 * reply into typed objects, and reports to the caller's HttpModuleHandleListener. Some converters
 * also store what they parse: the hotest and highest message lists as JSON strings, user profiles
 * per openId, and the largest message id seen, so the next feed pull asks only for newer messages.
 * One shared instance is reached through getDataMan, so these caches and cursors are shared by
 * every caller.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.ListenDataMan;
import com.tormevex.etool.speech.ToastUtils;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuanziDataMan extends SuperDataMan {

  /**
   * Lazily created shared instance; the constructor is private, so getDataMan is the only way in.
   */
  private static QuanziDataMan quanziDataMan;

  private QuanziDataMan() {

  }

  /**
   * Synchronized, so two threads calling at the same time still create only one instance.
   */
  public static synchronized QuanziDataMan getDataMan() {
    if (quanziDataMan == null)
      quanziDataMan = new QuanziDataMan();
    return quanziDataMan;
  }

  /**
   * Cursor of the general feed; 0 when nothing is stored yet, so the first pull asks with
   * lastId=0.
   */
  private Long getLastQuanziMsgId() {
    return getPref("quanzi_msg_last_pull_id", 0L);
  }

  /**
   * The key joins both ids: userId "12" and openId "abc" give quanzi_msg_last_pull_id_12_abc. Each
   * viewed user under each logged-in account therefore keeps its own position.
   */
  private Long getLastQuanziMsgId(String userId, String openId) {
    return getPref("quanzi_msg_last_pull_id_" + userId+"_"+openId, 0L);
  }

  final void saveLastQuanziMsgId(Long id, String userId, String openId) {
    savePref("quanzi_msg_last_pull_id_" + userId+"_"+openId, id);
  }

  final void saveLastQuanziMsgId(Long id) {
    savePref("quanzi_msg_last_pull_id", id);
  }

  /**
   * Told which of the messages asked about have likes.
   */
  public interface QuanziQueryListener {
    void onQueryComplete(List<QuanziMsg> ups);
  }

  /**
   * Like counts of the messages' comments, handed over as the messages that have at least one.
   */
  public void pullQuanziMsgUps(final List<QuanziMsg> list, final QuanziQueryListener listener) {
    pullQuanziMsgUps(list, new HttpModuleHandleListener() {
      @Override
      public void onComplete(Object key, Object result) {
        // The map comes from the converter in the other overload: comment id as a string, mapped
        // to its like count.
        Map<String, Integer> ups = (Map<String, Integer>) result;
        List<QuanziMsg> upped = new ArrayList<QuanziMsg>();
        for (QuanziMsg msg : list) {
          Comment comment = msg.toComment();
          // A message with no comment, or whose id is missing from the reply, counts as unliked.
          // With ups {"7":3,"9":0}, the message of comment 7 is kept and that of comment 9 is
          // dropped.
          Integer count = comment == null ? null : ups.get(String.valueOf(comment.getId()));
          if (count != null && count > 0) {
            upped.add(msg);
          }
        }
        // Called even when no message qualifies, with an empty list.
        listener.onQueryComplete(upped);
      }
    });
  }

  /**
   * Like counts of the messages' comments: a map from comment id to count. Does nothing for a null
   * or empty list, and the listener is not called in that case.
   */
  public void pullQuanziMsgUps(List<QuanziMsg> list, HttpModuleHandleListener listener) {
    if (list == null || list.size() < 1) return;
    StringBuilder comments = new StringBuilder("");
    boolean isFirst = true;
    for (int i = 0; i < list.size(); i++) {
      try {
        // Each message's say is read as a map and converted to a Comment. Items that throw or give
        // null are skipped silently, so ids 5, an unconvertible item and 8 give "5,8". If none
        // convert, the request is still sent with an empty ids value.
        Comment comment = (Comment) MapConverter.toObject(Comment.class, (Map) list.get(i).getSay());
        if (null != comment) {
          if (isFirst) {
            isFirst = false;
            comments.append(comment.getId());
          } else {
            comments.append(",").append(comment.getId());
          }
        }
      } catch (Exception e) {
      }
    }

    String url = "http://listen.example/appapi/api.s?h=QueryUpsCommentHandler&ids=" + comments.toString();
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        // The reply maps each comment id to its like count under "datas".
        Map<String, Integer> ups = new HashMap<String, Integer>();
        // A malformed reply or a missing datas entry is swallowed, and the map built so far is
        // returned, possibly empty. Gson reads plain JSON numbers into a raw map as Double, which
        // is why the values go through Number.intValue.
        try {
          Map<String, Object> datas = (Map<String, Object>) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class).get("datas");
          for (Map.Entry<String, Object> e : datas.entrySet()) {
            ups.put(e.getKey(), ((Number) e.getValue()).intValue());
          }
        } catch (Exception e) {
        }
        return ups;
      }
    });
  }

  /**
   * Follows userId as myId. Following oneself is refused; otherwise the request is sent and the
   * result is {userId, 1}, or {userId, 0} when refused.
   */
  public Object[] changeFriend(int myId, int userId) {
    // Following oneself sends no request.
    if (myId == userId) {
      return new Object[]{userId, 0};
    }
    // The returned array does not depend on this reply; a failed follow shows up only as the
    // toast.
    addFriend(String.valueOf(userId), new HttpModuleHandleListener() {
      @Override
      public void onFail(Object key, String msg) {
        ToastUtils.show("关注失败");
      }
    });
    return new Object[]{userId, 1};
  }

  /** Opens the page of a user of a friend list. */
  public void gotoFriend(Activity activity, String userId) {
    QuanziForwardHelper.toQuanziIndexActivity(activity, userId);
  }

  /**
   * The sentences of the week's best readings (the cached highest-scored messages), once each.
   */
  public String[] getWeeksSentence() {
    // Keeps the first occurrence of each title in list order; null or empty titles are left out.
    List<String> sentences = new ArrayList<String>();
    for (QuanziMsg msg : getHighestQuanziMsg()) {
      String title = msg.getTitle();
      if (!TextUtils.isEmpty(title) && !sentences.contains(title)) {
        sentences.add(title);
      }
    }
    return sentences.toArray(new String[sentences.size()]);
  }

  public void saveHotestQuanziMsg(List<QuanziMsg> list) {
    // Stored as a bare JSON array string, e.g. "[{...},{...}]".
    savePref("quanzimsg_hotest_list", GsonHolder.getInstance().getGson().toJson(list));
  }

  public void saveHighestQuanziMsg(List<QuanziMsg> list) {
    savePref("quanzimsg_highest_list", GsonHolder.getInstance().getGson().toJson(list));
  }

  public List<QuanziMsg> getHotestQuanziMsg() {
    List<QuanziMsg> list = new ArrayList<QuanziMsg>();
    try {
      // The stored array is wrapped as {"datas":[...]} before MapConverter.toList; with nothing
      // stored the default "[]" yields {"datas":[]} and so an empty list.
      String json = "{\"datas\":" + ListenDataMan.getListenDataMan().getPref("quanzimsg_hotest_list", "[]") + "}";
      HashMap<String, Object> hashMap = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
      list = (List<QuanziMsg>) MapConverter.toList(QuanziMsg.class, hashMap);

    } catch (Exception e) {
      // On any parse failure the empty list is returned and the error is only logged.
      Log.w("cache", e);
    }
    return list;
  }

  public List<QuanziMsg> getHighestQuanziMsg() {
    List<QuanziMsg> list = new ArrayList<QuanziMsg>();
    try {
      String json = "{\"datas\":" + ListenDataMan.getListenDataMan().getPref("quanzimsg_highest_list", "[]") + "}";
      HashMap<String, Object> hashMap = GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
      list = (List<QuanziMsg>) MapConverter.toList(QuanziMsg.class, hashMap);
    } catch (Exception e) {
      Log.w("cache", e);
    }
    return list;
  }

  public void pullHotestQuanziMsg(HttpModuleHandleListener listener) {
    String url = "http://listen.example/appapi/api.s?h=QueryTataQuanziHotestMsgHandler";
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        List<QuanziMsg> list = new ArrayList<QuanziMsg>();
        try {
          // If the reply cannot be parsed, the empty list is returned before the cache is touched,
          // so the previously cached list stays.
          list = (List<QuanziMsg>) MapConverter.toList(QuanziMsg.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
          return list;
        }
        try {
          // Every parsed reply overwrites the cache, even an empty one; a failed save is ignored
          // and the list is still returned.
          saveHotestQuanziMsg(list);
        } catch (Exception e) {
        }
        return list;
      }
    });
  }

  public void pullHighestQuanziMsg(HttpModuleHandleListener listener) {
    String url = "http://listen.example/appapi/api.s?h=QueryTataQuanziHighestMsgHandler";
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        List<QuanziMsg> list = new ArrayList<QuanziMsg>();
        try {
          // Same flow as pullHotestQuanziMsg, but cached under the highest-list key.
          list = (List<QuanziMsg>) MapConverter.toList(QuanziMsg.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
          return list;
        }
        try {
          saveHighestQuanziMsg(list);
        } catch (Exception e) {
        }
        return list;
      }
    });
  }


  public void pullMyFriends(String userId, HttpModuleHandleListener listener) {
    String url = "http://listen.example/appapi/api.s?h=QueryMyFriendHandler";
    // With an empty userId, no userId parameter is sent.
    if (!TextUtils.isEmpty(userId)) {
      url += "&userId=" + userId;
    }
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        List<Friend> list = new ArrayList<Friend>();
        try {
          // Parse failures are swallowed, so the listener gets an empty list instead of an error.
          list = (List<Friend>) MapConverter.toList(Friend.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
        }
        return list;
      }
    });
  }

  public void addFriend(String userId, HttpModuleHandleListener listener) {
    // The id is appended to the URL as given, without encoding.
    String url = "http://listen.example/appapi/api.s?h=AddRemoveFriendHandler&method=add&toUserId=" + userId;
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        // The raw reply text is passed through unparsed.
        return json;
      }
    });
  }

  public void deleteFriend(String userId, HttpModuleHandleListener listener) {
    String url = "http://listen.example/appapi/api.s?h=AddRemoveFriendHandler&method=delete&toUserId=" + userId;
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        return json;
      }
    });
  }


  public void pullHisFriends(String userId, HttpModuleHandleListener listener) {
    // Same shape as pullMyFriends, but it queries the other handler.
    String url = "http://listen.example/appapi/api.s?h=QueryHisFriendHandler";
    if (!TextUtils.isEmpty(userId)) {
      url += "&userId=" + userId;
    }
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        List<Friend> list = new ArrayList<Friend>();
        try {
          list = (List<Friend>) MapConverter.toList(Friend.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
        }
        return list;
      }
    });
  }

  public void pullScoresUserRank(HttpModuleHandleListener listener) {
    String url = "http://listen.example/appapi/api.s?h=QueryHighestScoresUserHandler";
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        List<Rank> list = new ArrayList<Rank>();
        try {
          list = (List<Rank>) MapConverter.toList(Rank.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
        }
        return list;
      }
    });
  }

  public void pullMyIndex(String userId, HttpModuleHandleListener listener) {
    // The source list in the query is fixed; only userId varies.
    String url = "http://listen.example/appapi/api.s?h=QueryMyIndexHandler&source=audio,read,book,radio,person,baike,followread,menu";
    if (!TextUtils.isEmpty(userId)) {
      url += "&userId=" + userId;
    }
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        IndexSummary indexSummary = null;
        try {
          // Gives null when the reply cannot be converted.
          indexSummary = (IndexSummary) MapConverter.toObject(IndexSummary.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
        } catch (Exception e) {
        }
        return indexSummary;
      }
    });
  }

  public void saveUserProfile(UserProfile userProfile, String openId) {
    String userProfileJson = GsonHolder.getInstance().getGson().toJson(userProfile);
    // One cache entry per openId; a later save for the same openId replaces it.
    savePref("user_profile_" + openId, userProfileJson);
  }

  public UserProfile getUserProfile(String openId) {
    String userProfileJson = getPref("user_profile_" + openId, "");
    // Null when no profile has been cached for this openId.
    return TextUtils.isEmpty(userProfileJson) ? null : GsonHolder.getInstance().getGson().fromJson(userProfileJson, UserProfile.class);
  }

  public void pullProfile(final String openId, HttpModuleHandleListener listener) {
    // The URL names no user; openId only picks the cache key under which the result is stored.
    String url = "http://listen.example/appapi/api.s?h=QueryDetailUserCreditHandler&source=audio,read,book,radio,person,baike,followread";
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        UserProfile userProfile = null;
        try {
          HashMap<String, Object> hashMap = (HashMap<String, Object>) GsonHolder.getInstance().getGson().fromJson(json, HashMap.class);
          // The profile sits under "data" in the reply. It is cached only when conversion gives an
          // object, and any exception makes the result null.
          userProfile = (UserProfile) MapConverter.toObject(UserProfile.class, (Map<String, Object>) hashMap.get("data"));
          if (userProfile != null) {
            saveUserProfile(userProfile, openId);
          }
        } catch (Exception e) {
          userProfile = null;
        }
        return userProfile;
      }
    });
  }

  public void pullQuanziMsg(HttpModuleHandleListener listener) {
    // The cursor is read once, when the request is built, and the converter compares against this
    // captured value.
    final Long lastQuanziMsgId = getLastQuanziMsgId();
    String url = "http://listen.example/appapi/api.s?h=QueryTataQuanziMsgHandler&lastId=" + lastQuanziMsgId;
    final HashMap<String, String> paramsMap = new HashMap<String, String>();
    handle(url, paramsMap, listener, new IHttpJsonConvert() {
      @Override
      public Object convert(String json) {
        List<QuanziMsg> list = new ArrayList<QuanziMsg>();
        try {
          list = (List<QuanziMsg>) MapConverter.toList(QuanziMsg.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
          // remember the highest id seen so the next pull starts after it
          long maxid = lastQuanziMsgId;
          if (list != null) {
            Iterator<QuanziMsg> iterator = list.iterator();
            while (iterator.hasNext()) {
              QuanziMsg quanziMsg = iterator.next();
              // With cursor 40 and ids 41, 45, 43, maxid becomes 45. An empty list leaves it at
              // 40.
              maxid = Math.max(maxid, quanziMsg.getId());
            }
          }
          // Saved even when unchanged; a parse failure skips the save, so the old cursor stays.
          saveLastQuanziMsgId(maxid);
        } catch (Exception e) {
        }
        return list;
      }
    });
  }

  public void pullQuanziMsg(final String userId, HttpModuleHandleListener listener) {
    User user = UserDataMan.getUserDataMan().getUser();
    // With no logged-in user, the listener fails at once with userId as the key and an empty
    // message, and no request is sent.
    if(user == null) {
      listener.onFail(userId, "");
      ToastUtils.show("请先登录");
    } else {
      final String openId = user.getOpenId();
      final Long lastQuanziMsgId = getLastQuanziMsgId(userId, openId);
      String url = "http://listen.example/appapi/api.s?h=QueryTataQuanziMyMsgHandler&lastId=" + lastQuanziMsgId;
      // The literal string "null", in any case, is treated like an empty userId and adds no
      // parameter.
      if (!TextUtils.isEmpty(userId) && !"null".equalsIgnoreCase(userId)) {
        url += "&userId=" + userId;
      }
      final HashMap<String, String> paramsMap = new HashMap<String, String>();
      handle(url, paramsMap, listener, new IHttpJsonConvert() {
        @Override
        public Object convert(String json) {
          List<QuanziMsg> list = new ArrayList<QuanziMsg>();
          try {
            list = (List<QuanziMsg>) MapConverter.toList(QuanziMsg.class, GsonHolder.getInstance().getGson().fromJson(json, HashMap.class));
            long maxid = lastQuanziMsgId;
            if (list != null) {
              Iterator<QuanziMsg> iterator = list.iterator();
              while (iterator.hasNext()) {
                QuanziMsg quanziMsg = iterator.next();
                maxid = Math.max(maxid, quanziMsg.getId());
              }
            }
            // Saved under the userId as passed, even "null", together with the account's openId.
            saveLastQuanziMsgId(maxid, userId, openId);
          } catch (Exception e) {
          }
          return list;
        }
      });
    }
  }
}
