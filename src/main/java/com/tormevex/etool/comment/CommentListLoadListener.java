/*
 * Handles the result of loading one comment page for a CommentActivity. It appends the page to the
 * activity's list and advances pageIndex only when rows came back. Both outcomes stop the refresh
 * spinner and load-more footer and clear the loading flag.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;

import java.util.List;

class CommentListLoadListener implements HttpModuleHandleListener {
    final CommentActivity activity;

    CommentListLoadListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object tag, Object result) {
        // A null result skips appending but still falls through to stop the spinners.
        List<Comment> data = (List<Comment>) result;
        if (data != null) {
            activity.comments.addAll(data);
            activity.commentAdapter.notifyDataSetChanged();
            // An empty page disables pull-to-load and toasts "no more comments". In that case
            // pageIndex is not advanced.
            if (data.size() < 1) {
                activity.commentList.setPullLoadEnable(false);
                ToastUtil.show( "没有更多评论");
            } else {
                activity.pageIndex++;
            }
        }
        activity.refreshLayout.setRefreshing(false);
        activity.commentList.stopLoadMore();
        activity.loading = false;
    }

    @Override
    public void onFail(Object tag, String msg) {

        // A failure in setRefreshing is swallowed so stopLoadMore and the loading reset still run.
        try {
            activity.refreshLayout.setRefreshing(false);
        }catch (Exception ex){

        }

        activity.commentList.stopLoadMore();
        activity.loading = false;
    }
}
