/*
 * Hosts five bottom-tab screens in one content frame, runs a delayed version check and exits only
 * on a second back press. Each navigation button's click checks its radio button and then calls
 * showFragment. showFragment hides every tab fragment already attached, found by its string tag,
 * and then either shows the chosen one or adds a new instance under that tag. A tab's fragment is
 * therefore created only when its tag is missing and is kept, hidden, afterwards.
 * lastBackPressTime carries state from one back press to the next.
 */
package com.selratia.yjs.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.app.base.app.BaseNormalActivity;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.umeng.analytics.MobclickAgent;
import com.selratia.yjs.R;
import com.selratia.yjs.help.ToastHelp;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETVersionCheck;
import com.selratia.yjs.ui.fragment.mall.MallFragment;
import com.selratia.yjs.ui.fragment.moviedate.MovieDateFragment;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketRootFragment;
import com.selratia.yjs.ui.fragment.television.TelevisionFragment;
import com.selratia.yjs.ui.fragment.userfragment.UserMeFragment;

public class MainActivity extends BaseNormalActivity {

    /**
     * Time in ms of the back press that last showed the exit prompt. It starts at 0, so the first
     * press always prompts, because the current time minus 0 is far above 2000.
     */
    private long lastBackPressTime;

    private RadioGroup radioGroup;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disables the analytics agent's automatic activity-duration tracking.
        MobclickAgent.openActivityDurationTrack(false);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup_home_nav);
        // Each listener checks its radio button itself before swapping fragments, which keeps the
        // group's checked state matching the visible tab. All five listeners follow the same
        // pattern, so adding a tab needs a button here and a matching case in showFragment.
        findViewById(R.id.radioButton_home_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(R.id.radioButton_home_nav);
                showFragment(R.id.radioButton_home_nav);
            }
        });
        findViewById(R.id.radioButton_stock_market_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(R.id.radioButton_stock_market_nav);
                showFragment(R.id.radioButton_stock_market_nav);
            }
        });
        findViewById(R.id.radioButton_home_television).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(R.id.radioButton_home_television);
                showFragment(R.id.radioButton_home_television);
            }
        });
        findViewById(R.id.radioButton_home_mall_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(R.id.radioButton_home_mall_nav);
                showFragment(R.id.radioButton_home_mall_nav);
            }
        });
        findViewById(R.id.radioButton_home_user_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroup.check(R.id.radioButton_home_user_nav);
                showFragment(R.id.radioButton_home_user_nav);
            }
        });

        // Starts on the home tab. On a fresh start no fragment exists yet, so this adds a
        // MovieDateFragment under the "indexFragment" tag.
        showFragment(R.id.radioButton_home_nav);

        // The version check is posted to run 300 ms after onCreate instead of running inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        }, 300);
    }

    /**
     * Sends the installed version name, a fixed "android" device value and the package name as the
     * channel as GET parameters, and hands the response to JSGETVersionCheck.
     */
    private void checkVersion() {
        HttpParams params=new HttpParams();
        params.put("version", SystemHelper.getVersionName(this));
        params.put("device","android");
        params.put("channel",getPackageName());
        OkHTTP.get(params,new JSGETVersionCheck(false,this,null,this,null));
    }


    /**
     * Makes the tab for the given button id the only visible one in frameLayout_home_content,
     * using a single transaction. Example: after visiting home and then mall, both tags exist, so
     * choosing home hides both and re-shows indexFragment without creating it again. An id that
     * matches no case hides everything and shows nothing.
     */
    private void showFragment(int id) {
        FragmentManager fm = getSupportFragmentManager();

        Fragment indexFragment = fm.findFragmentByTag("indexFragment");
        Fragment StockMarketRootFragment = fm.findFragmentByTag("StockMarketRootFragment");
        Fragment TelevisionFragment = fm.findFragmentByTag("TelevisionFragment");
        Fragment mall = fm.findFragmentByTag("mall");
        Fragment UserMeFragment = fm.findFragmentByTag("UserMeFragment");


        FragmentTransaction ft = fm.beginTransaction();

        // Every existing tab is hidden first, with a null check because unvisited tabs have no
        // fragment yet. The chosen tab is re-shown below in the same transaction, so the net
        // effect is a single switch.
        if(indexFragment != null){
            ft.hide(indexFragment);
        }
        if(StockMarketRootFragment != null){
            ft.hide(StockMarketRootFragment);
        }
        if(TelevisionFragment != null){
            ft.hide(TelevisionFragment);
        }
        if(mall != null){
            ft.hide(mall);
        }
        if(UserMeFragment != null){
            ft.hide(UserMeFragment);
        }

        switch (id){
            // The home tab's tag is "indexFragment", but the fragment it holds is a
            // MovieDateFragment. The find and add calls must use the same tag string, or a second
            // copy would be added.
            case R.id.radioButton_home_nav:{
                if(indexFragment == null)
                {
                    ft.add(R.id.frameLayout_home_content, new MovieDateFragment(), "indexFragment");
                }else
                {
                    ft.show(indexFragment);
                }
                break;
            }
            case R.id.radioButton_stock_market_nav:{
                if(StockMarketRootFragment == null)
                {
                    ft.add(R.id.frameLayout_home_content, new StockMarketRootFragment(), "StockMarketRootFragment");
                }else
                {
                    ft.show(StockMarketRootFragment);
                }
                break;
            }
            case R.id.radioButton_home_television:{
                if(TelevisionFragment == null) {
                    ft.add(R.id.frameLayout_home_content, new TelevisionFragment(), "TelevisionFragment");
                }else
                {
                    ft.show(TelevisionFragment);
                }
                break;
            }
            case R.id.radioButton_home_mall_nav:{
                if(mall == null) {
                    ft.add(R.id.frameLayout_home_content, new MallFragment(), "mall");
                }else
                {
                    ft.show(mall);
                }
                break;
            }
            case R.id.radioButton_home_user_nav:{
                if(UserMeFragment == null) {
                    ft.add(R.id.frameLayout_home_content, new UserMeFragment(), "UserMeFragment");
                }else
                {
                    ft.show(UserMeFragment);
                }
                break;
            }
        }
        // commit() schedules the transaction rather than running it at once, and committing after
        // the activity's state has been saved throws IllegalStateException.
        ft.commit();
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: super is not called, so the default back handling never runs, and
        // leaving happens only through handleBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Two back presses within 2000 ms exit. Example: a press at t=10000 shows the toast asking to
     * press again and stores 10000. A press at t=11500 gives 1500, which is not above 2000, so the
     * activity exits. A press at t=12500 instead gives 2500 and prompts again.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastHelp.showToast(this, "再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Lets the analytics agent save its data before the activity finishes.
            MobclickAgent.onKillProcess(this);
            finish();
        }
    }
}
