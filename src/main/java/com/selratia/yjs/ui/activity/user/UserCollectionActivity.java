/*
 * Builds a collection screen with four UserCollectionFragment pages, one per collection type, in a
 * ViewPager with a tab strip above it. The adapter is attached to the pager before it receives the
 * fragment list, and the tab strip is bound last.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.view.PagerSlidingTabStrip;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.userfragment.UserCollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class UserCollectionActivity extends BaseTopBarDelayActivity
{
    @Override
    protected View createContentView()
    {
        View view = getLayoutInflater().inflate(R.layout.common_viewpage, null);

        // Each page is created with its own type key, and this list order is the tab order.
        UserCollectionFragment fragment01 = UserCollectionFragment.newInstance("MICRO");
        UserCollectionFragment fragment02 = UserCollectionFragment.newInstance("FILM");
        UserCollectionFragment fragment03 = UserCollectionFragment.newInstance("TELEPLAY");
        UserCollectionFragment fragment04 = UserCollectionFragment.newInstance("STAR");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment01);
        fragments.add(fragment02);
        fragments.add(fragment03);
        fragments.add(fragment04);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The limit equals the page count, so the pager keeps every other page alive instead of
        // recreating them when swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        CommonViewPageAdapter adapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        adapter.setFragments(fragments);

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.indicator_tab);
        // Bound after the pager has its adapter and fragments, so the strip can read the pages.
        tabStrip.setViewPager(viewPager);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_collection);
    }
}
