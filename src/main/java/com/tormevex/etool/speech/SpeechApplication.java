/*
 * Exposes one shared SpeechApplication whose context is read from AppContextHolder on every call,
 * so this class stores no context of its own.
 */
package com.tormevex.etool.speech;

import android.content.Context;

import com.tormevex.etool.AppContextHolder;

/**
 * The speech side of the application: the application context that recordings are made in.
 */
public class SpeechApplication {

	private static final SpeechApplication INSTANCE = new SpeechApplication();

	public static SpeechApplication getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return AppContextHolder.getContext();
	}
}
