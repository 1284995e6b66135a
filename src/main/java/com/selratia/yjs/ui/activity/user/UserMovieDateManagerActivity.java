/*
 * Hosts two pages in a ViewPager, the publish fragment at index 0 and the join fragment at index
 * 1, switched by a two-button segmented group. Choosing a button scrolls the pager, and swiping
 * the pager checks the matching button. The skipCheckEvent flag stops each change from echoing
 * back into the other control. onCreate finds the views first and builds the pager afterwards,
 * because setupPager uses them.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.app.base.app.BaseActivity;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.userfragment.UserMovieDateJoinFragment;
import com.selratia.yjs.ui.fragment.userfragment.UserMovieDatePublishFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的活动
 */
public class UserMovieDateManagerActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>(2);
    private CommonViewPageAdapter pagerAdapter;
    private SegmentedGroup topControl;
    /**
     * Set when the pager itself changed the page, so the next checked-change callback updates only
     * the buttons and does not scroll the pager again.
     */
    private boolean skipCheckEvent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_moviedate_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupPager();
    }

    private void setupPager() {
        UserMovieDatePublishFragment publishFragment = new UserMovieDatePublishFragment();
        UserMovieDateJoinFragment userMovieDateJoinFragment = new UserMovieDateJoinFragment();
        fragments.add(publishFragment);
        fragments.add(userMovieDateJoinFragment);
        // A limit equal to the page count, here 2, keeps both fragments alive, so switching pages
        // never rebuilds either one.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        topControl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // btnOne maps to index 0 and btnTwo to index 1, matching the order in which the
                // fragments were added.
                if (!skipCheckEvent && checkedId == R.id.btnOne) {
                    viewPager.setCurrentItem(0, true);
                } else if (!skipCheckEvent && checkedId == R.id.btnTwo) {
                    viewPager.setCurrentItem(1, true);
                }
                // Cleared at the end of each callback that runs, so later taps on the buttons
                // drive the pager again.
                skipCheckEvent = false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Raised before check(), because check() fires the checked-change listener above,
                // which must not scroll back.
                skipCheckEvent = true;
                if (i == 0) {
                    topControl.check(R.id.btnOne);
                } else if (i == 1) {
                    topControl.check(R.id.btnTwo);
                }
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        topControl = (SegmentedGroup) findViewById(R.id.topControl);
        // An empty title keeps the default activity label off the toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must come after it.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


}
