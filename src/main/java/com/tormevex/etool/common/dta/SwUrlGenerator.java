/*
 * Builds the identifier pairs, imei and auid, that SuperDataMan.handle appends to every request's
 * form.
 */
package com.tormevex.etool.common.dta;

import android.content.Context;

import com.tormevex.etool.common.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The device's identifiers, sent with every request of a data manager.
 */
public class SwUrlGenerator {

	private final Context context;
	private final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

	public SwUrlGenerator(Context context) {
		this.context = context;
	}

	public void generateParams() {
		// Clearing first means a second call replaces the pairs instead of adding duplicates.
		valuePairs.clear();
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		valuePairs.add(new BasicNameValuePair("imei", deviceInfo.getImei()));
		valuePairs.add(new BasicNameValuePair("auid", deviceInfo.getAuid()));
	}

	public List<NameValuePair> getValuePairs() {
		// Returns the live list, so a later generateParams call changes what callers hold.
		return valuePairs;
	}
}
