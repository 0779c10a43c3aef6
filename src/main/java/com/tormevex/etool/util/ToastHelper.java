/*
 * Forwards to ToastUtil.show(String), which takes its context from AppContextHolder.
 */
package com.tormevex.etool.util;

/**
 * A short toast, as ToastUtil shows it.
 */
public class ToastHelper {

	public static void show(String text) {
		ToastUtil.show(text);
	}
}
