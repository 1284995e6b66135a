/*
 * Builds a tabbed pager of four product-list fragments, one for each of the categories MICRO,
 * FILM, TELEPLAY and STAR, in that order, and binds the tab strip to the pager.
 */
package com.selratia.yjs.ui.fragment.television;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.fragment.BaseFragment;
import com.app.view.PagerSlidingTabStrip;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 影视传媒列表 viewpage
 */
public class TelevisionListFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.common_viewpage, container, false);
        // Each category string is sent as the category parameter of that page's list requests.
        TelevisionListCellFragment fragment1 = TelevisionListCellFragment.newInstance("MICRO");
        TelevisionListCellFragment fragment2 = TelevisionListCellFragment.newInstance("FILM");
        TelevisionListCellFragment fragment3 = TelevisionListCellFragment.newInstance("TELEPLAY");
        TelevisionListCellFragment fragment4 = TelevisionListCellFragment.newInstance("STAR");
        List<Fragment> list = new ArrayList<>();
        list.add(fragment1);
        list.add(fragment2);
        list.add(fragment3);
        list.add(fragment4);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Setting the limit to the page count keeps all four pages' views alive instead of
        // recreating them when the user swipes away.
        viewPager.setOffscreenPageLimit(list.size());
        CommonViewPageAdapter adapter = new CommonViewPageAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        adapter.setFragments(list);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.indicator_tab);
        // The tab strip is bound after the adapter has its fragments, so it sees all four pages.
        tabs.setViewPager(viewPager);
        return view;
    }
}
