/*
 * Stand-in server handlers for sign-in, profile, messages, notes and uploads' calls (see the README's stub server notes).
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class UserHandlers {

	private static final String API = "api.example";
	private static final String SERVICE = "/service/api.s";

	/** Registered accounts by mobile: mobile, passwd, name, openId, id, headImgUrl. */
	public static final Map<String, Map<String, Object>> ACCOUNTS = new ConcurrentHashMap<String, Map<String, Object>>();
	/** The last SMS code sent to each mobile: the one RegUser/UpdateUserPasswd then accept. */
	public static final Map<String, String> SENT_CODES = new ConcurrentHashMap<String, String>();
	/** Uploaded files by id, served back at http://files.example/filesystem/get?id=<id>. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	/** Users confirmed by LoginHandler, by openId (the form fields the app sent). */
	public static final Map<String, Map<String, String>> LOGINS = new ConcurrentHashMap<String, Map<String, String>>();
	/** The openId signed in on each device, by the device id (auid) that every request carries. */
	private static final Map<String, String> DEVICES = new ConcurrentHashMap<String, String>();
	/** Notes asked for by content that the data did not have: created on the first query. */
	private static final List<Map<String, Object>> NOTES = new ArrayList<Map<String, Object>>();
	private static volatile String currentOpenId;
	private static final Random RANDOM = new Random();

	public static void register() {
		ACCOUNTS.clear();
		SENT_CODES.clear();
		LOGINS.clear();
		DEVICES.clear();
		synchronized (NOTES) {
			NOTES.clear();
		}
		currentOpenId = null;
		try {
			for (Object row : (List<?>) StubServer.data("user/users.json")) {
				Map<String, Object> account = new LinkedHashMap<String, Object>((Map<String, Object>) row);
				ACCOUNTS.put((String) account.get("mobile"), account);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

		StubServer.route(API, SERVICE, "SendValidCodeHandler", request -> {
			String mobile = request.param("mobile", "");
			if (mobile.length() != 11) {
				return StubServer.fail(400, "手机号码不正确");
			}
			String code = String.valueOf(1000 + RANDOM.nextInt(9000));
			SENT_CODES.put(mobile, code);
			return StubServer.ok();
		});
		StubServer.route(API, SERVICE, "RegUserHandler", request -> {
			String mobile = request.param("mobile", "");
			if (!checkCode(mobile, request.param("validCode"))) {
				return StubServer.fail(401, "验证码错误");
			}
			if (ACCOUNTS.containsKey(mobile)) {
				return StubServer.fail(409, "该手机号已注册");
			}
			long id = 2000 + ACCOUNTS.size();
			Map<String, Object> account = new LinkedHashMap<String, Object>();
			account.put("mobile", mobile);
			account.put("passwd", request.param("passwd"));
			account.put("name", decode(request.param("name", "")));
			account.put("openId", "tata:" + id);
			account.put("id", id);
			account.put("headImgUrl", "http://api.example/dhead.png");
			ACCOUNTS.put(mobile, account);
			SENT_CODES.remove(mobile);
			return StubServer.ok();
		});
		StubServer.route(API, SERVICE, "UpdateUserPasswdHandler", request -> {
			String mobile = request.param("mobile", "");
			Map<String, Object> account = ACCOUNTS.get(mobile);
			if (account == null) {
				return StubServer.fail(404, "该手机号未注册");
			}
			if (!checkCode(mobile, request.param("validCode"))) {
				return StubServer.fail(401, "验证码错误");
			}
			account.put("passwd", request.param("passwd"));
			SENT_CODES.remove(mobile);
			return StubServer.ok();
		});
		StubServer.route(API, SERVICE, "LoginTataUserHandler", request -> {
			Map<String, Object> account = ACCOUNTS.get(request.param("mobile", ""));
			if (account == null || !String.valueOf(account.get("passwd")).equals(request.param("passwd"))) {
				return StubServer.fail(403, "手机号或密码错误");
			}
			return StubServer.ok("openId", account.get("openId"), "name", account.get("name"), "headImgUrl",
					account.get("headImgUrl"));
		});
		StubServer.route(API, SERVICE, "LoginHandler", request -> {
			String openId = request.param("openId");
			if (openId == null || openId.isEmpty()) {
				return StubServer.fail(400, "缺少用户");
			}
			LOGINS.put(openId, new LinkedHashMap<String, String>(request.params));
			DEVICES.put(request.param("auid", ""), openId);
			currentOpenId = openId;
			return StubServer.ok();
		});
		StubServer.route(API, SERVICE, "UpdateTokenHandler", request -> StubServer.ok());
		StubServer.route(API, SERVICE, "ModifyUserHandler", request -> {
			Map<String, Object> account = signedIn(request);
			if (account == null) {
				return StubServer.fail(401, "请先登录");
			}
			account.put("name", decode(request.param("uName", "")));
			account.put("headImgUrl", decode(request.param("uPhotoUrl", "")));
			return StubServer.ok();
		});
		StubServer.route(API, SERVICE, "QueryDetailUserHandler", request -> {
			String id = request.param("id", "");
			for (Map<String, Object> account : ACCOUNTS.values()) {
				if (id.equals(idOf(account))) {
					Map<String, Object> user = new LinkedHashMap<String, Object>();
					user.put("userId", account.get("id"));
					user.put("openId", account.get("openId"));
					user.put("nickname", account.get("name"));
					user.put("headImgUrl", account.get("headImgUrl"));
					return StubServer.ok("data", user);
				}
			}
			return StubServer.fail(404, "用户不存在");
		});
		StubServer.route(API, SERVICE, "QueryUserCreditItemHandler", request -> {
			Map<String, Object> account = signedIn(request);
			Object rows = account == null ? null
					: ((Map<?, ?>) StubServer.data("user/credit_items.json")).get(account.get("openId"));
			return StubServer.datas(rows == null ? new ArrayList<Object>() : (List<?>) rows);
		});
		StubServer.route(API, SERVICE, "QueryUserMsgHandler", request -> {
			String openId = request.param("openId", "");
			List<String> types = Arrays.asList(request.param("types", "").split(","));
			long fromTime = Long.parseLong(request.param("fromTime", "0"));
			List<Object> rows = new ArrayList<Object>();
			for (Object row : (List<?>) StubServer.data("user/msgs.json")) {
				Map<?, ?> msg = (Map<?, ?>) row;
				if (openId.equals(msg.get("openId")) && types.contains(msg.get("source"))
						&& ((Number) msg.get("updateTime")).longValue() > fromTime) {
					rows.add(msg);
				}
			}
			return StubServer.datas(rows);
		});
		StubServer.route(API, "/appapi/api.s", "QueryDetailBaikeActicleByDigestHandler", request -> {
			String content = decode(request.param("content", ""));
			List<Object> notes = new ArrayList<Object>((List<?>) StubServer.data("user/notes.json"));
			synchronized (NOTES) {
				notes.addAll(NOTES);
				for (Object row : notes) {
					Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) row).get("data");
					if (content.equals(data.get("content"))) {
						return StubServer.ok("data", data, "comments", comments(((Map<?, ?>) row).get("comments"), data.get("id")));
					}
				}
				// else the baike article the note was taken from: by its linked item, or by the quoted text
				String targetId = decode(request.param("targetId", ""));
				String targetType = decode(request.param("targetType", ""));
				for (Map<String, Object> article : BookHandlers.list("baike/articles.json")) {
					if (targetId.equals(article.get("targetId")) && targetType.equals(article.get("targetType"))
							|| !content.isEmpty() && String.valueOf(article.get("content")).contains(content)) {
						return StubServer.ok("data", article, "comments", comments(new ArrayList<Object>(), article.get("id")));
					}
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("id", 3200 + NOTES.size());
				data.put("type", 1);
				data.put("title", "Sentence note");
				data.put("content", content);
				data.put("targetId", targetId);
				data.put("targetType", targetType);
				data.put("targetTitle", decode(request.param("targetTitle", "")));
				Map<String, Object> note = new LinkedHashMap<String, Object>();
				note.put("data", data);
				note.put("comments", new ArrayList<Object>());
				NOTES.add(note);
				return StubServer.ok("data", data, "comments", note.get("comments"));
			}
		});

		StubServer.route("files.example", "/filesystem/file.s", null, request -> {
			Map<String, Object> reply = StubServer.ok();
			reply.put("code", "200");
			for (Map.Entry<String, byte[]> part : multipartFiles(request).entrySet()) {
				String id = "up-" + (FILES.size() + 1) + "-" + part.getKey();
				FILES.put(id, part.getValue());
				reply.put(part.getKey(), "http://files.example/filesystem/get?id=" + id);
			}
			return reply;
		});
		// an upload by its id, or a file that the data names (avatars, note, exam and dubbing audio) by id or name
		StubServer.route("files.example", "/filesystem/get", null, request -> {
			String id = request.param("id", request.param("name", ""));
			byte[] file = FILES.get(id);
			Object named = ((Map<?, ?>) StubServer.data("user/files.json")).get(id);
			if (file == null && named != null) {
				file = Files.readAllBytes(StubServer.dataFile((String) named).toPath());
			}
			if (file == null) {
				throw new IllegalArgumentException("no file " + id);
			}
			return file;
		});
	}

	/** The given comments of a note or article, then those posted on it (ReadHandlers keeps them), oldest first. */
	private static List<Object> comments(Object given, Object id) {
		List<Object> all = new ArrayList<Object>(ReadHandlers.commentsOn(String.valueOf(id).replaceFirst("\\.0$", ""), "baike"));
		Collections.reverse(all);
		all.addAll(0, (List<?>) given);
		return all;
	}

	/** The notes of the data and those asked for since: each its data and its given comments. */
	private static List<Object> notes() throws Exception {
		List<Object> notes = new ArrayList<Object>((List<?>) StubServer.data("user/notes.json"));
		synchronized (NOTES) {
			notes.addAll(NOTES);
		}
		return notes;
	}

	/**
	 * The notes with comments on the sentences of a comma-separated md5 list, by md5 (the pages'
	 * md5 bridge: Md5Util of the trimmed text, lower case): each as Note reads it, with its number
	 * of comments as commentNum.
	 */
	static Map<String, Map<String, Object>> notesOn(String md5s) throws Exception {
		List<String> asked = Arrays.asList(md5s.split(","));
		Map<String, Map<String, Object>> found = new LinkedHashMap<String, Map<String, Object>>();
		for (Object row : notes()) {
			Map<String, Object> data = new LinkedHashMap<String, Object>((Map<String, Object>) ((Map<?, ?>) row).get("data"));
			byte[] digest = java.security.MessageDigest.getInstance("MD5")
					.digest(String.valueOf(data.get("content")).trim().getBytes(StandardCharsets.UTF_8));
			String md5 = String.format("%032x", new java.math.BigInteger(1, digest));
			int comments = comments(((Map<?, ?>) row).get("comments"), data.get("id")).size();
			if (asked.contains(md5) && comments > 0) {
				data.put("commentNum", comments);
				found.put(md5, data);
			}
		}
		return found;
	}

	/** The note (a baike article) of the data or asked for since, by id; null if there is none. */
	static Object note(String id) throws Exception {
		for (Object row : notes()) {
			Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) row).get("data");
			if (String.valueOf(data.get("id")).replaceFirst("\\.0$", "").equals(id)) {
				return data;
			}
		}
		return null;
	}

	/** The account signed in (LoginHandler) on the device that sent request, or null. */
	public static Map<String, Object> signedIn(StubServer.Request request) {
		String openId = DEVICES.get(request.param("auid", ""));
		return openId == null ? null : accountByOpenId(openId);
	}

	/** The signed-in account's user id ("0" when no one is signed in on that device). */
	public static String signedInId(StubServer.Request request) {
		Map<String, Object> account = signedIn(request);
		return account == null ? "0" : idOf(account);
	}

	/** The account signed in last through LoginHandler, or null. */
	public static Map<String, Object> currentAccount() {
		return accountByOpenId(currentOpenId);
	}

	private static Map<String, Object> accountByOpenId(String openId) {
		for (Map<String, Object> account : ACCOUNTS.values()) {
			if (account.get("openId").equals(openId)) {
				return account;
			}
		}
		return null;
	}

	private static String idOf(Map<String, Object> account) {
		return String.valueOf(((Number) account.get("id")).longValue());
	}

	private static boolean checkCode(String mobile, String code) {
		return code != null && code.equals(SENT_CODES.get(mobile));
	}

	/** The app URL-encodes some values itself before the form encoding: undo that second layer. */
	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/** The file parts (those with a filename) of a multipart/form-data body, by part name. */
	private static Map<String, byte[]> multipartFiles(StubServer.Request request) {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String type = request.contentType == null ? "" : request.contentType;
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return files;
		}
		byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = request.body;
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int headStart = pos + boundary.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, boundary, headStart);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (head.contains("filename=") && name.find()) {
				files.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
			}
			pos = next;
		}
		return files;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
