package com.http;

import android.content.Context;

import com.selratia.yjs.UsxApplication;

public class ContextPool {

    private static String sessionId;

    public static void setSessionId(String sessionId) {
        ContextPool.sessionId = sessionId;
    }

    /**
     * 用户信息保存本地
     */
    public static void saveUser(String json) {
        UsxApplication.appContext.getSharedPreferences("USX", Context.MODE_PRIVATE).edit()
                .putString("user", json).commit();
    }
}
