/*
 * Shows text folded to a set number of lines and lets a tap switch between the folded and the full
 * text. When the folded state is on, onMeasure keeps the unfolded text in originalText and builds
 * a cached folded copy in getFoldedText. That copy is cut at the last allowed line and ends with
 * an ellipsis plus a clickable "more" label. onClick swaps between the two texts, and every change
 * of fold state or text requests a new layout, so onMeasure runs again. A FoldingListener is told
 * about each change.
 */
package com.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selratia.yjs.R;

public class ReadMoreTextView extends TextView implements View.OnClickListener {
    private CharSequence  moreText;
    private boolean useForegroundMarker = false;

    /**
     * True means folded. The styled attribute at index 6 sets it and defaults to true.
     */
    private boolean foldStatus;
    /**
     * A value of zero or less turns folding off in onMeasure, and getFoldedText may lower this
     * field for good.
     */
    private int maxLines;

    private CharSequence ellipsis;
    private CharSequence originalText;
    /**
     * Built once and then reused. Once it holds any characters, getFoldedText returns it
     * unchanged, whatever source text is passed in.
     */
    private SpannableStringBuilder foldedText;
    private boolean clickToFold = true;
    private boolean expandedOnLayout = false;
    /**
     * -1 means the span takes the paint's own linkColor instead of a custom one.
     */
    private int linkColor = -1;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.Widget_ReadMoreTextView);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The getText/getInt/getColor indices are positions in the R.styleable.ReadMoreTextView
        // attribute array, so they must follow its order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView, defStyle, 0);
        ellipsis = a.getText(0);
        moreText = a.getText(1);
        maxLines = a.getInt(2, 0);
        useForegroundMarker = a.getBoolean(3, false);
        clickToFold = a.getBoolean(4, false);
        linkColor = a.getColor(5, -1);
        foldStatus = a.getBoolean(6, true);
        a.recycle();
        // If the style supplies no label or ellipsis, fixed default strings are used, so both are
        // never empty after construction.
        if (TextUtils.isEmpty(moreText)) {
            moreText = "\u66f4\u591a";
        }
        if (TextUtils.isEmpty(ellipsis)) {
            ellipsis = "\u2025";
        }
        // Without LinkMovementMethod the ClickableSpan on the label would never receive touches.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(true);
    }

    private CharSequence getFoldedText(CharSequence sourceText) {
        if ((foldedText != null) && (foldedText.length() > 0)) {
            return foldedText;
        }

        foldedText = new SpannableStringBuilder(sourceText);
        Layout layout = getLayout();
        // The DynamicLayout wraps foldedText itself with the current paint, width and alignment,
        // so its line count follows every later edit to the builder.
        DynamicLayout dynamicLayout = new DynamicLayout(foldedText, layout.getPaint(), layout.getWidth(), layout.getAlignment(), 1.0f, 0.0f, false);
        // If the text fits, the copy equals the source, so onMeasure sees no change.
        if (dynamicLayout.getLineCount() <= maxLines) {
            return foldedText;
        }

        int lineEnd = dynamicLayout.getLineVisibleEnd(maxLines - 1);
        ClickableSpan clickableSpan = new MoreClickSpan(foldedText);
        if (!TextUtils.isEmpty(ellipsis)) {
            // Leaves room for the ellipsis and label on the last line. For example, lineEnd 40
            // with a 1-char ellipsis and a 2-char label cuts at 37. A negative value is clamped to
            // 0.
            int offset = lineEnd - ellipsis.length() - moreText.length();
            if (offset < 0) {
                offset = 0;
            }
            foldedText.delete(offset, foldedText.length());
            // Trimming drops trailing whitespace, so the ellipsis follows the last visible
            // character.
            String trimText = foldedText.toString().trim();
            foldedText.clear();
            foldedText.append(trimText);
            foldedText.replace(trimText.length(), trimText.length(), ellipsis);
        } else {
            if (lineEnd - ellipsis.length() < 0) {
            }
            foldedText.delete(lineEnd - moreText.length(), foldedText.length());
        }
        // The label starts here, and the clickable span covers exactly the label.
        int offset = foldedText.length();
        foldedText.append(moreText);
        foldedText.setSpan(clickableSpan, offset, foldedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (useForegroundMarker) {
            // This lowers the field itself, so the smaller limit stays for all later folds.
            if (dynamicLayout.getLineCount() < maxLines) {
                maxLines -= 1;
            }
            ForegroundColorSpan markerSpan = new ForegroundColorSpan(
                    0x00000000);
            // Pad with invisible characters while the text still fits in maxLines
            int end = offset;
            // Each "#" goes in at offset, just before the label. Because the spans are
            // EXCLUSIVE_EXCLUSIVE, the clickable span moves right and does not grow. The label is
            // pushed along until the line count changes.
            while (dynamicLayout.getLineCount() == maxLines) {
                foldedText.replace(end, end, "#");
                end++;
            }
            foldedText.setSpan(markerSpan, offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This removes the last "#", the one that broke the line count. The transparent span
            // (alpha 0) hides the rest.
            foldedText.delete(end - 1, end);

        }
        return foldedText;
    }

    private class MoreClickSpan extends ClickableSpan {
        private final CharSequence sourceText;

        public MoreClickSpan(CharSequence sourceText) {
            this.sourceText = sourceText;
        }

        @Override
        public void onClick(View widget) {
            // The span changes no fold state itself. It only passes the tap to the listener, with
            // false as the status.
            if (foldingListener != null) {
                boolean result = foldingListener.onFoldChanged(ReadMoreTextView.this, false);
                if (!result) return;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (linkColor == -1) {
                ds.setColor(ds.linkColor);
            } else {
                ds.setColor(linkColor);
            }
        }
    }

    private FoldingListener foldingListener;

    public interface FoldingListener {
        /**
         * onClick passes the new status, and the span always passes false. In onMeasure, a true
         * return forces the folded text to be set even when it is unchanged.
         */
        boolean onFoldChanged(ReadMoreTextView view, boolean oldFoldedStatus);
    }

    private void setOnClickListener(boolean clickToFold) {
        if (clickToFold) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
    }

    public boolean getFoldStatus() {
        return foldStatus;
    }

    @Override
    public void onClick(View v) {
        if (maxLines <= 0) {
            return;
        }
        // Expanding restores the saved full text. Folding reuses the cached folded copy.
        if (foldStatus) {
            foldStatus = false;
            setText(originalText, TextView.BufferType.NORMAL);
            if (foldingListener != null) {
                foldingListener.onFoldChanged(ReadMoreTextView.this, foldStatus);
            }
        } else {
            if (!clickToFold) {
                return;
            }
            foldStatus = true;
            setText(getFoldedText(originalText));
            if (foldingListener != null) {
                foldingListener.onFoldChanged(this, foldStatus);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Folding is applied only while folded and with a positive line limit.
        if (!foldStatus) {
            return;
        }
        if ((maxLines <= 0)) {
            return;
        }
        // setText keeps new content as the source. Here the current text is saved only when none
        // is stored yet or the view shows nothing. The folded text set later is therefore never
        // taken as the source.
        if ((originalText == null) || TextUtils.isEmpty(getText())) {
            originalText = getText();
        }
        CharSequence currentText = originalText;
        CharSequence afterText;
        // Only Spanned text is folded. A plain string is left as it is.
        if ((currentText != null) && ((currentText instanceof Spanned))) {
            afterText = getFoldedText(currentText);
            final boolean foldingChanged = !TextUtils.equals(getText(), afterText);
            if (foldingChanged || ((foldingListener != null) && foldingListener.onFoldChanged(this, foldStatus))) {
                // setText triggers requestLayout. On the next pass the cached copy equals the
                // current result, so this does not repeat without end.
                setText(afterText, TextView.BufferType.SPANNABLE);
            }
        }
        // Measures again so the view's size fits the folded text, not the full text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setClickToFold(boolean clickToFold) {
        this.clickToFold = clickToFold;
    }

    public void setFoldStatus(boolean foldStatus) {
        // Only the field changes here. The text itself is swapped in the onMeasure pass that
        // requestLayout causes.
        if (this.foldStatus != foldStatus) {
            this.foldStatus = foldStatus;
            requestLayout();
            invalidate();
        }
    }

    public void setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text change forces a new measure, so folding is checked again.
        boolean newSource = (text != originalText) && (text != foldedText);
        super.setText(text, type);
        if (newSource) {
            originalText = getText();
            foldedText = null;
        }
        requestLayout();
    }
}
