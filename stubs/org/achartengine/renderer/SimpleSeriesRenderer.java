/*
 * Stand-in for org.achartengine.renderer.SimpleSeriesRenderer (AChartEngine): how one series (for a
 * pie chart, one slice) is painted.
 */
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int mColor = Color.BLUE;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }
}
