/*
 * Converts density-independent pixels to pixels with the screen density, rounding to the nearest
 * pixel.
 */
package com.app.utils;

import android.content.Context;

public class DipPxUtil {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
