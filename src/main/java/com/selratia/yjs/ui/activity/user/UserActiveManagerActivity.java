/*
 * Shows two pages in a ViewPager, with UserMovieDatePublishFragment as page 0 and
 * UserMovieDateJoinFragment as page 1, and keeps a two-button SegmentedGroup in step with them.
 * Tapping btnOne or btnTwo moves the pager to page 0 or 1. When the pager listener's b callback
 * reports a position, it checks the matching button. The ignoreCheckChange flag is shared by both
 * listeners and stops a check made from the pager side from moving the pager again. initViews has
 * to run before initPages, because the listeners use the fields it fills.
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
 * 活动管理
 */
public class UserActiveManagerActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>(2);
    private CommonViewPageAdapter pagerAdapter;
    private SegmentedGroup segmentedGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_active_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initPages();
    }

    /**
     * 忽略onCheckChange事件的标志
     */
    private boolean ignoreCheckChange = false;

    private void initPages() {
        UserMovieDatePublishFragment fm1 = new UserMovieDatePublishFragment();
        UserMovieDateJoinFragment fm2 = new UserMovieDateJoinFragment();
        fragments.add(fm1);
        fragments.add(fm2);
        // With two fragments the limit is 2, so both pages stay created while the other one is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A change caused by the pager side's check call arrives with ignoreCheckChange
                // true and only clears it. A tap by the user arrives with it false and scrolls the
                // pager.
                if (!ignoreCheckChange && checkedId == R.id.btnOne) {
                    viewPager.setCurrentItem(0, true);
                } else if (!ignoreCheckChange && checkedId == R.id.btnTwo) {
                    viewPager.setCurrentItem(1, true);
                }
                // Cleared on every call, so setting the flag suppresses only the one change that
                // follows it.
                ignoreCheckChange = false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set before check so that the resulting onCheckedChanged does not call
                // setCurrentItem again for the page already shown.
                ignoreCheckChange = true;
                if (position == 0) {
                    segmentedGroup.check(R.id.btnOne);
                } else if (position == 1) {
                    segmentedGroup.check(R.id.btnTwo);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.topControl);
        // The empty title leaves the toolbar text blank, and navigation clicks are routed to
        // onBackPressed.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
