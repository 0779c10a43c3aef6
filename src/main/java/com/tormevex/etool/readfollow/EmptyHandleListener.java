/*
 * Callback that ignores both success and failure, used so a request can still run and be cached
 * without notifying anyone.
 */
package com.tormevex.etool.readfollow;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

class EmptyHandleListener implements HttpModuleHandleListener {
final FollowReadDataMan dataMan;
	
	EmptyHandleListener(FollowReadDataMan dataMan){
		this.dataMan = dataMan;
	}
	
	@Override
	public void onComplete(Object tag, Object result) {
	}

	@Override
	public void onFail(Object tag, String msg) {
		
	}

}
