/*
 * Facts about the installed app and the device, and hiding the soft keyboard. getInstance gives
 * the version name and the channel (the package name, as MainActivity and SettingActivity send it)
 * as fields.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemHelper {

    public String versionName;
    public String channel;

    private SystemHelper(Context context) {
        versionName = getVersionName(context);
        channel = context.getPackageName();
    }

    public static SystemHelper getInstance(Context context) {
        return new SystemHelper(context);
    }

    /**
     * The package info of this app; null only if the package manager does not know it.
     */
    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's versionName, or "" when the package info has none.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getAppInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the soft keyboard from the view that has focus; nothing happens when none has.
     */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
