/*
 * A grid measured at its full content height, so every row is laid out and it has nothing left to
 * scroll; the width spec passes through unchanged.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet set) {

		super(context, set);

	}

	public NoScrollGridView(Context context, AttributeSet set, int defStyle) {

		super(context, set,defStyle);

	}
 
	@Override

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can encode, and AT_MOST lets
		// the grid take only what its rows need.
		super.onMeasure(widthMeasureSpec,

				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

						MeasureSpec.AT_MOST));

	}
}
