/*
 * Text checks and clean-ups for user input. A mobile number is 11 digits starting with 1 and a
 * second digit from 3 to 9. removeBlank drops every whitespace character, so "138 0013 8000"
 * becomes "13800138000".
 */
package com.app.utils;

import android.text.Html;

import java.util.regex.Pattern;

public class RegularHelper {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static String removeBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * Turns a description that may hold HTML markup into plain display text.
     */
    public static String formatContent(String content) {
        return Html.fromHtml(content).toString().trim();
    }
}
