/*
 * Text field whose label slides up above the input and turns to the focus colour when the field
 * gains focus while empty, and slides back and turns grey when it loses focus while still empty. A
 * second divider slides sideways at the same time. The label, input and dividers come from one
 * inflated layout.
 */
package com.selratia.yjs.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.selratia.yjs.R;

public class MeterailEditText extends RelativeLayout implements View.OnFocusChangeListener {

    private TextView label;

    private EditText editText;

    private View bigDivider;

    private View smallDivider;

    private String hint;

    int[] location = new int[2];

    public MeterailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only this constructor reads the hint from the customView styleable at index 0; the other two
     * leave hint null, so the label starts empty.
     */
    public MeterailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customView);
        try {
            hint = a.getString(0);
        } finally {
            a.recycle();
        }
        init(context);
    }

    public MeterailEditText(Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        // Inflating with this view as the parent attaches the layout's children directly to this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_view, this);
        label = (TextView) view.findViewById(R.id.tv_text);
        label.setText(hint);
        editText = (EditText) view.findViewById(R.id.et_text);
        bigDivider = view.findViewById(R.id.divider_big);
        smallDivider = view.findViewById(R.id.divider_small);
        editText.setOnFocusChangeListener(this);
        // The input's window position is recorded once, here, and its vertical value is used as
        // the label's resting offset in every later animation.
        editText.getLocationInWindow(location);
    }

    @Override public void onFocusChange(View view, boolean hasFocus) {
        // Non-empty text skips the animation, so a label that has already moved up stays put while
        // the user types or leaves a filled field.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ObjectAnimator labelAnimator;
            ObjectAnimator dividerAnimator;
            if (hasFocus) {
                // The big divider becomes visible on the first focus, and nothing in this class
                // hides it again.
                if (bigDivider.getVisibility() != VISIBLE) {
                    bigDivider.setVisibility(VISIBLE);
                }
                label.setTextColor(Color.argb(0x00 + 0xff, 0x00 + 0x18, 0x00 + 0xaa, 0x00 + 0x8d));
                // The label rises by the input's current height; for example, with location[1] = 0
                // and a height of 48 it moves from 0 to -48.
                labelAnimator = ObjectAnimator.ofFloat(label, "translationY", location[1], location[1] - editText.getHeight());
                // The divider slides right by one small-divider width, ending at the small
                // divider's left edge; losing focus runs the same path in reverse.
                dividerAnimator = ObjectAnimator
                        .ofFloat(bigDivider, "translationX", smallDivider.getLeft() - smallDivider.getWidth(),
                                 smallDivider.getLeft());
            } else {
                label.setTextColor(Color.argb(0x00 + 0xff, 0x00 + 0xac, 0x00 + 0xac, 0x00 + 0xac));
                labelAnimator = ObjectAnimator.ofFloat(label, "translationY", location[1] - editText.getHeight(), location[1]);
                dividerAnimator = ObjectAnimator
                        .ofFloat(bigDivider, "translationX", smallDivider.getLeft(), smallDivider.getLeft() - smallDivider.getWidth());
            }
            // Both animators share the same duration and a linear interpolator, so the label and
            // the divider move in step.
            labelAnimator.setDuration(0x00 + 0x12c);
            dividerAnimator.setDuration(0x00 + 0x12c);
            labelAnimator.setInterpolator(new LinearInterpolator());
            dividerAnimator.setInterpolator(new LinearInterpolator());
            labelAnimator.start();
            dividerAnimator.start();
        }
    }

    public void getFocus(){
        this.editText.requestFocus();
    }

    public String getText(){
       return editText.getText().toString();
    }

    public void setText(String text){
        editText.setText(text);
    }
}
