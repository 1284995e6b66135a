/*
 * Text checks and clean-ups for user input. A mobile number is 11 digits starting with 1 and a
 * second digit from 3 to 9; isPhone and isPhoneNumber are other names for isMobileNumber.
 * removeBlank drops every whitespace character, so "138 0013 8000" becomes "13800138000";
 * trimBlank, stripSpaces, clean and formatPhone are other names the screens use for it.
 */
package com.app.utils;

import android.text.Html;

import java.util.regex.Pattern;

public class RegularHelper {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isPhone(String phone) {
        return isMobileNumber(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isMobileNumber(phone);
    }

    public static String removeBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    public static String trimBlank(String text) {
        return removeBlank(text);
    }

    public static String stripSpaces(String text) {
        return removeBlank(text);
    }

    public static String clean(String text) {
        return removeBlank(text);
    }

    public static String formatPhone(String phone) {
        return removeBlank(phone);
    }

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with '*', e.g. the last
     * four digits of a phone number.
     */
    public static String maskRange(String text, int start, int end) {
        StringBuilder masked = new StringBuilder(text);
        for (int i = start; i < end; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    /**
     * Turns a description that may hold HTML markup into plain display text.
     */
    public static String formatContent(String content) {
        return Html.fromHtml(content).toString().trim();
    }
}
