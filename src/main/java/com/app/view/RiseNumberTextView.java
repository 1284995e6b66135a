/*
 * Counts a number up from a start value to an end value in the text, using a ValueAnimator.
 * setNumber picks the end and start values and integer mode. start() runs the chosen animation,
 * ignoring calls while one is running, and calls EndListener when the fraction reaches 1.
 */
package com.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
	/**
	 * The upper bound of each digit count, ending with Integer.MAX_VALUE so countDigits never
	 * reads past the array.
	 */
	static final int[] thresholds = new int[] { 9, 99, 999, 9999, 99999, 999999,
			9999999, 99999999, 999999999, Integer.MAX_VALUE };

	private static final int STOPPED = 0;

	private static final int RUNNING = 1;

	// 开始值
	private float startValue;

	// 结束值
	private float endValue;

	/**
	 * In milliseconds.
	 */
	private long duration = 1500L;

	// 动画状态 是否在运行
	private int animationState = STOPPED;

	// 动画模式
	private int animationMode = 2;

	private EndListener endListener = null;

	private DecimalFormat decimalFormat = new DecimalFormat(",##0.00");

	// 结束回调接口
	public static abstract interface EndListener {
		public abstract void onRiseEnd();
	}

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 是否在执行动画
	 */
	public boolean isAnimating() {
		// 1 is RUNNING.
		return this.animationState == 1;
	}

	private void startFloatAnimation() {
		ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
		animator.setDuration(this.duration);
		animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						// The value is formatted with grouping and two decimals, so 1234.5 shows
						// as "1,234.50".
						RiseNumberTextView.this.setText(decimalFormat
								.format(Float.parseFloat(animation
										.getAnimatedValue().toString())));

						float per = animation.getAnimatedFraction();
						// The final frame resets the state so start() can run again, then tells
						// the listener.
						if (per >= 1.0F) {
							animationState = STOPPED;
							if (endListener != null) {
								endListener.onRiseEnd();
							}
						}
					}
				});

		animator.start();
	}

	private void startIntAnimation() {
		// The float fields are cast down, so fractions are dropped.
		ValueAnimator animator = ValueAnimator.ofInt((int) startValue,
				(int) endValue);
		animator.setDuration(this.duration);

		animator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					public void onAnimationUpdate(ValueAnimator animation) {
						RiseNumberTextView.this.setText(animation
								.getAnimatedValue().toString());
						float per = animation.getAnimatedFraction();
						if (per >= 1.0F) {
							animationState = STOPPED;
							if (endListener != null) {
								endListener.onRiseEnd();
							}
						}
					}
				});

		animator.start();
	}

	static int countDigits(int num) {
		int count = 0;

		// 12345 passes 9, 99, 999 and 9999 but not 99999, so count is 4 and the result is 5. Zero
		// or a negative number gives 1.
		while (num > thresholds[count]) {
			count++;
		}
		return count + 1;
	}

	public void start() {
		// While running, calls are ignored, so two animators never drive the text at once.
		if (!isAnimating()) {
			animationState = RUNNING;
			if (animationMode == 1)
				startIntAnimation();
			else
				startFloatAnimation();
		}
	}

	public RiseNumberTextView setNumber(int num) {
		this.endValue = num;
		this.animationMode = 1;

		// Above 1000 the count covers a short final stretch. For 12345 there are 5 digits, so 10^3
		// is subtracted and it starts at 11345. Otherwise it starts at half, with integer
		// division, so 7 starts at 3.
		if (num > 1000)
			this.startValue = (float) num - (float) Math.pow(10.0D,
					countDigits(num) - 2);
		else {
			this.startValue = (num / 2);
		}
		return this;
	}

	public void setOnEnd(EndListener listener) {
		this.endListener = listener;
	}
}
