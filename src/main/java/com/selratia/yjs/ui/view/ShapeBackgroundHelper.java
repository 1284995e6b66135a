/*
 * Builds a state-dependent rounded background for any view. Callers set corners, stroke, dash and
 * the three state colours, then call apply, which creates new drawables from the current values
 * and sets them as the view's background. Values set after apply show only on the next apply.
 * Fields left unset stay at zero, which gives transparent colours and no stroke.
 */
package com.selratia.yjs.ui.view;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.View;

/**
 * <pre>
 * 构建View的背景shape
 */
public class ShapeBackgroundHelper {

    private float topLeftRadius;

    private float topRightRadius;

    private float bottomRightRadius;

    private float bottomLeftRadius;

    // stroke
    private int strokeWidth;

    private int strokeColor;

    // dash
    private boolean dashed;

    private float dashWidth;

    private float dashGap;

    private int normalColor;

    private int pressedColor;

    private int disabledColor;

    private GradientDrawable gradientDrawable;

    private StateListDrawable stateDrawable;

    /**
     * Radii are kept per corner and passed to GradientDrawable in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.bottomLeftRadius = cornerRadius;
        this.bottomRightRadius = cornerRadius;
        this.topRightRadius = cornerRadius;
        this.topLeftRadius = cornerRadius;
    }

    public void setStroke(int strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    public void setDash(boolean dashed, float dashWidth, float dashGap) {
        this.dashed = dashed;
        this.dashWidth = dashWidth;
        this.dashGap = dashGap;
    }

    public void setStateColors(int normalColor, int pressedColor, int disabledColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.disabledColor = disabledColor;
    }

    public void apply(View view) {
        buildStateList();
        applyBackground(view);
    }

    private GradientDrawable createShape(int backgroundColor, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        // Each corner gets two equal values, one for the x radius and one for the y radius, giving
        // a circular arc of that radius.
        shape.setCornerRadii(new float[] { // top-left, top-right,
                                           // bottom-right , bottom-left
                topLeftRadius, topLeftRadius, // topLeftRadius
                topRightRadius, topRightRadius, // topRightRadius
                bottomRightRadius, bottomRightRadius, // bottomRightRadius
                bottomLeftRadius, bottomLeftRadius }// bottomLeftRadius
        );
        // A dashed stroke uses dashWidth and dashGap; otherwise the stroke is solid, with the same
        // width and colour.
        if (!dashed) {
            shape.setStroke(strokeWidth, borderColor);
        } else {
            shape.setStroke(strokeWidth, borderColor, dashWidth, dashGap);
        }
        return shape;
    }

    /**
     * Every state gets its own drawable instance; focused and pressed share pressedColor, and all
     * states share the stroke colour.
     */
    private void buildStateList() {
        gradientDrawable = createShape(normalColor, strokeColor);
        GradientDrawable disabled = createShape(disabledColor, strokeColor);
        GradientDrawable focused = createShape(pressedColor, strokeColor);
        GradientDrawable pressed = createShape(pressedColor, strokeColor);

        stateDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so pressed wins over focused,
        // focused wins over disabled, and the wildcard, added last, covers every other state.
        stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        stateDrawable.addState(new int[] { android.R.attr.state_focused }, focused);
        stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabled);
        stateDrawable.addState(StateSet.WILD_CARD, gradientDrawable);
    }

    private void applyBackground(View view) {
        // setBackground exists from Jelly Bean on; older releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(stateDrawable);
        } else {
            view.setBackgroundDrawable(stateDrawable);
        }
    }
}
