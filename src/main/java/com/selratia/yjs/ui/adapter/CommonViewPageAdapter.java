/*
 * A FragmentPagerAdapter over a list of fragments supplied through setFragments. Page titles come
 * from setTitles or, when none are set, from four fixed string resources. The page count is 0
 * until fragments are set.
 */
package com.selratia.yjs.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selratia.yjs.R;

import java.util.List;

public class CommonViewPageAdapter extends FragmentPagerAdapter {

	private Activity activity;
	private List<Fragment> fragments;
	private List<String> titles;
	/**
	 * <p>
	 * 动态创建 Fragment ,一定要调用父构造器:<br/>
	 * {@code super(fragmentManager)} <br/>
	 * {@code FragmentPagerAdapter(FragmentManager fm)}
	 *
	 * @param fm
	 *            传入父 Fragment 管理器
	 * @param activity
	 *            传入当前上下文实例
	 */
	public CommonViewPageAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.activity = activity;
	}
	/**
	 * Unlike setFragments, this does not call notifyDataSetChanged.
	 */
	public void setTitles(List<String> titles) {
		this.titles = titles;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are set, the list needs an entry for every page position.
		if (titles != null)
			return titles.get(position);

		String s;
		switch (position) {
		case 0:
			s = activity.getResources().getString(R.string.user_asset_sub1_title);
			break;
		case 1:
			s = activity.getResources().getString(R.string.user_asset_sub2_title);
			break;
		case 2:
			s = activity.getResources().getString(R.string.user_asset_sub3_title);
			break;
		case 3:
			s = activity.getResources().getString(R.string.user_asset_sub4_title);
			break;
		// Positions beyond 3 reuse the first title.
		default:
			s = activity.getResources().getString(R.string.user_asset_sub1_title);
			break;
		}
		return s;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
