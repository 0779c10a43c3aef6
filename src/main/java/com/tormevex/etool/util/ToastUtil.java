/*
 * Every call ends in show(Context, String). It drops empty text or a missing context, shows the
 * toast at once on the main thread, and otherwise posts it to a handler bound to the main looper.
 */
package com.tormevex.etool.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormevex.etool.AppContextHolder;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public class ToastUtil {

	/**
	 * Bound to the main looper when the class loads, so callers on threads without a looper can
	 * still post to it.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final String text) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// The looper test decides between showing at once and posting. Posting from the main
		// thread would also work, but it would delay the toast by one message.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(String text) {
		show(AppContextHolder.getContext(), text);
	}

	public static void showToast(String text) {
		show(text);
	}
}
