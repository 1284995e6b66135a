/*
 * Stand-in for org.achartengine.GraphicalView (AChartEngine) showing a pie chart: each value of the
 * CategorySeries becomes a slice (Canvas.drawArc) in its series renderer's colour, with the category
 * (and, when asked, the value) written beside it and an optional legend row at the bottom.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.text.NumberFormat;

public class GraphicalView extends View {

    private final CategorySeries mDataset;
    private final DefaultRenderer mRenderer;
    private final Paint mPaint = new Paint();
    private final RectF mOval = new RectF();

    GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
        setClickable(renderer.isClickEnabled());
    }

    /** Redraws the chart, from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRenderer.isInScroll() && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Inside a scroll view there is no height to fill: make the chart square.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mDataset.getItemCount();
        mPaint.setAntiAlias(mRenderer.isAntialiasing());
        mPaint.setTextSize(mRenderer.getLabelsTextSize());

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();

        if (mRenderer.isShowLegend()) {
            int legendHeight = mRenderer.getLegendHeight() > 0 ? mRenderer.getLegendHeight() : (int) (mRenderer.getLegendTextSize() * 2);
            drawLegend(canvas, left, top + height - legendHeight, width, legendHeight);
            height -= legendHeight;
        }

        double total = 0;
        float longestLabel = 0;
        for (int i = 0; i < count; i++) {
            total += mDataset.getValue(i);
            longestLabel = Math.max(longestLabel, mPaint.measureText(labelOf(i)));
        }
        float labelSpace = mRenderer.isShowLabels() ? longestLabel + mRenderer.getLabelsTextSize() : 0;
        float radius = Math.min(width / 2f - labelSpace, height / 2f - mRenderer.getLabelsTextSize() * 2);
        if (radius <= 0 || total <= 0) {
            return;
        }
        float cx = left + width / 2f;
        float cy = top + height / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float startAngle = 0;
        for (int i = 0; i < count; i++) {
            float sweep = (float) (mDataset.getValue(i) / total * 360);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
            canvas.drawArc(mOval, startAngle, sweep, true, mPaint);
            if (mRenderer.isShowLabels()) {
                drawLabel(canvas, labelOf(i), cx, cy, radius, startAngle + sweep / 2);
            }
            startAngle += sweep;
        }
    }

    private String labelOf(int index) {
        String label = mDataset.getCategory(index);
        if (mRenderer.isDisplayValues()) {
            label = label + " " + NumberFormat.getInstance().format(mDataset.getValue(index));
        }
        return label;
    }

    /** Writes the label outside the slice, joined to its edge by a short line. */
    private void drawLabel(Canvas canvas, String label, float cx, float cy, float radius, float angle) {
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float edgeX = cx + radius * cos;
        float edgeY = cy + radius * sin;
        float gap = mRenderer.getLabelsTextSize() / 2;
        float endX = cx + (radius + gap) * cos;
        float endY = cy + (radius + gap) * sin;
        mPaint.setColor(mRenderer.getLabelsColor());
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(edgeX, edgeY, endX, endY, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        float textX = endX + (cos >= 0 ? gap / 2 : -gap / 2);
        canvas.drawText(label, textX, endY + mRenderer.getLabelsTextSize() / 3, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** One row of colour squares, each followed by its category. */
    private void drawLegend(Canvas canvas, float left, float top, float width, float height) {
        float textSize = mRenderer.getLegendTextSize();
        mPaint.setTextSize(textSize);
        mPaint.setStyle(Paint.Style.FILL);
        float x = left;
        float baseline = top + (height + textSize) / 2;
        for (int i = 0; i < mDataset.getItemCount() && x < left + width; i++) {
            mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
            canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, mPaint);
            x += textSize;
            mPaint.setColor(mRenderer.getLabelsColor());
            String category = mDataset.getCategory(i);
            canvas.drawText(category, x, baseline, mPaint);
            x += mPaint.measureText(category) + textSize;
        }
        mPaint.setTextSize(mRenderer.getLabelsTextSize());
    }
}
