/*
 * Main screen with a bottom radio-button bar that switches among five tab fragments held in one
 * container. Selecting a tab stores its id and runs switchFragment. switchFragment hides every
 * existing tab fragment, then adds the chosen one on first use or shows it, and sends a local
 * broadcast saying whether data should load; only the trading tab asks for loading. On create the
 * screen also opens the guide on first run and, 300 ms later, requests update info. The success
 * callback for that request compares the server version with the installed one and may offer a
 * download. Back must be pressed twice within two seconds to exit.
 */
package com.selratia.yjs.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.http.AppHttp;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.selratia.yjs.R;
import com.selratia.yjs.jsonparse.JSONParse;
import com.selratia.yjs.service.DownloadApkService;
import com.selratia.yjs.ui.activity.guide.GuideActivity;
import com.selratia.yjs.ui.fragment.IndexFragment;
import com.selratia.yjs.ui.fragment.mall.MallFragment;
import com.selratia.yjs.ui.fragment.stockmarket.StockMarketRootFragment;
import com.selratia.yjs.ui.fragment.television.TelevisionFragment;
import com.selratia.yjs.ui.fragment.userfragment.UserMineFragment;
import com.selratia.yjs.ui.view.CheckUpdateAlertDialog;
import com.app.utils.SystemHelper;

public class NavigationActivity extends BaseToolbarActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Request identifier for the update check; notifySuccess does not inspect it and treats every
     * success as update info.
     */
    private static final byte DEFAULT_FLAG = 0x01;

    //记录navGroup被点击的radiobutton
    private int selectedNavId = R.id.radioButton_home_nav;
    /**
     * Time in ms of the last back press that showed the exit prompt; it starts at 0, so the first
     * press always prompts.
     */
    private long lastBackPressTime;

    private RadioGroup navGroup;
    LocalBroadcastManager broadcastManager;

    //fragments
    Fragment indexFragment;                //首页
    Fragment stockMarketFragment;        //交易
    Fragment televisionFragment;        //视频
    Fragment mallFragment;                //商城
    Fragment userMineFragment;            //我的

    CheckUpdateAlertDialog updateDialog;

    /**
     * Local broadcast actions telling listeners whether to load data; which one is sent depends on
     * the selected tab.
     */
    Intent loadDataIntent = new Intent("com.selratia.yjs.auto.loaddata");
    Intent noLoadDataIntent = new Intent("com.selratia.yjs.auto.no.loaddata");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_layout);
        MobclickAgent.updateOnlineConfig(this);      //更新友盟配置项

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // On first launch this starts the guide activity on top of this one before the tabs are
        // set up.
        checkFirstRun();

        navGroup = (RadioGroup) findViewById(R.id.radioGroup_home_nav);

        // The switch runs before the listener is attached, so the initial check below does not
        // trigger a second switch through onCheckedChanged.
        switchFragment();
        navGroup.check(selectedNavId);
        navGroup.setOnCheckedChangeListener(this);

        //检查更新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 300);
    }

    /**
     * 检查更新
     */
    final void checkUpdate() {
        RequestParams params = new RequestParams();
        params.put("version", SystemHelper.getInstance(this).versionName);
        params.put("device", "android");
        params.put("channel", SystemHelper.getInstance(this).channel);
        AppHttp.get(DEFAULT_FLAG, tag, params, "https://www.update.example/sys/update.json");
    }

    public void hideNavGroup() {
        if (navGroup != null && navGroup.isShown()) {
            navGroup.setVisibility(View.GONE);
        }
    }

    public void showNavGroup() {
        if (navGroup != null && !navGroup.isShown()) {
            navGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 首次进入应用，弹出介绍页面，当再次进入应用，就进入主界面
     */
    private void checkFirstRun() {
        // An empty isFirstIn value marks a first launch; it is set to "1" and committed
        // synchronously before the guide starts, so the guide opens again only if the value is
        // cleared.
        SharedPreferences sp = getSharedPreferences("USX", MODE_PRIVATE);
        String isFirstIn = sp.getString("isFirstIn", "");
        if ("".equals(isFirstIn)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("isFirstIn", "1");
            editor.commit();
            startActivity(new Intent(this, GuideActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectedNavId = checkedId;
        switchFragment();
    }

    private void switchFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are looked up by tag on every switch, so ones the FragmentManager restores
        // after recreation are found as well.
        indexFragment = fragmentManager.findFragmentByTag("IndexFragment");
        stockMarketFragment = fragmentManager.findFragmentByTag("StockMarketRootFragment");
        televisionFragment = fragmentManager.findFragmentByTag("TelevisionFragment");
        mallFragment = fragmentManager.findFragmentByTag("mall");
        userMineFragment = fragmentManager.findFragmentByTag("UserMineFragment");

        // Hiding every existing tab first leaves at most one tab fragment visible after the
        // commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (stockMarketFragment != null) {
            transaction.hide(stockMarketFragment);
        }
        if (televisionFragment != null) {
            transaction.hide(televisionFragment);
        }
        if (mallFragment != null) {
            transaction.hide(mallFragment);
        }
        if (userMineFragment != null) {
            transaction.hide(userMineFragment);
        }

        switch (selectedNavId) {
            case R.id.radioButton_home_nav:
                // A tab fragment is created and added under its tag only on the first visit; later
                // visits show the existing instance, keeping its state.
                if (indexFragment == null) {
                    transaction.add(R.id.frameLayout_home_content, new IndexFragment(), "IndexFragment");
                } else {
                    transaction.show(indexFragment);
                }
                broadcastManager.sendBroadcast(noLoadDataIntent);
                break;
            case R.id.radioButton_stock_market_nav:                //交易
                if (stockMarketFragment == null) {
                    transaction.add(R.id.frameLayout_home_content, new StockMarketRootFragment(), "StockMarketRootFragment");
                } else {
                    transaction.show(stockMarketFragment);
                }
                // The trading tab is the only case that sends loadDataIntent; every other tab
                // sends noLoadDataIntent.
                broadcastManager.sendBroadcast(loadDataIntent);
                break;
            case R.id.radioButton_home_television:
                if (televisionFragment == null) {
                    transaction.add(R.id.frameLayout_home_content, new TelevisionFragment(), "TelevisionFragment");
                } else {
                    transaction.show(televisionFragment);
                }
                broadcastManager.sendBroadcast(noLoadDataIntent);
                break;
            case R.id.radioButton_home_mall_nav:
                if (mallFragment == null) {
                    transaction.add(R.id.frameLayout_home_content, new MallFragment(), "mall");
                } else {
                    transaction.show(mallFragment);
                }
                broadcastManager.sendBroadcast(noLoadDataIntent);
                break;
            case R.id.radioButton_home_user_nav:
                if (userMineFragment == null) {
                    transaction.add(R.id.frameLayout_home_content, new UserMineFragment(), "UserMineFragment");
                } else {
                    transaction.show(userMineFragment);
                }
                broadcastManager.sendBroadcast(noLoadDataIntent);
                break;
        }
        transaction.commit();
    }

    /**
     * 选择tab
     */
    public void navigateToTab(int index, String nageType) {
        // Only index 2, the television tab, is handled; other indexes and nageType are ignored.
        switch (index) {
            case 2:
                // The listener is detached around check so that switchFragment runs once, here,
                // instead of also running from onCheckedChanged.
                navGroup.setOnCheckedChangeListener(null);
                selectedNavId = R.id.radioButton_home_television;
                navGroup.check(selectedNavId);
                switchFragment();
                navGroup.setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            // The back key goes to handleBackPress instead of the default handling, and the method
            // returns false for it.
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * 两次退出程序
     */
    private void handleBackPress() {
        // Example: a press at 10 000 ms with the stored time 0 prompts and stores 10 000; a press
        // at 11 500 ms is 1 500 ms later and finishes the activity, while one at 12 500 ms would
        // prompt again and reset the time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            //统计程序退出
            MobclickAgent.onKillProcess(this);
            finish();
        }
    }

    @Override
    public <T> void notifyFailure(int what, int errorCode, T result) {
    }

    @Override
    public <T> void notifySuccess(int what, int arg2, T result) {
        // The result is cast to String, so a non-string result would throw ClassCastException
        // here.
        parseUpdateInfo((String) result);
    }

    //解析版本更新信息
    private void parseUpdateInfo(String jsonContent) {
        // Expects an object with a "version" member holding version, desc, createDate and url; if
        // either the object or that member is missing, no dialog is shown.
        JSONObject jsonObject = JSONParse.parseJsonObject(jsonContent);
        if (jsonObject != null) {
            JSONObject version = jsonObject.getJSONObject("version");
            if (version != null) {
                String versionStr = version.getString("version");
                String desc = version.getString("desc");
                Long createDate = version.getLong("createDate");
                String url = version.getString("url");

                // Any difference in the version string, newer or older, offers the update; equal
                // strings do nothing.
                if (!versionStr.equals(SystemHelper.getInstance(this).versionName)) {
                    showUpdateDialog(desc, createDate, versionStr, url);
                }
            }
        }
    }

    private void showUpdateDialog(String desc, Long createDate, final String version, final String url) {
        // The dialog and its listeners are built once and reused; each call refreshes the
        // displayed info before showing it.
        if (updateDialog == null) {
            updateDialog = new CheckUpdateAlertDialog(this, getLayoutInflater());
            updateDialog.setOnNegativeButtonOnClickListener(new CheckUpdateAlertDialog.OnNegativeButtonOnClickListener() {
                @Override
                public void onNegativeClick() {
                    updateDialog.dismiss();
                }
            });
            updateDialog.setOnPositiveButtonOnClickListener(new CheckUpdateAlertDialog.OnPositiveButtonOnClickListener() {
                @Override
                public void onPositiveClick() {
                    updateDialog.dismiss();
                    // Confirming starts DownloadApkService with the url and version passed as
                    // extras.
                    Intent downLoadService = new Intent(NavigationActivity.this, DownloadApkService.class);
                    downLoadService.putExtra("URL", url);
                    downLoadService.putExtra("version", version);
                    startService(downLoadService);
                }
            });
        }
        updateDialog.setUpdateInfo(desc, createDate, version);
        updateDialog.show();
    }

    @Override
    protected void setupToolbar() {
    }
}
