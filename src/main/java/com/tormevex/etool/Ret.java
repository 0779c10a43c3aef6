/*
 * Immutable holder of one failure message, created by EToolCallBack.onFail.
 */
package com.tormevex.etool;

/**
 * Why a request of an EToolCallBack failed: the failure's message.
 */
public class Ret {

	private final String msg;

	public Ret(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
