/*
 * Management screen for one movie-date activity, configured from two intent extras: ACTIVITY_ID,
 * which is passed to every fragment, and isUserJoin. When isUserJoin is false, it builds three
 * tabbed pages and a toolbar item that opens ZxingActivity. When it is true, it shows only the
 * first page, hides the tab strip and adds no menu item. Camera permission results are forwarded
 * to UserAdminIssueManagerActivityPermissionsDispatcher, which calls back into openScanner or one
 * of the two dialog methods.
 */
package com.selratia.yjs.ui.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.view.PagerSlidingTabStrip;
import com.selratia.yjs.R;
import com.selratia.yjs.help.DialogHelp;
import com.selratia.yjs.ui.activity.ZxingActivity;
import com.selratia.yjs.ui.adapter.CommonViewPageAdapter;
import com.selratia.yjs.ui.fragment.moviedate.MoviedateCommentFragment;
import com.selratia.yjs.ui.fragment.userfragment.UserMovieDateAdminIssueFragment;
import com.selratia.yjs.ui.fragment.userfragment.UserMovieDateAdminJoinFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 活动发起后,管理后台界面
 */

public class UserAdminIssueManagerActivity extends BaseTopBarDelayActivity {
    private String activityId;
    private boolean isUserJoin = false;
    private List<Fragment> fragments = new ArrayList<>(4);

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initData() {
        super.initData();
        activityId = getIntent().getStringExtra("ACTIVITY_ID");
        // The field's current value, false, is used as the default, so a missing extra selects the
        // organizer layout.
        isUserJoin = getIntent().getBooleanExtra("isUserJoin", isUserJoin);
    }

    @Override
    protected View createContentView() {
        // Reads isUserJoin, so initData must already have run; with the field still at its
        // default, the three-page organizer layout is built.
        View view = getLayoutInflater().inflate(R.layout.common_viewpage, null);
        if (!isUserJoin) {
            //创建发起者的管理界面
            UserMovieDateAdminIssueFragment iss = UserMovieDateAdminIssueFragment.newInstance(activityId);
            UserMovieDateAdminJoinFragment join = UserMovieDateAdminJoinFragment.newInstance(activityId);
            MoviedateCommentFragment com = MoviedateCommentFragment.newInstance(activityId);
            fragments.add(iss);
            fragments.add(join);
            fragments.add(com);
        } else {
            //创建参加着的发起界面
            UserMovieDateAdminIssueFragment iss = UserMovieDateAdminIssueFragment.newInstance(activityId);
            fragments.add(iss);
        }
        // fragments must be filled before initViewPager, which sizes both the offscreen limit and
        // the adapter from it.
        initViewPager(view);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle3(R.string.user_issue_manager);
    }

    private void initViewPager(View view) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.indicator_tab);
        // Equal to the page count (3 for organizers, 1 for participants), so no page is dropped
        // when moving between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        CommonViewPageAdapter pagerAdapter = new CommonViewPageAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setFragments(fragments);
        if (!isUserJoin) {
            //发起者页面显示Tab
            List<String> titles = new ArrayList<>(4);
            // Titles come from R.array.tab_user_issue and are set on the adapter before it is
            // attached and before the strip is bound to the pager.
            titles.addAll(Arrays.asList(getResources().getStringArray(R.array.tab_user_issue)));
            pagerAdapter.setTitles(titles);
            viewPager.setAdapter(pagerAdapter);
            pagerSlidingTabStrip.setViewPager(viewPager);
        } else {
            //参加者页面隐藏Tab
            viewPager.setAdapter(pagerAdapter);
            pagerSlidingTabStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Participants get no menu item at all; organizers get txtMenu retitled with
        // user_checking_ticket.
        if (!isUserJoin) {
            getMenuInflater().inflate(R.menu.menu_right_txt, menu);
            MenuItem item = menu.findItem(R.id.txtMenu);
            item.setTitle(R.string.user_checking_ticket);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item reaches openScanner, which does nothing when isUserJoin is true.
        openScanner();
        return super.onOptionsItemSelected(item);
    }

    public void openScanner() {
        if (!isUserJoin) {
            // Starts ZxingActivity with the boolean extra negative set to true. The permission
            // dispatcher also calls this once the camera permission is granted.
            Intent intent = new Intent(this, ZxingActivity.class);
            intent.putExtra("negative", true);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code and ignores all others.
        UserAdminIssueManagerActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Package-private so the dispatcher can call it. The positive button opens this app's details
     * page in system settings with request code 103; the cancel button has no listener.
     */
    void showPermissionDeniedDialog() {
        DialogHelp.showConfirm(this, "缺少相关权限,请到设置里开启权限",
                android.R.string.ok, android.R.string.cancel,
                new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, 103);
                    }
                }, null);
    }

    /**
     * Same dialog and settings intent as showPermissionDeniedDialog. The dispatcher picks this one
     * when a refusal comes with no rationale to show.
     */
    void showNeverAskAgainDialog() {
        DialogHelp.showConfirm(this, "缺少相关权限,请到设置里开启权限",
                android.R.string.ok, android.R.string.cancel,
                new DialogHelp.OnDialogPositiveClickListener() {
                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, 103);
                    }
                }, null);
    }
}
