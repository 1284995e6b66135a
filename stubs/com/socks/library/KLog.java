// Stand-in for KLog (com.socks.library.KLog, the logging helper library): the members this app calls,
// logging through android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private KLog() {
    }

    public static void d(Object msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        Log.d(tag, message(objects));
    }

    public static void e(String tag, Object... objects) {
        Log.e(tag, message(objects));
    }

    private static String message(Object... objects) {
        if (objects == null) {
            return "null";
        }
        if (objects.length == 1) {
            return String.valueOf(objects[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            sb.append("Param[").append(i).append("] = ").append(objects[i]).append('\n');
        }
        return sb.toString();
    }
}
