// Stand-in for the Umeng social SDK's service (com.umeng.socialize.controller.UMSocialService), without
// network. Login: the third party is played by system properties umeng.<platform>.uid,
// umeng.<platform>.screen_name and umeng.<platform>.profile_image_url (<platform> = sina, qq, weixin);
// without a uid the authorization is cancelled, without a screen_name the user info fails (status 40000).
// Answers come on the main looper. Share: the share panel is the system's share chooser (ACTION_SEND text).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

    private static final int STATUS_SUCCESS = 200;
    private static final int STATUS_ERROR = 40000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String shareContent;

    UMSocialService() {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String uid = setting(platform, "uid");
                if (uid == null) {
                    listener.onCancel(platform);
                } else {
                    Bundle value = new Bundle();
                    value.putString("uid", uid);
                    listener.onComplete(value, platform);
                }
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String screenName = setting(platform, "screen_name");
                if (screenName == null) {
                    listener.onComplete(STATUS_ERROR, null);
                } else {
                    Map<String, Object> info = new HashMap<>();
                    info.put("uid", setting(platform, "uid"));
                    info.put("screen_name", screenName);
                    String image = setting(platform, "profile_image_url");
                    info.put("profile_image_url", image == null ? "" : image);
                    listener.onComplete(STATUS_SUCCESS, info);
                }
            }
        });
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void openShare(Activity activity, boolean forceShowPanel) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareContent);
        activity.startActivity(Intent.createChooser(send, null));
    }

    private static String setting(SHARE_MEDIA platform, String key) {
        String value = System.getProperty("umeng." + platform.name().toLowerCase(Locale.ROOT) + "." + key);
        return value == null || value.length() == 0 ? null : value;
    }
}
