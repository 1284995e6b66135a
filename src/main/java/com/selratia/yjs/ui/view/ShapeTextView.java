/*
 * TextView that draws its own rounded, optionally dashed-border background, with separate colours
 * for the normal, pressed/focused and disabled states. Every constructor reads the ShapeTextView
 * XML attributes, builds a StateListDrawable from them and sets it as the background, in that
 * order. Attributes that are absent fall back to zero, which gives a transparent fill and no
 * border.
 */
package com.selratia.yjs.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.TextView;

import com.selratia.yjs.R;

/**
 * 构建TextView的背景shape,同时可设置TextView中左边icon
 */
public class ShapeTextView extends TextView {

    private float cornerRadius;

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

    private GradientDrawable shapeDrawable;

    private StateListDrawable stateDrawable;

    public ShapeTextView(Context context) {
        super(context);
        init(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * readAttributes must run first because buildStateList reads the fields it fills.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        buildStateList();
        setBackgroundCompat(stateDrawable);
    }

    private void buildStateList() {
        // During construction shapeDrawable is still null, so the normal-state shape is always
        // created here at that point.
        if (shapeDrawable == null) {
            shapeDrawable = createShape(normalColor, strokeColor);
        }
        GradientDrawable disabled = createShape(disabledColor, strokeColor);
        // Focused and pressed use the same pressedColor but are separate drawable instances.
        GradientDrawable focused = createShape(pressedColor, strokeColor);
        GradientDrawable pressed = createShape(pressedColor, strokeColor);

        stateDrawable = new StateListDrawable();
        // The first matching entry wins: pressed before focused before disabled, then the wildcard
        // as the default for every other state.
        stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        stateDrawable.addState(new int[] { android.R.attr.state_focused }, focused);
        stateDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabled);
        stateDrawable.addState(StateSet.WILD_CARD, shapeDrawable);
    }

    private GradientDrawable createShape(int backgroundColor, int borderColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        // One radius applies to all four corners, unlike ShapeBackgroundHelper, which sets each
        // corner separately.
        shape.setCornerRadius(cornerRadius);
        if (!dashed) {
            shape.setStroke(strokeWidth, borderColor);
        } else {
            shape.setStroke(strokeWidth, borderColor, dashWidth, dashGap);
        }
        return shape;
    }

    /**
     * Returns early when no attribute array is obtained, which leaves every field at zero or
     * false.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = obtainAttributes(context, attrs, R.styleable.ShapeTextView);
        if (attributes == null) {
            return;
        }
        try {
            // The indices must match the order of the attributes in R.styleable.ShapeTextView;
            // note that index 3 holds the pressed colour and index 4 the normal colour.
            cornerRadius = attributes.getDimension(0, 0);

            // The stroke width is truncated from a float dimension to whole pixels.
            strokeWidth = (int) attributes.getDimension(1, 0);
            strokeColor = attributes.getColor(2, 0);

            normalColor = attributes.getColor(4, 0);
            pressedColor = attributes.getColor(3, 0);
            disabledColor = attributes.getColor(5, 0);

            dashed = attributes.getBoolean(6, false);
            dashWidth = attributes.getDimension(7, 0);
            dashGap = attributes.getDimension(8, 0);

        } finally {
            attributes.recycle();
        }
    }

    /**
     * Passes 0 for the default style attribute and resource, so the defStyle given to the
     * three-argument constructor is not used here.
     */
    protected TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attrsResId) {
        return context.obtainStyledAttributes(attrs, attrsResId, 0, 0);
    }

    protected int getColorById(int resId) {
        return getResources().getColor(resId);
    }

    @SuppressWarnings("unused")
    private void setIcon(int resourceId) {
        Drawable icon = getResources().getDrawable(resourceId);
        if (icon == null) {
            return;
        }
        int padding = getWidth() / 2 - icon.getIntrinsicWidth() / 2;
        setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        setPadding(padding, 0, 0, 0);
    }

    /**
     * Removes every compound drawable and sets all four paddings to zero, discarding any padding
     * set in XML.
     */
    protected void clearIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Set the view's background.Wipes out the previously set background drawable from above by calling
     * {@link #setBackgroundDrawable(Drawable)} on older APIs or
     * {@link #setBackground(android.graphics.drawable.Drawable)} on APIs greater than 15.
     */
    @SuppressLint("NewApi") public void setBackgroundCompat(Drawable d) {
        // 16 is the Jelly Bean API level, the first one with setBackground.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(d);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(d);
        }
    }

}
