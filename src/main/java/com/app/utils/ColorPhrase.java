/*
 * Colours a phrase in two colours: the text between the separator pair (by default "{}") gets the
 * inner colour and the rest the outer colour, and the separators are dropped. For example
 * from("共计 {12元}").withSeparator("{}").innerColor(red).outerColor(gray).format() gives
 * "共计 12元" with "12元" in red. An opening separator switches to the inner colour and a closing
 * one back to the outer colour, so an unmatched one only colours the text up to the next.
 */
package com.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ColorPhrase {

    private final CharSequence pattern;
    private char openSeparator = '{';
    private char closeSeparator = '}';
    private int innerColor = 0xFFE6454A;
    private int outerColor = 0xFF666666;

    private ColorPhrase(CharSequence pattern) {
        this.pattern = pattern;
    }

    public static ColorPhrase from(CharSequence pattern) {
        return new ColorPhrase(pattern);
    }

    /**
     * Takes a two-character string: the opening and the closing separator.
     */
    public ColorPhrase withSeparator(String separator) {
        openSeparator = separator.charAt(0);
        closeSeparator = separator.charAt(1);
        return this;
    }

    public ColorPhrase innerColor(int color) {
        innerColor = color;
        return this;
    }

    public ColorPhrase outerColor(int color) {
        outerColor = color;
        return this;
    }

    public CharSequence format() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean inner = false;
        int runStart = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == openSeparator || c == closeSeparator) {
                colorRun(builder, runStart, inner);
                inner = c == openSeparator;
                runStart = builder.length();
            } else {
                builder.append(c);
            }
        }
        colorRun(builder, runStart, inner);
        return builder;
    }

    private void colorRun(SpannableStringBuilder builder, int start, boolean inner) {
        if (start < builder.length()) {
            builder.setSpan(new ForegroundColorSpan(inner ? innerColor : outerColor), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
