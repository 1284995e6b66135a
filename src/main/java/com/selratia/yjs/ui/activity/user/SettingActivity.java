/*
 * Settings page offering cache clearing, an in-app guide page, an update check, app sharing, and
 * logout for a signed-in user. The cache size is read once when the content view is built.
 * Clearing runs on a new background thread, started by either the cache text or its row. Logout
 * clears UserManager, sends the sign-out action through the default EventBus and closes the page.
 */
package com.selratia.yjs.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.app.BaseTopBarDelayActivity;
import com.app.utils.SystemHelper;
import com.lzy.okhttputils.model.HttpParams;
import com.selratia.yjs.ConstantValue;
import com.selratia.yjs.R;
import com.selratia.yjs.ShareProxy;
import com.selratia.yjs.manager.UserManager;
import com.selratia.yjs.okhttp.OkHTTP;
import com.selratia.yjs.okhttp.callback.JSGETVersionCheck;
import com.selratia.yjs.ui.activity.WebViewActivity;
import com.selratia.yjs.utils.CacheTools;

import de.greenrobot.event.EventBus;

/**
 * 设置页面
 */
public class SettingActivity extends BaseTopBarDelayActivity {

    private TextView clearCacheText;
    private TextView versionText;
    /**
     * Visibility is decided once in createContentView from UserManager.isLogin, so signing in or
     * out while this page is open does not change it.
     */
    private TextView logoutView;// 只有在登陆后的状态才能显示

    /**
     * Shared by both cache listeners; it uses the application context rather than the activity.
     */
    private Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            CacheTools.clearCache(getApplicationContext());
        }
    };

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.activity_setting, null);
        clearCacheText = (TextView) view.findViewById(R.id.setting_clear_cache_text);
        versionText = (TextView) view.findViewById(R.id.setting_version);
        logoutView = (TextView) view.findViewById(R.id.commit);
        logoutView.setVisibility(UserManager.isLogin() ? View.VISIBLE : View.GONE);

        clearCacheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label switches to the setting_cache string before the thread starts, and
                // clearing runs off the main thread.
                clearCacheText.setText(R.string.setting_cache);
                new Thread(clearCacheTask).start();
            }
        });

        view.findViewById(R.id.setting_clear_cache_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheText.setText(R.string.setting_cache);
                        new Thread(clearCacheTask).start();
                    }
                });

        view.findViewById(R.id.setting_raidersInfo_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                        // Opened without a TITLE extra, unlike the service agreement link on the
                        // about page.
                        intent.putExtra("WEBURL", "http://www.vendor.example/raidersInfo.html");
                        startActivity(intent);
                    }
                });

        view.findViewById(R.id.setting_check_updata_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUpdate();
                    }
                });

        view.findViewById(R.id.setting_push_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the app name, the share text resource and
                        // ConstantValue.appHomeUrl, with null as the fourth argument.
                        ShareProxy.share((Activity) v.getContext(),
                                SettingActivity.this.getResources().getString(R.string.app_name),
                                SettingActivity.this.getResources().getString(R.string.app_share_content),
                                null,
                                ConstantValue.appHomeUrl);
                    }
                });

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UserManager.clear runs first, so the lists told of the sign-out on the default
                // EventBus reload signed out, then the page closes.
                UserManager.clear();
                EventBus.getDefault().post("com.selratia.yjs.action.signout");
                finish();
            }
        });

        // Set after the listeners are attached, so the row first shows the size CacheTools reports
        // when the page opens.
        clearCacheText.setText(CacheTools.getCacheSize(this));
        versionText.setText("当前版本：V" + SystemHelper.getVersionName(this));
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle2("设置");
    }

    // 检查更新
    private void checkUpdate() {
        HttpParams params = new HttpParams();
        // The server gets the current version name, the fixed platform value "android", and the
        // package name as channel.
        params.put("version", SystemHelper.getVersionName(this));
        params.put("device", "android");
        params.put("channel", getPackageName());
        // The leading true flag and the null arguments are passed to JSGETVersionCheck as they
        // stand; the response is handled entirely inside that callback.
        OkHTTP.get(params, new JSGETVersionCheck(true, this, null, this, null));
    }
}
