/*
 * A background task that adds the fragment's anchorData id to the read history, which also saves
 * that history to preferences.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.util.BackgroundRunner;

class ImageReadBackgroundHandler implements BackgroundRunner.BackgroundTask {
	final ImageClickReadFragment fragment;
	
	ImageReadBackgroundHandler(ImageClickReadFragment f){
		fragment = f;
	}

	@Override
	public void background() {
		ArticleHistoryManager.getInstance().addHistory(String.valueOf(fragment.anchorData.getId()));
	}
}
