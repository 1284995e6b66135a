// Stand-in for the Umeng social SDK's QQ login handler (com.umeng.socialize.sso.UMQQSsoHandler). The
// stand-in UMSocialService plays QQ from settings, so adding the handler has nothing to set up.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void addToSocialSDK() {
    }
}
