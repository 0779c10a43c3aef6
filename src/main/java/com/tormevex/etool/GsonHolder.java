/*
 * Eagerly built singleton that shares one Gson for all JSON work; Gson instances are thread-safe,
 * so one instance can serve every caller.
 */
package com.tormevex.etool;

import com.google.gson.Gson;

/**
 * The one Gson instance of the app.
 */
public class GsonHolder {

	private static final GsonHolder INSTANCE = new GsonHolder();

	private final Gson gson = new Gson();

	public static GsonHolder getInstance() {
		return INSTANCE;
	}

	public Gson getGson() {
		return gson;
	}
}
