/*
 * Has getters only and no constructor or setters, so its fields can be filled only by something
 * that writes fields directly, such as Gson, which matches them by name.
 */
package com.tormevex.etool.user;

/**
 * One entry of the user's credit history: the gold and silver coins an operation earned, the
 * operation's name and when it happened.
 */
public class UserCreditItem {

	/**
	 * Boxed, so a count missing from the data stays null instead of becoming 0.
	 */
	private Integer goldcoins;
	private Integer silvercoins;
	private String operateTypeStr;
	private long updateTime;

	public Integer getGoldcoins() {
		return goldcoins;
	}

	public Integer getSilvercoins() {
		return silvercoins;
	}

	public String getOperateTypeStr() {
		return operateTypeStr;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
