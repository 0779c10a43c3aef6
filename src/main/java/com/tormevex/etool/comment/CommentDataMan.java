/*
 * Each request is a URL on the comment API, made of a handler name and query parameters. It is
 * passed to SuperDataMan.handle with a listener and an IHttpJsonConvert that turns the reply text
 * into the result the listener gets. Many public methods are aliases that differ only in name or
 * in how they adapt the result for one kind of listener. Likes are tracked in uppedIds, loaded
 * from the preferences when the single instance is made and written back on each change; a server
 * reply carrying success also updates the mark.
 */
package com.tormevex.etool.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.Callback;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.listen.DataHandleListener;
import com.tormevex.etool.listen.OnDataProgressStatus;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment service of every screen: lists and counts of the comments on an item (targetId and
 * source), posting comments and replies, deleting one's own, likes (kept locally and sent to the
 * server), and the note statistics of the readers. All requests go to the app's comment host.
 */
public class CommentDataMan extends SuperDataMan {

	/**
	 * Request URLs are built by appending a handler name and "&name=value" pairs to this prefix.
	 */
	private static final String API = "http://comment.example/appapi/api.s?h=";
	/**
	 * Preference key under which uppedIds is saved as a JSON array of id strings.
	 */
	private static final String UPPED_KEY = "comment_upped_ids";

	private static CommentDataMan dataMan;

	/** Ids of the comments the user has liked, as saved under UPPED_KEY. */
	private final List<String> uppedIds = new ArrayList<String>();

	/** Receives a comment count, 0 when it could not be had. */
	public interface TransHandler {
		void handle(Integer tran);
	}

	/**
	 * Likes are loaded before the instance is handed out, so isLiked answers from saved state at
	 * once.
	 */
	private CommentDataMan() {
		loadUpped();
	}

	/**
	 * Synchronized lazy singleton; getDataMan, getCommentDataMan and get all return this same
	 * instance.
	 */
	public static synchronized CommentDataMan getInstance() {
		if (dataMan == null) {
			dataMan = new CommentDataMan();
		}
		return dataMan;
	}

	public static CommentDataMan getDataMan() {
		return getInstance();
	}

	public static CommentDataMan getCommentDataMan() {
		return getInstance();
	}

	public static CommentDataMan get() {
		return getInstance();
	}

	/** A count for a label: 12500 gives "1.2万", smaller counts stay as they are. */
	public static String getCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// The integer division cuts to thousands, then / 10.0 gives one decimal without rounding:
		// 12500 gives 12 and then "1.2万", and 19999 gives 19 and then "1.9万".
		return (count / 1000) / 10.0 + "万";
	}

	private static Gson gson() {
		return GsonHolder.getInstance().getGson();
	}

	private static String listUrl(Object targetId, String source, int from, int size) {
		// from is the start offset and size the page length; the same URL serves both list
		// converters.
		return API + "QueryCommentListHandler&targetId=" + targetId + "&source=" + source + "&from=" + from + "&size=" + size;
	}

	// ---- lists

	/** One page of the comments on an item: a List of Comment. */
	public void loadCommentList(long targetId, String source, int offset, int size, HttpModuleHandleListener listener) {
		// No extra parameters are sent; CommentListConverter turns the reply into the list of
		// Comment.
		handle(listUrl(targetId, source, offset, size), new HashMap<String, String>(), listener, new CommentListConverter(this));
	}

	public void getComments(Long targetId, String source, int offset, int size, HttpModuleHandleListener listener) {
		loadCommentList(targetId, source, offset, size, listener);
	}

	public void loadComments(Long targetId, String source, int offset, int size, HttpModuleHandleListener listener) {
		loadCommentList(targetId, source, offset, size, listener);
	}

	/** The first page of comments on an item: a List of Comment. */
	public void fetchComments(Long targetId, String source, HttpModuleHandleListener listener) {
		// Always the first 20 comments, starting at offset 0.
		loadCommentList(targetId, source, 0, 20, listener);
	}

	/** The first page of comments on an item with the total count: Object[]{List of Comment, Integer}. */
	public void loadComments(Long targetId, String source, HttpModuleHandleListener listener) {
		// The same request as fetchComments; only the converter differs, giving the list together
		// with the total.
		handle(listUrl(targetId, source, 0, 20), new HashMap<String, String>(), listener, new CommentListJsonConverter(this));
	}

	public void listComments(long targetId, String source, HttpModuleHandleListener listener) {
		loadComments(targetId, source, listener);
	}

	/**
	 * One page of a user's comments on items of the given sources (comma separated): a List of
	 * Comment. An empty userId means the signed-in user.
	 */
	public void loadUserComments(String sources, String userId, int offset, int size, HttpModuleHandleListener listener) {
		String url = API + "QueryMyCommentHandler&source=" + sources + "&from=" + offset + "&size=" + size;
		// The literal "null", which String.valueOf gives for a null reference, also counts as no
		// user, so the request is then sent without userId.
		if (!TextUtils.isEmpty(userId) && !"null".equalsIgnoreCase(userId)) {
			url += "&userId=" + userId;
		}
		handle(url, new HashMap<String, String>(), listener, new CommentListConverter(this));
	}

	// ---- counts

	/** Number of comments on an item, or null when the reply has none. */
	private IHttpJsonConvert countConverter(final boolean asString) {
		return new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				try {
					// The reply is read as a map, and Gson reads JSON numbers in such a map as
					// Double, hence the Number check and intValue.
					Map map = gson().fromJson(json, HashMap.class);
					Object count = map.get("count");
					if (count instanceof Number) {
						int c = ((Number) count).intValue();
						// asString picks the type each listener expects: "42" for the String
						// variants, 42 for the Integer ones.
						return asString ? (Object) String.valueOf(c) : (Object) Integer.valueOf(c);
					}
				} catch (Exception e) {
				}
				// A missing or non-numeric count, or a reply that cannot be parsed, gives null.
				return null;
			}
		};
	}

	private void count(Long targetId, String source, boolean asString, HttpModuleHandleListener listener) {
		handle(API + "QueryCommentCountHandler&targetId=" + targetId + "&source=" + source,
				new HashMap<String, String>(), listener, countConverter(asString));
	}

	/** The count as a String. */
	public void loadCommentCount(Long targetId, String source, HttpModuleHandleListener listener) {
		count(targetId, source, true, listener);
	}

	/** The count as an Integer. */
	public void loadCommentCount(Long targetId, String source, OnDataProgressStatus listener) {
		count(targetId, source, false, listener);
	}

	public void loadCommentCount(Long targetId, String source, final DataHandleListener<String> listener) {
		count(targetId, source, true, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// The cast holds because this path asks count for the String form.
				listener.onComplete(key, (String) result);
			}

			@Override
			public void onFail(Object key, String msg) {
				listener.onFail(key, msg);
			}
		});
	}

	/** The count as a String. */
	public void getCommentCount(Long targetId, String source, HttpModuleHandleListener listener) {
		count(targetId, source, true, listener);
	}

	/** The count as a String. */
	public void queryCommentNum(Long targetId, String source, HttpModuleHandleListener listener) {
		count(targetId, source, true, listener);
	}

	/** The count as an Integer. */
	public void queryCount(Long targetId, String source, HttpModuleHandleListener listener) {
		count(targetId, source, false, listener);
	}

	public void queryCommentNum(Long targetId, String source, final TransHandler handler) {
		count(targetId, source, false, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// A reply without a count hands null here, while a failed request hands 0.
				handler.handle((Integer) result);
			}

			@Override
			public void onFail(Object key, String msg) {
				handler.handle(0);
			}
		});
	}

	// ---- notes on sentences

	/** Comment statistics of the sentences whose md5 are listed: the reply's JSON, for the page's script. */
	public void queryNoteCommentStat(String md5s, HttpModuleHandleListener listener) {
		handle(API + "QueryNoteCommentStatHandler&md5s=" + md5s, new HashMap<String, String>(), listener,
				new IHttpJsonConvert() {
					@Override
					public Object convert(String json) {
						// The raw JSON is passed on unchanged for the page's script; an empty
						// reply becomes null.
						return TextUtils.isEmpty(json) ? null : json;
					}
				});
	}

	public void loadNoteInfo(String md5s, final Callback callback) {
		queryNoteCommentStat(md5s, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// Callback has its own method names: onSucess gets the JSON and onError the
				// message.
				callback.onSucess(result);
			}

			@Override
			public void onFail(Object key, String msg) {
				callback.onError(msg);
			}
		});
	}

	/** The notes written on one sentence: an ArrayList of Note. */
	public void loadNoteInfo(String md5, HttpModuleHandleListener listener) {
		handle(API + "QueryNoteListHandler&md5=" + md5, new HashMap<String, String>(), listener,
				new IHttpJsonConvert() {
					@Override
					public Object convert(String json) {
						try {
							// MapConverter turns the parsed map into Note objects, copied into an
							// ArrayList; any failure gives an empty list instead of an error.
							return new ArrayList<Note>(MapConverter.toList(Note.class, gson().fromJson(json, HashMap.class)));
						} catch (Exception e) {
							return new ArrayList<Note>();
						}
					}
				});
	}

	// ---- posting

	/** Posts a comment (its fields as parameters); the result is the reply's text. */
	public void postComment(final Comment comment, HttpModuleHandleListener listener) {
		// The Comment itself is passed as the parameter object, so its fields are what gets sent.
		handle(API + "AddCommentHandler", comment, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				// A reply without a success of true gives null.
				if (!isSuccess(json)) {
					return null;
				}
				// the posted comment takes the id the server gave it, so that a reply can name it
				try {
					// optLong gives 0 when the reply has no id, and the comment's id is then left
					// as it was.
					long id = new org.json.JSONObject(json).optLong("id", 0);
					if (id > 0) {
						comment.setId(id);
					}
				} catch (Exception e) {
				}
				return json;
			}
		});
	}

	public void postComment(String targetId, String source, Comment comment, HttpModuleHandleListener listener) {
		// Target and source are set on the caller's own Comment before posting, so that object is
		// changed.
		comment.setTargetId(targetId);
		comment.setSource(source);
		postComment(comment, listener);
	}

	public void addComment(Comment comment, HttpModuleHandleListener listener) {
		postComment(comment, listener);
	}

	public void postComment(Comment comment, final CommentResponseHandler handler) {
		postComment(comment, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// The cast holds because postComment's converter returns the reply text or null.
				handler.handleMessage((String) result);
			}

			@Override
			public void onFail(Object key, String msg) {
				handler.failed(msg);
			}
		});
	}

	/**
	 * Posts a text comment of the signed-in user on a radio programme, then hands over the new
	 * count of its comments; 0 when not signed in or the post failed.
	 */
	public void sendComment(final Radio news, Activity activity, String text, final TransHandler handler) {
		User user = UserDataMan.getUserDataMan().getUser();
		// Without a signed-in user nothing is sent; a toast is shown and the handler gets 0.
		if (user == null) {
			ToastUtil.show("请先登录，再发表评论");
			handler.handle(0);
			return;
		}
		Comment comment = new Comment();
		comment.setSource("radio");
		comment.setTargetId(String.valueOf(news.getId()));
		comment.setContent(text);
		comment.setFromId(String.valueOf(user.getId()));
		comment.setFromLabel(user.getNickname());
		comment.setFromImgUrl(user.getHeadImgUrl());
		comment.setCreateTime(new Date().getTime());
		comment.setContentType(1);
		comment.setToTargetId("0");
		postComment(comment, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// After a successful post the count is fetched again, so the handler gets the
				// server's new total.
				queryCommentNum(news.getId(), "radio", handler);
			}

			@Override
			public void onFail(Object key, String msg) {
				// A failed post shows a toast and reports 0.
				ToastUtil.show("发布失败");
				handler.handle(0);
			}
		});
	}

	/** Deletes one of the user's comments; the result is the reply's text. */
	public void deleteComment(Comment comment, HttpModuleHandleListener listener) {
		// Only the comment's id is sent; a reply without a success of true gives null.
		handle(API + "DeleteCommentHandler&id=" + comment.getId(), new HashMap<String, String>(), listener,
				new IHttpJsonConvert() {
					@Override
					public Object convert(String json) {
						return isSuccess(json) ? json : null;
					}
				});
	}

	private static boolean isSuccess(String json) {
		try {
			Map map = gson().fromJson(json, HashMap.class);
			// Only a boolean true under "success" counts; a missing key, false, the string "true"
			// or unparsable JSON all give false.
			return map != null && Boolean.TRUE.equals(map.get("success"));
		} catch (Exception e) {
			return false;
		}
	}

	// ---- likes

	private void loadUpped() {
		try {
			// Before anything is saved the default "[]" gives an empty list; an unreadable saved
			// value leaves uppedIds empty instead of failing construction.
			List<String> saved = gson().fromJson(getPref(UPPED_KEY, "[]"), List.class);
			if (saved != null) {
				uppedIds.addAll(saved);
			}
		} catch (Exception e) {
		}
	}

	private synchronized void markUpped(String id, boolean upped) {
		// Removing first keeps each id once; marking false only removes it.
		uppedIds.remove(id);
		if (upped) {
			uppedIds.add(id);
		}
		// The whole list is written back on every change.
		savePref(UPPED_KEY, gson().toJson(uppedIds));
	}

	public synchronized boolean isLiked(String commentId) {
		return uppedIds.contains(commentId);
	}

	public boolean isUped(String commentId) {
		return isLiked(commentId);
	}

	public boolean hasUpped(String commentId) {
		return isLiked(commentId);
	}

	/** Likes a comment: marked at once, sent to the server without waiting. */
	public void like(String commentId) {
		// The local mark is set before the request, so the like shows before the server answers;
		// with a null listener sendUp uses an empty one.
		markUpped(commentId, true);
		sendUp(commentId, true, null);
	}

	/** Likes the comment, or takes the like back if it was liked; the new state. */
	public boolean toggleUp(Comment comment) {
		String id = String.valueOf(comment.getId());
		// For example, an id not in uppedIds gives true, is added, and UpCommentHandler is sent.
		boolean upped = !isLiked(id);
		markUpped(id, upped);
		sendUp(id, upped, null);
		return upped;
	}

	/** Likes a comment on the server; the result is the reply map, with "success" when it was taken. */
	public void up(Context context, Long commentId, HttpModuleHandleListener listener) {
		// context is not used; the local mark changes only when the reply has a success entry.
		sendUp(String.valueOf(commentId), true, listener);
	}

	/**
	 * Takes a like back on the server; with atOnce the local mark goes at once rather than when the
	 * server confirms. The result is the reply map, with "success" when it was taken.
	 */
	public void cancelUp(Context context, Long commentId, HttpModuleHandleListener listener, boolean atOnce) {
		// Without atOnce the mark stays until sendUp's converter sees a success entry.
		if (atOnce) {
			markUpped(String.valueOf(commentId), false);
		}
		sendUp(String.valueOf(commentId), false, listener);
	}

	private void sendUp(final String commentId, final boolean up, HttpModuleHandleListener listener) {
		// The handler name picks like or unlike; both take only the id.
		String url = API + (up ? "UpCommentHandler" : "CancelUpCommentHandler") + "&id=" + commentId;
		// When no listener is given an empty one takes the result, so the converter still runs for
		// calls that don't wait for an answer.
		handle(url, new HashMap<String, String>(), listener != null ? listener : new HttpModuleHandleListener() {
		}, new IHttpJsonConvert() {
			@Override
			public Object convert(String json) {
				try {
					Map map = gson().fromJson(json, HashMap.class);
					// When the reply carries a success entry the local mark is set to match the
					// request; the reply map is the result either way, and a reply that cannot be
					// parsed gives null.
					if (map != null && map.get("success") != null) {
						markUpped(commentId, up);
					}
					return map;
				} catch (Exception e) {
					return null;
				}
			}
		});
	}
}
