/*
 * Shows four tabbed pages of stocks for the category named in the CATEGORY extra.
 * createContentView builds a StockMarketListFragment for each of MICRO, FILM, TELEPLAY and STAR.
 * Every page gets the same category and the value 1. The fragments go into a
 * CommonViewPageAdapter, and the pager is linked to a sliding tab strip. onCreate uses the
 * category as the title.
 */
package com.selratia.yjs.ui.activity.stockmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.view.PagerSlidingTabStrip;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketListFragment;

import java.util.ArrayList;
import java.util.List;

public class StockMarketActivity extends BaseTopBarDelayActivity {


    private String category;

    @Override
    protected void parseIntent() {
        // The launching intent must carry extras, because getExtras() returns null otherwise.
        // createContentView and onCreate both use the category.
        category = getIntent().getExtras().getString("CATEGORY");
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.common_viewpage, null);
        StockMarketListFragment demoFragment = StockMarketListFragment.newInstance("MICRO", 1, category);
        StockMarketListFragment demoFragmentEntertain = StockMarketListFragment.newInstance("FILM", 1, category);
        StockMarketListFragment demoFragmentSpace = StockMarketListFragment.newInstance("TELEPLAY", 1, category);
        StockMarketListFragment demoFragmentBrand = StockMarketListFragment.newInstance("STAR", 1, category);
        List<Fragment> vps = new ArrayList<>();
        vps.add(demoFragment);
        vps.add(demoFragmentEntertain);
        vps.add(demoFragmentSpace);
        vps.add(demoFragmentBrand);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit equal to the page count (4) covers the 3 neighbours of any page, so no fragment
        // is destroyed while swiping between tabs.
        viewPager.setOffscreenPageLimit(vps.size());

        CommonViewPageAdapter pagerAdapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(vps);

        PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) view.findViewById(R.id.indicator_tab);
        // The strip is bound after setFragments, so it reads an adapter that already holds all
        // four pages.
        indicator.setViewPager(viewPager);

        viewPager.setBackgroundColor(getResources().getColor(R.color.app_color));
        indicator.setBackgroundColor(getResources().getColor(R.color.app_color));

        viewPager.setBackgroundColor(getResources().getColor(R.color.color_item_stock));


        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2(category);
    }

}
