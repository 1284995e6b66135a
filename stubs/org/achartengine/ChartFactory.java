/*
 * Stand-in for org.achartengine.ChartFactory (AChartEngine): builds chart views; here the pie chart.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {

    /** A view drawing one pie slice per series value, coloured by the matching series renderer. */
    public static final GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        return new GraphicalView(context, dataset, renderer);
    }
}
