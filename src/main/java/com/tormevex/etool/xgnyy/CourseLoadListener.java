/*
 * Receives the reply to the course index request made by XgnyyCourseFragment.refreshCourses and
 * passes the menus to buildItems, which rebuilds the rows. Both outcomes stop the swipe spinner,
 * and a failure leaves the rows already shown in place.
 */
package com.tormevex.etool.xgnyy;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicleMenu;

import java.util.List;

class CourseLoadListener implements HttpModuleHandleListener {
        final XgnyyCourseFragment fragment;

        CourseLoadListener(XgnyyCourseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFail(Object object, String error) {
            fragment.swipeContainer.setRefreshing(false);
        }

        @Override
        public void onComplete(Object object, Object object2) {
            List<TataActicleMenu> menus = (List<TataActicleMenu>)object2;
            fragment.buildItems(menus);
            fragment.swipeContainer.setRefreshing(false);
        }

    }
