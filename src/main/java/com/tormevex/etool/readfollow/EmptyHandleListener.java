package com.tormevex.etool.readfollow;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * Listener that does nothing, used where a reply must be fetched but not reported.
 */
class EmptyHandleListener implements HttpModuleHandleListener {
final FollowReadDataMan dataMan;
	
	EmptyHandleListener(FollowReadDataMan dataMan){
		this.dataMan = dataMan;
	}
	
	@Override
	public void onComplete(Object arg0, Object arg1) {
	}

	@Override
	public void onFail(Object arg0, String arg1) {
		
	}

}
