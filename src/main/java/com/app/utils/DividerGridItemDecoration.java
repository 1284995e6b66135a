/*
 * Draws dividers between RecyclerView items: a horizontal one below each item and, for grids, a
 * vertical one on the right of each item, and leaves room for them in the item offsets. The
 * divider starts as the theme's android:listDivider and its size as that drawable's height (1
 * pixel if it has none).
 */
package com.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerSize;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        dividerSize = divider != null && divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * The divider thickness in pixels.
     */
    public void setDividerSize(int size) {
        this.dividerSize = size;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean grid = getSpanCount(parent) > 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + (grid ? dividerSize : 0);
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + dividerSize);
            divider.draw(c);
            if (grid) {
                int vTop = child.getTop() - params.topMargin;
                int vBottom = child.getBottom() + params.bottomMargin;
                int vLeft = child.getRight() + params.rightMargin;
                divider.setBounds(vLeft, vTop, vLeft + dividerSize, vBottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, getSpanCount(parent) > 1 ? dividerSize : 0, dividerSize);
    }
}
