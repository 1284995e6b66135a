/*
 * Draws a white plus (shapeType 0) or minus (shapeType 1) over a ShapeTextView's normal drawing,
 * and draws nothing extra for any other type, including the initial -1. Each line is inset by
 * padding plus one sixth of the canvas size and stroked with round caps at 2dip, converted to
 * pixels.
 */
package com.selratia.yjs.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 绘制形状
 */
public class ShapeSimlpView extends ShapeTextView {
	private int shapeType = -1;// 0+ 1-
	private Paint paint;
	private int strokeWidth = 2;

	public ShapeSimlpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources()
						.getDisplayMetrics());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(strokeWidth);
	}

	public void setSapeType(int type) {
		shapeType = type;
		// Redraws at once so the new sign shows without waiting for another invalidation.
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a 60px-wide canvas and no padding the margin is 10, so the horizontal bar runs from
		// x=10 to x=50 at half height.
		int wMargin = canvas.getWidth() / 6;
		int hMargin = canvas.getHeight() / 6;
		switch (shapeType) {
		case 0:
			canvas.drawLine(getPaddingLeft() + wMargin, canvas.getHeight() / 2,
					canvas.getWidth() - wMargin - getPaddingRight(),
					canvas.getHeight() / 2, paint);
			canvas.drawLine(canvas.getWidth() / 2, getPaddingTop() + hMargin,
					canvas.getWidth() / 2, canvas.getHeight() - hMargin
							- getPaddingBottom(), paint);
			break;
		case 1:
			canvas.drawLine(getPaddingLeft() + wMargin, canvas.getHeight() / 2,
					canvas.getWidth() - wMargin - getPaddingRight(),
					canvas.getHeight() / 2, paint);
			break;
		}
	}
}
