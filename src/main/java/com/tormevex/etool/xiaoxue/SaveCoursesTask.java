/*
 * Background task that saves the page ids of the activity's current book in ArticleHistoryManager,
 * keyed by the book id as a string.
 */
package com.tormevex.etool.xiaoxue;

import com.tormevex.etool.util.BackgroundRunner;

class SaveCoursesTask implements BackgroundRunner.BackgroundTask {
    final PageActicleListener listener;

    SaveCoursesTask(PageActicleListener pageActicleListener) {
        this.listener = pageActicleListener;
    }

    @Override
    public void background() {
        // Books with null or empty pages are skipped, so nothing is saved for them.
        if (this.listener.activity.book.getPages() == null || this.listener.activity.book.getPages().size() <= 0) {
            return;
        }

        ArticleHistoryManager.getInstance().saveMenuIds(String.valueOf(this.listener.activity.book.getId()), this.listener.activity.book.getPages());
    }
}
