/*
 * Callback for opening a sentence by id: a fetched FollowRead opens the detail screen with the
 * context it was given. A null result and a request failure both show the same failure toast.
 */
package com.tormevex.etool.readfollow;

import android.content.Context;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * 打开详细内容回调
 */
class OpenDetailListener implements HttpModuleHandleListener{
	
	private final Context context;
	
	OpenDetailListener(Context context){
		this.context = context;
	}
	
	@Override
	public void onComplete(Object tag, Object data) {
		FollowRead read = (FollowRead)data;
		if(read != null){
			FollowReadDetailActivity.open(read, context);
		}else{
			// Reached when FollowReadDetailConverter returned null because parsing failed.
			ToastUtil.showToast("获取数据失败");
		}
	}

	@Override
	public void onFail(Object tag, String errorMsg) {
		ToastUtil.showToast("获取数据失败");
	}

}
