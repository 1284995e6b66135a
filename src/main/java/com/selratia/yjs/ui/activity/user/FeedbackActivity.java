/*
 * Hosts two tabbed pages, a feedback form and a feedback list, in a ViewPager linked to a
 * PagerSlidingTabStrip. A commit item in the options menu is visible only while the form page is
 * selected. Selecting any menu item passes the commit action string to the default EventBus, so
 * this activity never reads the form itself.
 */
package com.selratia.yjs.ui.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.view.PagerSlidingTabStrip;
import com.selratia.yjs.R;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.FeedbackList;
import com.selratia.yjs.ui.fragment.FeedbackSubmitFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈页面
 */
public class FeedbackActivity extends BaseTopBarDelayActivity {

    /**
     * Assigned in onCreateOptionsMenu, and the page listener changes its visibility; it stays null
     * until the menu has been created.
     */
    private MenuItem commitMenuItem;

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.common_viewpage, null);
        FeedbackSubmitFragment submitFragment = new FeedbackSubmitFragment();
        FeedbackList feedbackList = new FeedbackList();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(submitFragment);
        fragments.add(feedbackList);
        ViewPager mPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The limit equals the page count (2), so both fragments stay alive off screen and the
        // form keeps its state while the list tab is shown.
        mPager.setOffscreenPageLimit(fragments.size());

        CommonViewPageAdapter adapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);

        List<String> titles = new ArrayList<>();
        titles.add("提交反馈");
        titles.add("反馈列表");
        // Titles go in index order and must line up with the fragments list: index 0 is the form
        // and index 1 is the list.
        adapter.setTitles(titles);
        mPager.setAdapter(adapter);
        adapter.setFragments(fragments);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.indicator_tab);
        tabs.setViewPager(mPager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the submit form, the only page where the commit item is shown;
                // every other position hides it.
                switch (position) {
                    case 0:
                        commitMenuItem.setVisible(true);
                        break;
                    default:
                        commitMenuItem.setVisible(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.feedBack);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commit, menu);
        commitMenuItem = menu.findItem(R.id.menu_commit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item, whatever its id, passes this action string to c on the default
        // EventBus before the base handling runs.
        EventBus.getDefault().post("com.selratia.yjs.action.feedback.commit");
        return super.onOptionsItemSelected(item);
    }
}
