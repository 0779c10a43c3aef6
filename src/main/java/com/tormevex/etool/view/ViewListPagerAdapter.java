/*
 * Pages through a fixed list of prebuilt views in a ViewPager and uses each view as its own page
 * key. PagerAdapter's ViewGroup overloads forward to the View overloads. That makes the View
 * versions of instantiateItem and destroyItem the ones that actually add and remove pages, and the
 * add path also calls jazzyViewPager.showPage. Apart from isViewFromObject and getCount, every
 * other override only calls super.
 */
package com.tormevex.etool.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;
    private JazzyViewPager jazzyViewPager;

    public ViewListPagerAdapter(List<View> views, JazzyViewPager jazzyViewPager){
        this.views = views;
        this.jazzyViewPager = jazzyViewPager;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than a NullPointerException.
        return views != null ? views.size() : 0;
    }

    /**
     * Removes the view stored at this position, so the list must not be reordered while pages are
     * live or the wrong view would be removed.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // PagerAdapter forwards this call to the View overload above.
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager)view).addView(views.get(position), 0);
        // Runs after the view has been added to the pager, so showPage gets a page that is already
        // attached.
        jazzyViewPager.showPage(views.get(position), position);

        // The view itself is returned as the key that isViewFromObject compares against.
        return views.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void setPrimaryItem(View view, int position, Object object) {
        super.setPrimaryItem(view, position,object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position,object);
    }

    @Override
    public void startUpdate(View container) {
        super.startUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }
}
