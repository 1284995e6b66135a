/*
 * Shows the user's purchases as three swipeable pages under a tab strip. Each page is a
 * UserPurchaseFragment given its category through type, in the order FILM, TELEPLAY, STAR, which
 * is also the tab order. onCreate binds the views, builds the fragment list, attaches it to the
 * pager through CommonViewPageAdapter, then links and styles the tab strip. No requests are made
 * here, so both request callbacks do nothing.
 */
package com.selratia.yjs.ui.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selratia.yjs.R;
import com.selratia.yjs.ui.activity.BaseToolbarActivity;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.userfragment.UserPurchaseFragment;
import com.app.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户终端消费界面
 * <p>
 * <p>都有哪些消费项</p>
 */
public class UserPurchase extends BaseToolbarActivity {

    @InjectView(R.id.viewpager)
    ViewPager viewPager;
    @InjectView(R.id.top_bar)
    Toolbar mToolbar;
    @InjectView(R.id.indicator_tab)
    PagerSlidingTabStrip viewpage_tabs;
    private List<Fragment> fragments;
    private CommonViewPageAdapter pageAdapter;

    /**
     * The list is created at construction so that onCreate can fill it before the adapter receives
     * it.
     */
    public UserPurchase() {
        this.fragments = new ArrayList<Fragment>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_viewpage);
        ButterKnife.inject(this);

        setupToolbar();

        UserPurchaseFragment f1 = UserPurchaseFragment.newInstance("FILM");
        UserPurchaseFragment f2 = UserPurchaseFragment.newInstance("TELEPLAY");
        UserPurchaseFragment f3 = UserPurchaseFragment.newInstance("STAR");
        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);

        // Must run after the fragments are added, because the offscreen limit is taken from the
        // list size.
        initToast();
        setupTabs(viewPager);
    }

    private void initToast() {
        viewPager = ((ViewPager) this.findViewById(R.id.viewpager));
        // A limit equal to the page count, here 3, keeps every page alive once it has been
        // created.
        viewPager.setOffscreenPageLimit(fragments.size());
        pageAdapter = new CommonViewPageAdapter(
                getSupportFragmentManager(), this);
        viewPager.setAdapter(pageAdapter);
        pageAdapter.setFragments(fragments);
    }

    /**
     * tab
     * @param pager viewpage
     */
    protected void setupTabs(ViewPager pager) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Linked after initToast has set the adapter, so the strip has the pages to label.
        viewpage_tabs.setViewPager(pager);
        viewpage_tabs.setShouldExpand(true);
        viewpage_tabs.setDividerColor(Color.TRANSPARENT);
        // Sizes are given in dp and sp and converted to pixels for the device. On a screen with
        // density 2.0 the 1dp underline becomes 2px and the 2dp indicator 4px, and the 16sp text
        // becomes 32px at the default font scale.
        viewpage_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        viewpage_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        viewpage_tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        viewpage_tabs.setIndicatorColor(Color.parseColor("#e6493d"));
        viewpage_tabs.setSelectedTextColor(Color.parseColor("#e6493d"));
        viewpage_tabs.setTabBackground(0);
        viewpage_tabs.setBackgroundColor(Color.WHITE);
    }

    @Override
    public <T extends Object> void notifyFailure(int requestCode, int errorCode, T data) {

    }

    @Override
    public <T extends Object> void notifySuccess(int requestCode, int respCode, T data) {

    }

    @Override
    protected void setupToolbar() {
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar.setTitle(R.string.user_purchase);
        setSupportActionBar(mToolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
