/*
 * Formats money amounts in yuan. format keeps at most two decimals and drops trailing zeros, so
 * 12.5 gives "12.5" and 30 gives "30"; formatDecimal always shows two decimals, as "12.50".
 */
package com.app.utils;

import java.text.DecimalFormat;

public class DecimalFormatHelp {

    public static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
