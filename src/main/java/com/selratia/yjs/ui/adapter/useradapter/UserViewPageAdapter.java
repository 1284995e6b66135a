/*
 * Pages a ViewPager over a list of ready-made views. Each page is added to the container when
 * instantiated and removed when destroyed. The view itself serves as the page key, so
 * isViewFromObject is a plain identity check. Page titles come from the activity's string
 * resources, chosen by position.
 */
package com.selratia.yjs.ui.adapter.useradapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selratia.yjs.R;

import java.util.ArrayList;
import java.util.List;

public class UserViewPageAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();
	Activity activity;

	@Override
	public Object instantiateItem(View container, int position) {
		return addPageView(container, position);
	}

	public UserViewPageAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces the whole page list and tells the pager to recount. A null list would make getCount
	 * throw.
	 */
	public void setViews(List<View> views) {
		this.views = views;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * If addView throws, for example because the view already has a parent, the exception is
	 * ignored and the view is still returned as the key.
	 */
	public View addPageView(View container, int position) {
		try {
			((ViewGroup) container).addView(views.get(position));
		} catch (Exception e) {
		}
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	/**
	 * 此方法用来显示tab上的名字
	 */
	@Override
	public CharSequence getPageTitle(int position) {

		String str = null;
		// Positions 0, 1 and 2 pick the three sub-title strings, and any other position falls back
		// to the first title.
		switch (position) {
		case 0:
			str = activity.getResources().getString(
					R.string.user_asset_sub1_title);
			break;
		case 1:
			str = activity.getResources().getString(
					R.string.user_asset_sub2_title);
			break;
		case 2:
			str = activity.getResources().getString(
					R.string.user_asset_sub3_title);
			break;
		default:
			str = activity.getResources().getString(
					R.string.user_asset_sub1_title);
			break;
		}
		return str;
	}

}
