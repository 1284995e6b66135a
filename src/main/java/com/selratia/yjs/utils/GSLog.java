package com.selratia.yjs.utils;

import android.util.Log;

/**
 * 网络请求日志
 */
public class GSLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
