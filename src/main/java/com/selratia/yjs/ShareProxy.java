package com.selratia.yjs;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Opens the Umeng share panel with a title, a text and the link to share.
 */
public class ShareProxy {

    public static void share(Activity activity, String title, String content, String imageUrl, String targetUrl) {
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        controller.setShareContent(title + "\n" + content + "\n" + targetUrl);
        controller.openShare(activity, false);
    }
}
