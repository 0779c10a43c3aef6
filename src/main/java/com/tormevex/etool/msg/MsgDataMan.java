/*
 * Each fetch reads the newest stored update time, sends it with the message types and the user's
 * openId through SuperDataMan.handle, and has MsgListConverter turn the reply into a list of Msg
 * that is saved before the caller is told. The listener is optional and is called on every
 * outcome, so it marks the end of a fetch, not that something arrived.
 */
package com.tormevex.etool.msg;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the signed-in user's new messages from the server and keeps them in MsgSQLDataMan.
 */
public class MsgDataMan extends SuperDataMan {

	private static final String URL = "http://api.example/service/api.s?h=QueryUserMsgHandler";

	private static MsgDataMan dataMan;

	public static synchronized MsgDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new MsgDataMan();
		}
		return dataMan;
	}

	private MsgDataMan() {
	}

	/**
	 * Asks for the messages of the given types (comma separated, e.g. "audio,radio,baike") newer
	 * than the newest one stored, stores them and then calls listener, on the main thread, also
	 * when nobody is signed in or the request fails.
	 */
	public void receiveMsgsFromUI(String types, final OnCompleteListener listener) {
		User user = UserDataMan.getUserDataMan().getUser();
		// Without a signed-in user no request is made, and the listener hears right away.
		if (user == null) {
			if (listener != null) {
				listener.onComplete();
			}
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("types", types));
		params.add(new BasicNameValuePair("openId", user.getOpenId()));
		// On an empty store this sends "0".
		params.add(new BasicNameValuePair("fromTime", String.valueOf(MsgSQLDataMan.getDbDataManager().getLastUpdateTime())));
		handle(URL, params, new HttpModuleHandleListener() {
			@Override
			public void onComplete(Object key, Object result) {
				// The converter's result is cast unchecked to List<Msg>; it is saved before the
				// listener runs, so a reload sees the new messages.
				MsgSQLDataMan.getDbDataManager().saveMsgs((List<Msg>) result);
				if (listener != null) {
					listener.onComplete();
				}
			}

			@Override
			public void onFail(Object key, String msg) {
				// A failed request stores nothing but still ends the caller's wait.
				if (listener != null) {
					listener.onComplete();
				}
			}
		}, new MsgListConverter(this));
	}
}
