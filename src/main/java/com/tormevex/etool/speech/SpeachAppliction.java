package com.tormevex.etool.speech;

import android.content.Context;

import com.tormevex.etool.AppContextHolder;

/**
 * The speech side of the application: the application context that recordings are made in.
 */
public class SpeachAppliction {

	private static final SpeachAppliction INSTANCE = new SpeachAppliction();

	public static SpeachAppliction getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return AppContextHolder.getContext();
	}
}
