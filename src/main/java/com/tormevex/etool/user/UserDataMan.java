/*
 * Keeps the signed-in user as JSON under one preference key and calls the account service over
 * HTTP. Each login method (weibo, QQ, weixin, tata) builds a User from a profile, overwrites the
 * stored JSON and then calls updateToken to send the saved device token. getUser reads that JSON
 * back and returns null once unLogin has cleared it. The request methods pass a URL, parameters, a
 * listener and a converter to the inherited handle, and each converter turns the response JSON
 * into a plain result such as "ok" or the server's msg. Fetched credit entries are also cached in
 * preferences so loadUserCreditItem can read them without a request.
 */
package com.tormevex.etool.user;

import android.text.TextUtils;
import android.util.Log;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.MapConverter;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.login.UserConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataMan extends SuperDataMan {

	/**
	 * Preference key for the current user's JSON; an empty value means no user is signed in.
	 */
	public final static String USER_LOGIN_KEY = "login_user_v2";

	private static UserDataMan userDataMan;
	/**
	 * Lazy singleton; synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static UserDataMan getUserDataMan() {
		if (userDataMan == null)
			userDataMan = new UserDataMan();
		return userDataMan;
	}

	private UserDataMan() {
	}

	/**
	 * Changes only the id of the stored user and writes it back; with no stored user nothing is
	 * written.
	 */
	public void bindUser(long userId) {
		User user = getUser();
		if (user == null)
			return;
		user.setUserId(userId);
		savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
	}

	// Anonymous user identified by the device's IMEI, or its auid when no IMEI is available
	public void defaultToUser() {
		// Any exception is swallowed, and the stored user is then left as it was.
		try{
			DeviceInfo deviceInfo=DeviceInfo.getInstance(AppContextHolder.getContext());
			// The prefix records where the id came from, so "imei:" and "auid:" ids can never be
			// equal to each other.
			String businessIdentify=deviceInfo.getImei();
			if (TextUtils.isEmpty(businessIdentify))
				businessIdentify="auid:"+deviceInfo.getAuid();
			else
				businessIdentify="imei:"+businessIdentify;
			User user = new User();
			user.setOpenId(businessIdentify);
			user.setNickname("匿名");
			user.setSex(0);
			user.setCity("");
			user.setProvince("");
			user.setCountry("");
			user.setHeadImgUrl("http://api.example/dhead.png");
			user.setUnionid("");
			savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
		}catch(Exception e){}
	}

	public void weiboToUser(String newOpenId,String weiboUserInfo,String product) {
		try{
			Log.i("login", "微博资料是=="+weiboUserInfo);
			// getString throws when a key is missing, so an incomplete profile is logged and
			// nothing is saved or sent.
			JSONObject weiboUser = new JSONObject(weiboUserInfo);
			String nickname=weiboUser.getString("screen_name");
			String city=weiboUser.getString("city");
			String province=weiboUser.getString("province");
			String country = weiboUser.getString("location");
			String headImg=weiboUser.getString("profile_image_url");
			String genderStr = weiboUser.getString("gender");
			int gender = getSexFromString(genderStr);

			User user = new User();
			user.setOpenId(newOpenId);
			user.setNickname(nickname);
			user.setSex(gender);
			user.setCity(city);
			user.setProvince(province);
			// The stored country is the profile's location with a "sina location:" prefix, not a
			// country field.
			user.setCountry("sina location:"+country);
			user.setHeadImgUrl(headImg);
			user.setUnionid("unknown");
			user.setLoginType("weibo");
			user.setProduct(product);
			savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
			// Reached only after the save, since any earlier JSON failure jumps to the catch.
			getUserDataMan().updateToken();
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/** Same as weiboToUser. */
	public void sinaToUser(String newOpenId, String weiboUserInfo, String product) {
		weiboToUser(newOpenId, weiboUserInfo, product);
	}

	/** Same as weiboToUser, from the parsed profile. */
	public void sinaToUser(String newOpenId, JSONObject weiboUser, String product) {
		weiboToUser(newOpenId, weiboUser.toString(), product);
	}

	/**
	 * Returns 1 for 男, 0 for 女 and -1 for anything else; sex must not be null. QQ profiles use a
	 * different mapping in qqToUser.
	 */
	private int getSexFromString(String sex) {
		if (sex.equals("男"))
			return 1;
		else if (sex.equals("女"))
			return 0;
		return -1;
	}

	public void weixinToUser(String weixinUserInfoStr,String product) {
		try{
			JSONObject weixinUser=new JSONObject(weixinUserInfoStr);
			// Only openid is required; the opt lookups fall back to an empty string or 0, so a
			// sparse profile is still saved. A missing openid or bad JSON is swallowed and saves
			// nothing.
			String opendId=weixinUser.getString("openid");
			String nickname=weixinUser.optString("nickname");
			int gender=weixinUser.optInt("sex");
			String city=weixinUser.optString("city");
			String province=weixinUser.optString("province");
			String country = weixinUser.optString("country");
			String headImg=weixinUser.optString("headimgurl");
			String unionid=weixinUser.optString("unionid");

			User user = new User();
			user.setOpenId(opendId);
			user.setNickname(nickname);
			user.setSex(gender);
			user.setCity(city);
			user.setProvince(province);
			user.setCountry(country);
			user.setHeadImgUrl(headImg);
			user.setUnionid(unionid);
			user.setProduct(product);
			user.setLoginType("weixin");
			savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
			getUserDataMan().updateToken();
		}catch(JSONException e){
		}
	}

	public void qqToUser(String newOpenId,JSONObject qqUser,String product){
		try{
			Log.i("user","qq资料是=="+qqUser.toString());
			String nickname=qqUser.getString("nickname");
			// Gender is 0 only for the exact string "0"; any other value, including an empty one,
			// becomes 1.
			int gender="0".equals(qqUser.getString("gender"))?0:1;
			String city=qqUser.getString("city");
			String province=qqUser.getString("province");
			String headImg=qqUser.getString("figureurl_qq_2").replace("\\", "");

			User user = new User();
			user.setOpenId(newOpenId);
			user.setNickname(nickname);
			user.setSex(gender);
			user.setCity(city);
			user.setProvince(province);
			user.setCountry("unknown");
			user.setHeadImgUrl(headImg);
			user.setUnionid("unknown");
			user.setLoginType("qq");
			user.setProduct(product);
			savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
			getUserDataMan().updateToken();
		}catch(JSONException e){
            e.printStackTrace();
		}
	}

	/**
	 * Stores the given values with no parsing, using the product from UserConfig, then sends the
	 * device token.
	 */
	public void tataToUser(String openId,String name,String headImgUrl){
		User user = new User();
		user.setOpenId(openId);
		user.setNickname(name);
		user.setSex(0);
		user.setCity("");
		user.setProvince("");
		user.setCountry("unknown");
		user.setHeadImgUrl(headImgUrl);
		user.setUnionid("unknown");
		user.setLoginType("tata");
		user.setProduct(UserConfig.product);
		savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
		getUserDataMan().updateToken();
	}

	public void updatePwd(String phoneNumber,String pwd,String code,HttpModuleHandleListener listener) {
		// When offline, the listener's onFail gets two empty strings and no request is made; the
		// same check guards regUser, sendValidCode and loginToTata.
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			String url = "http://api.example/service/api.s?h=UpdateUserPasswdHandler";
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			try {
				dataList.add(new BasicNameValuePair("mobile",phoneNumber));
				dataList.add(new BasicNameValuePair("validCode",code));
				dataList.add(new BasicNameValuePair("passwd",pwd));
			} catch (Exception e) {
			}
			handle(url, dataList, listener, new IHttpJsonConvert() {
				@Override
				public Object convert(String jsonStr) {
					String result;
					// msg is read before code, so a reply without msg gets the fixed error text
					// even when code is 200; code 200 replaces msg with "ok".
					try {
						JSONObject json = new JSONObject(jsonStr);
						result = json.getString("msg");
						if (json.getInt("code") == 200) {
							result = "ok";
						}
					} catch (Exception e) {
						result = "修改密码异常";
					}
					return result;
				}
			});
		}
		else listener.onFail("", "");
	}

	public void regUser(String phoneNumber,String name,String pwd,String code,HttpModuleHandleListener listener) {
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			String url = "http://api.example/service/api.s?h=RegUserHandler";
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			try {
				dataList.add(new BasicNameValuePair("mobile",phoneNumber));
				dataList.add(new BasicNameValuePair("validCode",code));
				dataList.add(new BasicNameValuePair("passwd",pwd));
				// If encoding the name throws, the failure is swallowed and the request goes out
				// without a name.
				dataList.add(new BasicNameValuePair("name",URLEncoder.encode(name,"utf-8")));
			} catch (Exception e) {
			}
			handle(url, dataList, listener, new IHttpJsonConvert() {
				@Override
				public Object convert(String jsonStr) {
					String result;
					try {
						JSONObject json = new JSONObject(jsonStr);
						result = json.getString("msg");
						if (json.getInt("code") == 200) {
							result = "ok";
						}
					} catch (Exception e) {
						result = "注册异常";
					}
					return result;
				}
			});
		}
		else listener.onFail("", "");
	}


	public void sendValidCode(String mobile,HttpModuleHandleListener listener) {
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			String url = "http://api.example/service/api.s?h=SendValidCodeHandler";
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			try {
				dataList.add(new BasicNameValuePair("mobile", mobile));
			} catch (Exception e) {
			}
			handle(url, dataList, listener, new IHttpJsonConvert() {
				@Override
				public Object convert(String jsonStr) {
					String result;
					try {
						JSONObject json = new JSONObject(jsonStr);
						result = json.getString("msg");
						if (json.getInt("code") == 200) {
							result = "ok";
						}
					} catch (Exception e) {
						result = "发送验证码失败";
					}
					return result;
				}
			});
		}
		else listener.onFail("", "");
	}

	public void loginToTata(String mobile,String pwd,HttpModuleHandleListener listener) {
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			String url = "http://api.example/service/api.s?h=LoginTataUserHandler";
			List<NameValuePair> dataList = new ArrayList<NameValuePair>();
			try {
				dataList.add(new BasicNameValuePair("mobile", mobile));
				dataList.add(new BasicNameValuePair("passwd", pwd));
			} catch (Exception e) {
			}
			handle(url, dataList, listener, new IHttpJsonConvert() {
				@Override
				public Object convert(String jsonStr) {
					String result;
					try {
						JSONObject json = new JSONObject(jsonStr);
						result = json.getString("msg");
						// On code 200 with a non-empty openId the account is stored through
						// tataToUser and the result becomes "ok"; with an empty openId the result
						// stays the server's msg.
						if (json.getInt("code") == 200) {
							String openId = json.getString("openId");
							String name = json.getString("name");
							String headImgUrl =  json.getString("headImgUrl");
							if(!TextUtils.isEmpty(openId)){
								tataToUser(openId,name,headImgUrl);
								result = "ok";
							}
						}
					} catch (Exception e) {
						result = "登录失败";
					}
					return result;
				}
			});
		}
		else listener.onFail("", "");
	}

	public void loginToServer(HttpModuleHandleListener listener) {
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			// Passes the stored User object to handle instead of a parameter list; when offline or
			// with no stored user it returns without calling the listener.
			User user = getUserDataMan().getUser();
			if(user!=null) {
				String url = "http://api.example/service/api.s?h=LoginHandler";
				handle(url, user, listener, new IHttpJsonConvert() {
					@Override
					public Object convert(String jsonStr) {
						// The map receives code and then msg, or stays empty if either is missing
						// or the JSON is invalid.
						HashMap<String, Object> result = new HashMap<String, Object>();
						try {
							JSONObject json = new JSONObject(jsonStr);
							String msg = json.getString("msg");
							result.put("code", json.getInt("code"));
							result.put("msg", msg);
						} catch (Exception e) {

						}
						return result;
					}
				});
			}
		}
	}

	public void updateUser(String name, String headImgUrl, HttpModuleHandleListener listener){
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			final User user = getUserDataMan().getUser();
			if(user!=null) {
				String photoUrl=user.getHeadImgUrl();
				// A new avatar is used only if it starts with "http" in any case; otherwise the
				// stored URL is sent again.
				if(headImgUrl!=null&&headImgUrl.toLowerCase().startsWith("http"))
					photoUrl=headImgUrl;
				// An empty name shows a toast and returns without a request or any listener call.
				if(TextUtils.isEmpty(name)){
					ToastUtil.show("用户名称不能为空");
					return;
				}
				final String fPhotoUrl=photoUrl;
				String url = "http://api.example/service/api.s?h=ModifyUserHandler";
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				try {
					params.add(new BasicNameValuePair("uName", URLEncoder.encode(name,"utf-8")));
					params.add(new BasicNameValuePair("uPhotoUrl",URLEncoder.encode(photoUrl,"utf-8")));
				} catch (UnsupportedEncodingException e) {
				}
				handle(url, params, listener, new IHttpJsonConvert() {
					@Override
					public Object convert(String jsonStr) {
						// This default is returned when the reply cannot be parsed; a non-200 code
						// returns the server's msg instead.
						String msg="创建失败";
						try {
							JSONObject json = new JSONObject(jsonStr);
							if(json.getInt("code")==200){
								// The stored user is read again when the reply arrives, so if the
								// user signed out in the meantime nothing is written.
								User fUser=getUserDataMan().getUser();
								if(fUser!=null) {
									fUser.setHeadImgUrl(fPhotoUrl);
									fUser.setNickname(name);
									getUserDataMan().saveUser(fUser);
								}
								msg="操作成功";
							}
							else{
								msg=json.getString("msg");
							}

						} catch (Exception e) {
						}
						return msg;
					}
				});
			}
		}
	}

	public void detailUser(String userId,HttpModuleHandleListener listener) {
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			// The id is appended to the query string as given, with no encoding.
			String url = "http://api.example/service/api.s?h=QueryDetailUserHandler&id="+userId;
			handle(url, new Object(), listener, new IHttpJsonConvert() {
				@Override
				public Object convert(String jsonStr) {
					User user = null;
					try {
						// The user is built from the reply's "data" map; any failure, including a
						// missing "data", returns null.
						Map<String, Object> json = (Map<String, Object>) GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
						user = (User) MapConverter.toObject(User.class, (Map<String, Object>) json.get("data"));
					} catch (Exception e) {

					}
					return user;
				}
			});
		}
	}

	public void putDeviceToken(String deviceToken) {
		savePref("user_device_token", deviceToken);
	}

	public String getDeviceToken() {
		return getPref("user_device_token", "");
	}

	public void updateToken(){
		if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			String deviceToken=getDeviceToken();
			// Sends only when a device token was saved through putDeviceToken; the reply is always
			// reduced to "ok" and the listener does nothing with it.
			if(!TextUtils.isEmpty(deviceToken)) {
				String url = "http://api.example/service/api.s?h=UpdateTokenHandler";
				List<NameValuePair> dataList = new ArrayList<NameValuePair>();
				try {
					dataList.add(new BasicNameValuePair("deviceToken",URLEncoder.encode(deviceToken,"utf-8")));
				} catch (Exception e) {
				}
				handle(url, dataList, new HttpModuleHandleListener() {
					@Override
					public void onComplete(Object tag, Object result) {

					}

					@Override
					public void onFail(Object tag, String msg) {

					}
				}, new IHttpJsonConvert() {
					@Override
					public Object convert(String jsonStr) {
						return "ok";
					}
				});
			}
		}
	}

	/**
	 * Writes an empty string, which getUser treats as no user.
	 */
	public void unLogin() {
		savePref(USER_LOGIN_KEY, "");
	}

	public void saveUser(User user) {
		savePref(USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
	}

	public User getUser() {
		String str = getPref(USER_LOGIN_KEY, "");
		if (TextUtils.isEmpty(str))
			return null;
		return GsonHolder.getInstance().getGson().fromJson(str, User.class);
	}

	/**
	 * Unlike the other requests it sends an empty parameter map and makes no network check first.
	 */
	public void listUserCreditItem(HttpModuleHandleListener listener){
		String url = "http://api.example/service/api.s?h=QueryUserCreditItemHandler";
		HashMap<String, String> dataList = new HashMap<String, String>();
		handle(url, dataList, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String jsonStr) {
				List<UserCreditItem> articles=new ArrayList<UserCreditItem>();
				try{
					Map<String, Object> json = (Map<String, Object>) GsonHolder.getInstance().getGson().fromJson(jsonStr, HashMap.class);
					// The whole reply map is converted; a parse failure returns the empty list
					// created above.
					articles=MapConverter.toList(UserCreditItem.class, json);
					try {
						// The entries are cached as a plain JSON list, and a failed save does not
						// stop the list from being returned.
						saveUserCreditItem(articles);
					} catch (Exception e) {
					}
				}catch(Exception e){}
				return articles;
			}
		});
	}
	public void saveUserCreditItem(List<UserCreditItem> listenActicles) {
		savePref("user_credit_item", GsonHolder.getInstance().getGson().toJson(listenActicles));
	}
	public List<UserCreditItem> loadUserCreditItem() {
		String articleList = getPref("user_credit_item", "");
		List<UserCreditItem> articles=new ArrayList<UserCreditItem>();
		// With nothing cached, an empty list is returned rather than null.
		if(TextUtils.isEmpty(articleList)){
			return articles;
		}
		// Stored as a plain JSON list; wrap it under "datas" so MapConverter can convert it
		List<Object> fromJson = GsonHolder.getInstance().getGson().fromJson(articleList, List.class);
		Map<String,Object> json=new HashMap<String, Object>();
		json.put("datas", fromJson);
		articles = MapConverter.toList(UserCreditItem.class, json);
		return articles;
	}
}
