/*
 * Formats numbers for display with grouping separators. Values of at least 10000 are divided down
 * and given the 万 or 亿 unit. The number of decimals shown follows how many digits the divided
 * value has after the decimal point in its Java string form.
 */
package com.selratia.yjs.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;

@SuppressLint("SimpleDateFormat")
public class StringHelper {
	/**
	 * Groups whole numbers by thousands: 1234567 gives "1,234,567".
	 */
	private static DecimalFormat integerFormat=new DecimalFormat("###,###");
	/**
	 * 输出宜加表示的字符串
	 */
	public static String formatStringWithUnit(String valuesString) {
		String momnys = "";
		try {
			double values=Double.parseDouble(valuesString);
			// 150000000 becomes 1.5, whose string has one decimal, so the result is "1.5亿".
			if (values >= 100000000) {
				momnys = values / 100000000 + "";
				DecimalFormat decimalFormat = decimalFormatFor(momnys);
				momnys = decimalFormat.format(values / 100000000d) + "亿";
			} else if (values >= 10000) {
				momnys = values / 10000 + "";
				DecimalFormat decimalFormat = decimalFormatFor(momnys);
				momnys = decimalFormat.format(values / 10000d) + "万";
			} else {
				momnys = values + "";
				DecimalFormat decimalFormat = decimalFormatFor(momnys);
				momnys = decimalFormat.format(values);
			}
		} catch (Exception e) {
			// Text that cannot be parsed as a number is shown as zero with the 万 unit.
			momnys = 0.0 + "";
			DecimalFormat decimalFormat = decimalFormatFor(momnys);
			momnys = decimalFormat.format(0.0) + "万";
		}
		return momnys;
	}
	/**
	 * 输出宜加表示的字符串
	 */
	public static String formatWithUnit(double valuesDouble) {
		String momnys = "";
		try {
			if (valuesDouble >= 100000000) {
				momnys = valuesDouble / 100000000 + "";
				DecimalFormat decimalFormat = decimalFormatFor(momnys);
				momnys = decimalFormat.format(valuesDouble/ 100000000d) + "亿";
			} else if (valuesDouble >= 10000) {
				momnys = valuesDouble / 10000 + "";
				DecimalFormat decimalFormat = decimalFormatFor(momnys);
				momnys = decimalFormat.format(valuesDouble / 10000d) + "万";
			} else {
				momnys = valuesDouble + "";
				DecimalFormat decimalFormat = decimalFormatFor(momnys);
				momnys = decimalFormat.format(valuesDouble);
			}
		} catch (Exception e) {
			momnys = 0.0 + "";
			DecimalFormat decimalFormat = decimalFormatFor(momnys);
			momnys = decimalFormat.format(0.0) + "万";
		}
		return momnys;
	}
	/**
	 * Counts the digits after the dot. One to four digits give a pattern with that many optional
	 * decimals, more than four give exactly two fixed decimals, and no dot gives a whole-number
	 * pattern. For example, "12.3456" gets four optional decimals.
	 */
	private static DecimalFormat decimalFormatFor(String value){
		DecimalFormat decimalFormat;
		if (value.indexOf(".") > 0) {
			if (value.length() - value.indexOf(".") - 1 == 0) {
				decimalFormat = new DecimalFormat("###,###.");
			} else if (value.length() - value.indexOf(".") - 1 == 1) {
				decimalFormat = new DecimalFormat("###,##0.#");
			} else if (value.length() - value.indexOf(".") - 1 == 2) {
				decimalFormat = new DecimalFormat("###,##0.##");
			} else if (value.length() - value.indexOf(".") - 1 == 3) {
				decimalFormat = new DecimalFormat("###,##0.###");
			} else if (value.length() - value.indexOf(".") - 1 == 4) {
				decimalFormat = new DecimalFormat("###,##0.####");
			} else {
				decimalFormat = new DecimalFormat("###,##0.00");
			}
		} else {
			decimalFormat = new DecimalFormat("###,###");

		}
		return decimalFormat;
	}
	/**
	 * 输出宜加表示的数字字符串
	 */
	public static String formatInteger(long value){
		return integerFormat.format(value);
	}
}
