/*
 * No-argument callback that MsgDataMan and MsgDoReader call when they finish.
 */
package com.tormevex.etool.msg;

/**
 * Told when a message task has finished, whether or not it found anything.
 */
public interface OnCompleteListener {

	void onComplete();
}
