/*
 * Draws a K-line (candlestick) chart from OHLC bars. The upper 70% of the view holds the candles
 * inside a border, with a 4-by-4 grid of dashed lines and the highest and lowest price written at
 * its top and bottom; under it a 26-pixel strip shows the first and last bar's dates at its ends,
 * and the rest holds a volume bar per candle. The width is split into maxCandleNum slots (never
 * fewer than minCandleNum) and the newest bars fill them from the right. A bar whose close is not
 * below its open is drawn in the positive colour, otherwise in the negative colour.
 */
package com.android.futures.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.futures.entity.OHLCEntity;

import java.text.DecimalFormat;
import java.util.List;

public class KChartsView extends View {

    private static final int LABEL_STRIP = 26;
    private static final int TEXT_SIZE = 22;

    private List<OHLCEntity> ohlcData;

    /**
     * Index 0 turns the vertical grid lines on and index 1 the horizontal ones; null draws both.
     */
    private boolean[] longiLatitude;

    private int bordersStrokeWidth = 1;
    private int maxCandleNum = 50;
    private int minCandleNum = 5;

    private int colorPositive = Color.RED;
    private int colorNegative = Color.GREEN;
    private int longiLatitudeColor = Color.GRAY;
    private int borderColor = Color.GRAY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat priceFormat = new DecimalFormat("0.##");

    public KChartsView(Context context) {
        super(context);
    }

    public KChartsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOHLCData(List<OHLCEntity> ohlcData) {
        this.ohlcData = ohlcData;
        invalidate();
    }

    public void setLongiLatitude(boolean[] longiLatitude) {
        this.longiLatitude = longiLatitude;
    }

    public void setBordersStrokeWidth(int bordersStrokeWidth) {
        this.bordersStrokeWidth = bordersStrokeWidth;
    }

    public void setMaxCandleNum(int maxCandleNum) {
        this.maxCandleNum = maxCandleNum;
    }

    public void setMinCandleNum(int minCandleNum) {
        this.minCandleNum = minCandleNum;
    }

    public void setColorNegative(int colorNegative) {
        this.colorNegative = colorNegative;
    }

    public void setColorPositive(int colorPositive) {
        this.colorPositive = colorPositive;
    }

    public void setLongiLatitudeColor(int longiLatitudeColor) {
        this.longiLatitudeColor = longiLatitudeColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = bordersStrokeWidth / 2f;
        float left = half;
        float right = getWidth() - half;
        float candleTop = half;
        float candleBottom = getHeight() * 0.7f;
        float volumeTop = candleBottom + LABEL_STRIP;
        float volumeBottom = getHeight() - half;

        drawBorders(canvas, left, right, candleTop, candleBottom, volumeTop, volumeBottom);
        drawGrid(canvas, left, right, candleTop, candleBottom);

        if (ohlcData == null || ohlcData.isEmpty() || right <= left || candleBottom <= candleTop) {
            return;
        }
        int slots = Math.max(maxCandleNum, minCandleNum);
        int count = Math.min(slots, ohlcData.size());
        int first = ohlcData.size() - count;

        double maxPrice = ohlcData.get(first).getHigh();
        double minPrice = ohlcData.get(first).getLow();
        double maxVol = 0;
        for (int i = first; i < ohlcData.size(); i++) {
            OHLCEntity e = ohlcData.get(i);
            maxPrice = Math.max(maxPrice, e.getHigh());
            minPrice = Math.min(minPrice, e.getLow());
            maxVol = Math.max(maxVol, e.getVol());
        }
        // A flat range still gets a height, so every price maps inside the area.
        if (maxPrice == minPrice) {
            maxPrice += 1;
            minPrice -= 1;
        }
        float slotWidth = (right - left) / slots;
        float bodyWidth = slotWidth * 0.7f;
        float startX = right - slotWidth * count;
        float priceScale = (float) ((candleBottom - candleTop) / (maxPrice - minPrice));

        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        for (int i = 0; i < count; i++) {
            OHLCEntity e = ohlcData.get(first + i);
            paint.setColor(e.getClose() >= e.getOpen() ? colorPositive : colorNegative);
            float centerX = startX + slotWidth * (i + 0.5f);
            float highY = candleTop + (float) (maxPrice - e.getHigh()) * priceScale;
            float lowY = candleTop + (float) (maxPrice - e.getLow()) * priceScale;
            float openY = candleTop + (float) (maxPrice - e.getOpen()) * priceScale;
            float closeY = candleTop + (float) (maxPrice - e.getClose()) * priceScale;
            canvas.drawLine(centerX, highY, centerX, lowY, paint);
            float bodyTop = Math.min(openY, closeY);
            float bodyBottom = Math.max(Math.max(openY, closeY), bodyTop + 1);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(centerX - bodyWidth / 2, bodyTop, centerX + bodyWidth / 2, bodyBottom, paint);

            if (maxVol > 0 && volumeBottom > volumeTop) {
                float volTop = volumeBottom - (float) (e.getVol() / maxVol) * (volumeBottom - volumeTop);
                canvas.drawRect(centerX - bodyWidth / 2, volTop, centerX + bodyWidth / 2, volumeBottom, paint);
            }
        }

        paint.setColor(borderColor);
        paint.setTextSize(TEXT_SIZE);
        canvas.drawText(priceFormat.format(maxPrice), left + 4, candleTop + TEXT_SIZE, paint);
        canvas.drawText(priceFormat.format(minPrice), left + 4, candleBottom - 4, paint);
        String firstDate = ohlcData.get(first).getDate();
        String lastDate = ohlcData.get(ohlcData.size() - 1).getDate();
        float dateY = candleBottom + TEXT_SIZE;
        if (firstDate != null) {
            canvas.drawText(firstDate, left, dateY, paint);
        }
        if (lastDate != null && count > 1) {
            canvas.drawText(lastDate, right - paint.measureText(lastDate), dateY, paint);
        }
    }

    private void drawBorders(Canvas canvas, float left, float right, float candleTop, float candleBottom,
                             float volumeTop, float volumeBottom) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bordersStrokeWidth);
        paint.setColor(borderColor);
        canvas.drawRect(left, candleTop, right, candleBottom, paint);
        if (volumeBottom > volumeTop) {
            canvas.drawRect(left, volumeTop, right, volumeBottom, paint);
        }
    }

    private void drawGrid(Canvas canvas, float left, float right, float top, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(longiLatitudeColor);
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 0));
        boolean vertical = longiLatitude == null || longiLatitude[0];
        boolean horizontal = longiLatitude == null || longiLatitude[1];
        for (int i = 1; i <= 3; i++) {
            if (vertical) {
                float x = left + (right - left) * i / 4;
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (horizontal) {
                float y = top + (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        paint.setPathEffect(null);
    }
}
