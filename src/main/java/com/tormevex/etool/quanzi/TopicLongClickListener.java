/*
 * Turns a long press on an item in MyTopicActivity's list into a confirmation dialog, and once the
 * user confirms, passes that item's article to deleteTopic.
 */
package com.tormevex.etool.quanzi;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.view.ConfirmDialog;

class TopicLongClickListener implements AdapterView.OnItemLongClickListener {

	final MyTopicActivity activity;
	TopicLongClickListener(MyTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final BaikeActicle article = activity.mAdapter.getItem(position);
		
		// Returning false for a null item leaves the long press unconsumed; otherwise true is
		// returned after the dialog opens.
		if (article == null) return false;
		
		ConfirmDialog dialog = new ConfirmDialog(activity, "删除话题", "你确定要删除此话题吗?");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			
			@Override
			public void handle() {
				activity.deleteTopic(article);
			}
		});
		dialog.show();

		return true;
	}
	
}
