/*
 * Single-method callback a screen invokes to share content, passing its own activity and the
 * tapped view.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.view.View;

/**
 * Shares a piece of content (the sender, e.g. an article) from a screen; the view is the share
 * button that was tapped.
 */
public interface ShareListener {
	void show(Object sender, Activity context, View view);
}
