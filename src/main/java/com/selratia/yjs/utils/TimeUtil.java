/*
 * Turns epoch milliseconds into a date or date-and-time string in the default time zone, creating
 * a new formatter on each call and storing it in the shared field.
 */
package com.selratia.yjs.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	private static SimpleDateFormat formatter = null ;
	public static String formatDate(long time) {
		Date date = new Date(time);
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}
	public static String formatDateTime(long time) {
		Date date = new Date(time);
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}
}
