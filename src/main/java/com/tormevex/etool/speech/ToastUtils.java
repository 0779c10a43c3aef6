/*
 * Forwards each toast text straight to ToastUtil.show and adds no behaviour of its own.
 */
package com.tormevex.etool.speech;

import com.tormevex.etool.util.ToastUtil;

/**
 * Short toasts, the same as util.ToastUtil.
 */
public class ToastUtils {

	public static void show(String text) {
		ToastUtil.show(text);
	}
}
