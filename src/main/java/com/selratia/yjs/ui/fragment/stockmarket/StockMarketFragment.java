/*
 * Builds a tabbed pager of four StockMarketListFragment pages, of types MICRO, FILM, TELEPLAY and
 * STAR, in that order. All four share the category passed to newInstance. onCreate reads that
 * category from the arguments before createView passes it to each child. A PagerSlidingTabStrip is
 * bound to the ViewPager, and both get app colours.
 */
package com.selratia.yjs.ui.fragment.stockmarket;

import android.os.Bundle;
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
 * 股市分类 tab 页
 */

public class StockMarketFragment extends BaseFragment {

    /**
     * Read in onCreate. It is the same for every child page.
     */
    private int category;

    public static StockMarketFragment newInstance(int category) {
        StockMarketFragment fragment = new StockMarketFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        category = arguments.getInt("category");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.common_viewpage, container, false);
        // Each child gets its type string, this fragment's category, and null as the third
        // argument.
        StockMarketListFragment microFragment = StockMarketListFragment.newInstance("MICRO", category, null);
        //电影
        StockMarketListFragment filmFragment = StockMarketListFragment.newInstance("FILM", category, null);
        //电视剧
        StockMarketListFragment teleplayFragment = StockMarketListFragment.newInstance("TELEPLAY", category, null);
        //明星
        StockMarketListFragment starFragment = StockMarketListFragment.newInstance("STAR", category, null);

        // The list order is the tab order, from the first tab to the fourth.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(microFragment);
        fragments.add(filmFragment);
        fragments.add(teleplayFragment);
        fragments.add(starFragment);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // The limit equals the page count, which is 4. The pager therefore keeps every child page
        // alive instead of rebuilding it when the user swipes away.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The adapter uses the child fragment manager, so the pages belong to this fragment rather
        // than to the activity.
        CommonViewPageAdapter adapter = new CommonViewPageAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);
        PagerSlidingTabStrip mIndicatorTab = (PagerSlidingTabStrip) v.findViewById(R.id.indicator_tab);
        // The strip is bound only after the pager has its adapter and pages.
        mIndicatorTab.setViewPager(viewPager);

        mIndicatorTab.setBackgroundColor(getResources().getColor(R.color.app_color));
        viewPager.setBackgroundColor((getResources().getColor(R.color.color_item_stock)));
        return v;
    }
}
