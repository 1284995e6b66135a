/*
 * Keeps launcher settings (type, url, picture) in the "launcher" preferences file, mirroring each
 * value in a static field. init must run first, because every setter writes through the editor
 * that init creates. Setters store the field and commit right away.
 */
package com.selratia.yjs.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLauncherManager {

    private static Context context;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static String launcherType;
    private static String launcherUrl;
    private static String launcherPic;//图片地址

    public static void init(Context context) {
        AppLauncherManager.context = context;
        prefs = AppLauncherManager.context.getSharedPreferences("launcher",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void setLauncherType(String launcherType) {
        AppLauncherManager.launcherType = launcherType;
        editor.putString("launcherType", launcherType).commit();
    }

    public static void setLauncherUrl(String launcherUrl) {
        AppLauncherManager.launcherUrl = launcherUrl;
        editor.putString("launcherUrl", launcherUrl).commit();
    }

    /**
     * Loads from preferences only while the cached value is null, defaulting to an empty string;
     * after the first load the cache is returned.
     */
    public static String getLauncherPic() {
        if (AppLauncherManager.launcherPic == null) {
            launcherPic = prefs.getString("launcherPic", "");
        }
        return launcherPic;
    }

    public static void setLauncherPic(String launcherPic) {
        AppLauncherManager.launcherPic = launcherPic;
        editor.putString("launcherPic", launcherPic).commit();
    }
}
