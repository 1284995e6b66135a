/*
 * Draws an intraday price chart: a framed plot split into a 4-by-4 grid, five fixed time labels in
 * a 22-pixel strip along the bottom, a polyline of entity prices and the padded maximum and
 * minimum price. setSimpTimesEntity stores the list, finds its price extremes and widens them
 * through adjustRange. onDraw then recomputes cell sizes from the view size and renders frame,
 * grid, labels, line and touch details in that order. Touches update touchX and touchActive, and
 * the next draw marks the price slot under the finger with a line, a dot and a detail box. Each
 * column holds 42 price slots, so the x axis has 168 slots in all.
 */
package com.android.futures.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.futures.entity.SimpTimesEntity;

import java.text.DecimalFormat;
import java.util.List;

public class MyCustomTimeLine extends View {

    // for draw Effect
    private static final int dimColor = Color.argb(0x64, 0, 0, 0);
    private static final PathEffect dashEffect = new DashPathEffect(new float[]{3,3,3,3},1);

    /**
     * Set by onTouchEvent and read by drawTouchInfo on the next draw; touchX is in view pixels.
     */
    private boolean touchActive;
    private float touchX;

    /**
     * Point i is drawn in slot i of the x axis, in list order.
     */
    private List<SimpTimesEntity> entities;

    protected int padding = 2;

    /**
     * Plot range, set by setSimpTimesEntity and adjustRange; the top of the plot maps to maxPrice
     * and the bottom to minPrice.
     */
    float maxPrice = 0;
    float minPrice = 0;

    private int highlightColor;  // 值线的颜色

    private int longiLatitudeColor;  // 经度纬线 颜色

    private int timeLineColor;  // 时间线 颜色

    private int detailLineColor;   // 详细线 颜色

    private int accentColor;
    private PathEffect gridEffect;

    protected int margin = 2;
    protected int scale = 1;

    /**
     * Prints prices with at most one fractional digit, for example 3.14 as 3.1.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.#");

    /**
     * Recomputed on every onDraw from the current width; rowHeight likewise from the height.
     */
    private float columnWidth;

    private float rowHeight;
    /**
     * Shared paint used only by drawPriceLine, which resets it before each use.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public MyCustomTimeLine(Context context) {
        super(context, null);
        initDefaults();
    }

    public void setColorTimeLine(int color) {
        this.timeLineColor = color;
    }

    public void setColorlineDetail(int color) {
        this.detailLineColor = color;
    }

    public MyCustomTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initDefaults();
    }

    public MyCustomTimeLine(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);

        initDefaults();
    }

    /**
     * Index 0 turns the vertical lines on and index 1 the horizontal ones; null draws both, and a
     * shorter array makes onDraw throw.
     */
    protected boolean longiLatitude[];

    public void setLongiLatitude(boolean longiLatitude[]) {
        this.longiLatitude = longiLatitude;
    }

    /**
     * Called by every constructor; the grid color starts as dimColor, black at alpha 0x64 out of
     * 0xFF.
     */
    private void initDefaults() {
        highlightColor = Color.RED;
        longiLatitudeColor = dimColor;
        gridEffect = dashEffect;

        accentColor = 0xFFFF0000;
        touchActive = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        // The two sizes below are divided in int arithmetic before the cast, so they are
        // truncated: with w = 401, margin 2 and padding 2 the column width is 393 / 4 = 98, and
        // with h = 200 the row height is (200 - 4 - 22 - 4) / 4 = 42.
        int w = getWidth();
        // 每个时间段单位
        columnWidth = (float) ((w - margin * 2 - padding * 2) / 4);
        // 纬线 线段
        rowHeight = (float) ((h - margin * 2 - 22 - padding * 2) / 4);
        drawBorder(canvas, h, w);
        // 经线 纬线
        if (longiLatitude != null) {
            // Both indexes are read below, so the array needs at least two entries.
            if (longiLatitude.length < 2) {
                throw new IllegalArgumentException("LongiLatitude 中数组长度为2");
            }
            if (longiLatitude[0]) {
                drawVerticalGrid(canvas, h, columnWidth);
            }
            if (longiLatitude[1]) {
                drawHorizontalGrid(canvas, h, w, rowHeight);
            }
        } else {
            drawVerticalGrid(canvas, h, columnWidth);
            drawHorizontalGrid(canvas, h, w, rowHeight);
        }
        // 9:35   13:00  16:30   20:00  23:35
        drawTimeLabels(canvas, h, columnWidth);

        // Draw the price line...
        drawPriceLine(canvas, h, w, columnWidth, rowHeight);
        // Drawn last so the marker line, dot and box sit above the price line.
        drawTouchInfo(canvas, w, h);
    }


    private void drawTouchInfo(Canvas canvas, int w, int h) {
        if (this.touchActive) {
            // Same slot width as drawPriceLine: the inner width split into 4 columns of 42 slots.
            // Example: w = 400 gives 392 / 4 / 42 ≈ 2.33 px, and touchX = 100 gives floor(96 /
            // 2.33) = 41, so slot 41 is shown.
            float cellW = (w * 1.0f - margin * 2 - padding * 2) / 4 / 42;
            int index = (int) Math.floor((touchX - margin - padding) / cellW);
            // With no data, or a touch past the last point, nothing is drawn.
            if (entities == null || index > entities.size() - 1 || index < 0) {
                return;
            }
            // 计算 详细面板的坐标
            float rectWidth = 143;

            float rectLeft = 5 + margin;
            float rectRight;
            float rectTop = margin + 4;
            float rectBottom = 51;
            // The box goes to the half away from the finger: a touch on the left half puts it
            // against the right edge, otherwise it runs from 5 + margin to a fixed right edge of
            // 146.
            if (touchX < getWidth() / 2.0f) {
                rectLeft = getWidth() - margin - 4 - rectWidth;
                rectRight = getWidth() - margin - 4;
            } else {
                rectRight = 146;
            }

            Paint detailPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            detailPaint.setColor(detailLineColor);
            // Centre of slot index, the same x that drawPriceLine uses for that point.
            float xLine = (float) (margin + padding
                    + cellW * index + cellW / 2);
            canvas.drawLine(xLine, margin, xLine, h - margin - 22, detailPaint);

            // Plot height excludes both margins, both paddings and the label strip; the point's y
            // is its drop below maxPrice times pixels per price unit. Example: h = 200 and range
            // 100..110 give 170 / 10 = 17 px per unit, so price 105 sits 85 px down.
            float phPrice = (float) (h - margin * 2 - 22 - padding * 2);
            float pyPrice = phPrice / (maxPrice - minPrice);
            float mark = (float) (maxPrice - entities.get(index).price) * pyPrice;

            detailPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xLine, margin + padding + mark, 5, detailPaint);

            Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            boxPaint.setColor(longiLatitudeColor);
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, boxPaint);

            boxPaint.setStrokeWidth(2);
            // 左方划线
            canvas.drawLine(rectLeft, rectTop, rectLeft, rectBottom, boxPaint);
            // 上方划线
            canvas.drawLine(rectLeft, rectTop, rectRight, rectTop, boxPaint);
            // 右边划线
            canvas.drawLine(rectRight, rectBottom, rectRight, rectTop, boxPaint);
            // 下边划线
            canvas.drawLine(rectRight, rectBottom, rectLeft, rectBottom, boxPaint);
            // 绘制详细内容
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setTextSize(22);
            paint.setColor(Color.WHITE); // 设置颜色
            paint.setFakeBoldText(true); // 设置是否为粗体文字
            // The time shown is the text after the first space of time; if that is missing, or
            // reading the entity fails any other way, dashes are drawn instead.
            try {
                SimpTimesEntity temp = entities.get(index);
                canvas.drawText("时间: " + temp.time.split(" ")[1],
                        rectLeft + 1, rectTop + 22, paint);
                canvas.drawText("价格:", rectLeft + 1, rectTop + 44, paint);
                canvas.drawText(priceFormat.format(temp.price),
                        rectLeft + 1 + 55, rectTop + 44, paint);
            } catch (Exception e) {
                canvas.drawText("时间: --", rectLeft + 1, rectTop + 22, paint);
                canvas.drawText("价格: --", rectLeft + 1, rectTop + 44, paint);
            }
        }
    }

    /**
     * 画出外框
     */
    private void drawBorder(Canvas canvas, int h, int w) {
        // 画笔定义
        Paint p = new Paint();
        // Stroke width equals margin, and nothing is drawn when margin is 0 or less; the bottom
        // edge at h - margin - 22 leaves the label strip outside the frame.
        p.setColor(longiLatitudeColor);
        //设置线框的宽度
        p.setStrokeWidth(margin);
        //当设置的外边距大于0时画线
        if (margin > 0) {
            //上边框
            canvas.drawLine(1, 1, w - margin, 1, p);
            //左边框
            canvas.drawLine(1, 1, 1, h - margin - 22, p);
            //右边框
            canvas.drawLine(w - margin, h - margin - 22,
                    w - margin, 1, p);
            //下边框
            canvas.drawLine(w - margin, h - margin - 22,
                    1, h - margin - 22, p);
        }
    }


    /**
     * 画出经线
     */
    private void drawVerticalGrid(Canvas canvas, int h, float rowHeight) {
        // Receives columnWidth as its rowHeight argument, so the lines fall on the three inner
        // column boundaries at x = margin + padding + i * columnWidth.
        Paint p = new Paint();
        p.setColor(longiLatitudeColor);
        //画出3条经线
        for (int i = 1; i <= 3; i++) {
            //处理x轴坐标
            float xChild = margin + (padding + i * rowHeight);
            //经线从上边距画到 h-margin-22
            canvas.drawLine(xChild, margin, xChild, h - margin - 22, p);
        }
    }

    /**
     * 绘制时间段timeLabel
     */
    private void drawTimeLabels(Canvas canvas, int h, float colomnWidth) {
        // Labels share the baseline h - margin; the first starts at the left edge, the middle
        // three are centred on column boundaries by half their measured width, and the last ends
        // at the right boundary.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setColor(longiLatitudeColor);
        p.setTextSize(22);
        canvas.drawText("09:35", margin, h - margin, p);
        canvas.drawText("13:00", margin + colomnWidth - p.measureText("13:00") / 2, h - margin, p);
        canvas.drawText("16:30", margin + 2 * colomnWidth - p.measureText("16:30") / 2, h
                - margin, p);
        canvas.drawText("20:00", margin + 3 * colomnWidth - p.measureText("20:00") / 2, h
                - margin, p);
        canvas.drawText("23:35", margin + 4 * colomnWidth - p.measureText("23:35"), h
                - margin, p);
    }

    /**
     * 画出纬线 指标线
     */
    private void drawHorizontalGrid(Canvas canvas, int h, int w,
                                    float ceilHeight) {
        // Three inner row boundaries at y = margin + padding + i * ceilHeight, drawn across the
        // width between the margins.
        Paint p = new Paint();
        //设置纬度线的颜色
        p.setColor(longiLatitudeColor);
        //画出3条指标线
        for (int i = 1; i <= 3; i++) {
            //处理y轴坐标
            float xRow = margin + (padding + i * ceilHeight);
            canvas.drawLine(margin, xRow, w - margin, xRow, p);
        }
    }

    private void drawPriceLine(Canvas canvas, int h, int w, float colomnWidth,
                               float rowHeight) {
        // A null or empty list leaves the plot with only frame, grid and labels.
        if (entities != null && entities.size() != 0) {
            paint.reset();// 重置
            paint.setColor(timeLineColor);
            paint.setTextSize(22);
            // 处理 x 轴 坐标
            float cellW = (w * 1.0f - margin * 2 - padding * 2) / 4 / 42;
            // 处理 y 轴坐标
            float phPrice = (float) (h - margin * 2 - 22 - padding * 2);
            // Pixels per price unit, so a price's y is its distance below maxPrice times this
            // value.
            final float pyPrice = phPrice / (maxPrice - minPrice);
            // 画出整个以内容折线
            float lastX = 0;
            float lastY = 0;
            paint.setStrokeWidth(2);
            int size = entities.size();
            // Each point after the first adds a segment from the previous one; newX equals the
            // slot centre i * cellW + cellW / 2 plus the offsets, and y is margin + padding +
            // drop. Example: h = 200, range 100..110 and price 105 give 2 + 2 + 5 * 17 = 89.
            for (int i = 0; i < size; i++) {
                // 画点之前进行连点成线
                if (i != 0) {
                    // 得到当前点的 x 坐标值
                    float newX = padding
                            + margin + (i + 1) * cellW - cellW / 2;
                    // 得到当前点的 y 坐标 值
                    float newY = (float) (margin + (maxPrice - entities.get(i).price)
                            * pyPrice);
                    canvas.drawLine(lastX, lastY, newX, padding + newY, paint);
                }
                // 把 当前的 X Y 坐标赋值 到 LAST 上
                lastX = padding + (margin + i * cellW + cellW / 2);
                lastY = (float) (margin + (maxPrice - entities.get(i).price)
                        * pyPrice);
                lastY += padding;

            }

            // Max is written at the top with baseline margin + 22, min just above the label strip.
            paint.setColor(longiLatitudeColor);
            // 画出最大值和最小值
            canvas.drawText(priceFormat.format(maxPrice), margin, margin + 22, paint);
            canvas.drawText(priceFormat.format(minPrice), margin, h * 1.0f - 22 - margin, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                touchX = x;
                // A touch outside the horizontal margins is refused and touchActive is not
                // changed, though touchX has already been updated.
                if (x < margin || x > this.getWidth() - margin || x < margin) {
                    return false;
                }
                touchActive = true;
                // Queues a redraw so the detail box follows the finger.
                this.postInvalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // Clears the flag without asking for a redraw; the box goes away at the next draw.
                touchActive = false;
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * The list is stored as given, not copied. An empty list is stored but keeps the old range and
     * asks for no redraw; a null list fails at size().
     */
    public void setSimpTimesEntity(List<SimpTimesEntity> simpTimesEntities) {
        this.entities = simpTimesEntities;
        if (simpTimesEntities.size() < 1) {
            return;
        } else {
            maxPrice = simpTimesEntities.get(0).price;
            minPrice = simpTimesEntities.get(0).price;
            for (SimpTimesEntity time : simpTimesEntities) {
                maxPrice = maxPrice >= time.price ? maxPrice : time.price;
                minPrice = minPrice <= time.price ? minPrice : time.price;
            }
            // 处理 最大 最小 值
            adjustRange();
            postInvalidate();
        }
    }

    /**
     * Pads the range so the line stays off the frame. A spread under 10 with minPrice above 1
     * grows by 1 each way (100..105 becomes 99..106); any other spread grows by a tenth each way,
     * floored at 0 (100..300 becomes 80..320).
     */
    protected void adjustRange() {
        if (maxPrice > minPrice) {
            float ran = maxPrice - minPrice;
            if (ran < 10 && minPrice > 1) {
                maxPrice++;
                minPrice--;
            } else {
                maxPrice = ran * 0.1f + maxPrice;
                minPrice = minPrice - ran * 0.1f;
                if (minPrice < 0) {
                    minPrice = 0;
                }
            }
        } else {
            // A flat series gets a pad sized to its magnitude: 0.5 becomes 0.25..0.75, 50 becomes
            // 40..60, 5000 becomes 4000..6000. Values of 0 or below, or above 100000000, stay
            // flat.
            if (maxPrice == minPrice) {
                if (maxPrice <= 1 && maxPrice > 0) {
                    maxPrice = maxPrice + maxPrice / 2;
                    minPrice = minPrice - minPrice / 2;
                } else if (maxPrice <= 10 && maxPrice > 1) {
                    maxPrice++;
                    minPrice--;
                } else if (maxPrice <= 100 && maxPrice > 10) {
                    maxPrice += 10;
                    minPrice -= 10;
                } else if (maxPrice <= 1000 && maxPrice > 100) {
                    maxPrice += 100;
                    minPrice -= 100;
                } else if (maxPrice <= 10000 && maxPrice > 1000) {
                    maxPrice += 1000;
                    minPrice -= 1000;
                } else if (maxPrice <= 100000 && maxPrice > 10000) {
                    maxPrice += 10000;
                    minPrice -= 10000;
                } else if (maxPrice <= 1000000 && maxPrice > 100000) {
                    maxPrice += 100000;
                    minPrice -= 100000;
                } else if (maxPrice <= 10000000 && maxPrice > 1000000) {
                    maxPrice += 1000000;
                    minPrice -= 1000000;
                } else if (maxPrice <= 100000000 && maxPrice > 10000000) {
                    maxPrice += 10000000;
                    minPrice -= 10000000;
                }
            } else {
                // maxPrice below minPrice resets both to 0.
                maxPrice = 0;
                minPrice = 0;
            }
        }

    }

    /**
     * Color of frame, grid, labels, price extremes and the detail box; used from the next draw.
     */
    public void setLongiLatitudeColor(int longColor) {
        this.longiLatitudeColor = longColor;
    }


}
