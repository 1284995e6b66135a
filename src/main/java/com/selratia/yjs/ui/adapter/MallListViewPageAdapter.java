/*
 * Serves a list of prebuilt page views to a ViewPager. instantiateItem adds the page at a position
 * to the container and returns that view as its key. isViewFromObject matches that key by
 * identity, and destroyItem removes the view again. setPages replaces the whole list and notifies
 * the pager.
 */
package com.selratia.yjs.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MallListViewPageAdapter extends PagerAdapter {
    private List<View> pages = new ArrayList<View>();

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPages( List<View> pages){
        this.pages = pages;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

}
