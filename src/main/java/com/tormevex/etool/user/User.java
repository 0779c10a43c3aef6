/*
 * Plain bean of the signed-in user's profile, with no logic of its own. Several fields have
 * setters but no getters, so they are read only by code that reads fields directly, such as Gson.
 * That code takes the field names as its keys, so renaming a field changes what is stored and
 * sent.
 */
package com.tormevex.etool.user;

/**
 * The signed-in user, kept as JSON in the preferences by UserDataMan and sent as form fields
 * when logging in to the server. userId is the account's id on the server, known once the user's
 * own page has been loaded (UserDataMan.bindUser); 0 before that.
 */
public class User {

	private long userId;
	/**
	 * UserSQLDataMan stamps this value on every footprint it saves, and stores a null one as empty
	 * text.
	 */
	private String openId;
	private String nickname;
	/**
	 * An int code whose values are not defined here; it is 0 until set.
	 */
	private int sex;
	private String city;
	private String province;
	private String country;
	private String headImgUrl;
	private String unionid;
	private String loginType;
	private String product;

	/** Same as getUserId. */
	public long getId() {
		return userId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
