/*
 * Caches the signed-in user's profile and tokens in static fields backed by the "user" preferences
 * file. Getters fill a field from preferences only while it is null (or -1 for ints), and string
 * setters ignore blank input before updating both the field and storage. init must be called
 * before any getter or setter, since both go through the preferences it opens. clear resets
 * everything except the isFirst flag.
 */
package com.selratia.yjs.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserManager {

    private static Context context;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static String nickName;
    private static String headerImg;
    private static String token;
    private static String xdyToken;
    private static String phone;
    private static String province;
    private static String city;
    private static String address;
    private static String userId;

    private static String xdyUserId;
    /**
     * For the int fields, -1 marks a value not yet loaded or reset by clear.
     */
    private static int certificate = -1;

    private static int isFirst = -1;

    private static int sex = -1;

    private static int age = -1;

    public static void init(Context context) {
        UserManager.context = context;
        prefs = UserManager.context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static String getNickName() {
        if (nickName == null) {
            nickName = prefs.getString("nickName", "");
        }
        return nickName;
    }

    /**
     * Blank means empty, null, or the literal text "null" in any case; such values leave the
     * stored name untouched. The other string setters use the same rule.
     */
    public static void setNickName(String nickName) {
        if (!isBlank(nickName)) {
            UserManager.nickName = nickName;
            editor.putString("nickName", nickName).commit();
        }
    }

    public static String getHeaderImg() {
        if (headerImg == null) {
            headerImg = prefs.getString("headerImg", "");
        }
        return headerImg;
    }

    public static void setHeaderImg(String headerImg) {
        if (!isBlank(headerImg)) {
            UserManager.headerImg = headerImg;
            editor.putString("headerImg", headerImg).commit();
        }
    }

    public static String getToken() {
        if (token == null) {
            token = prefs.getString("token", "");
        }
        return token;
    }

    public static void setToken(String token) {
        if (!isBlank(token)) {
            UserManager.token = token;
            editor.putString("token", token).commit();
        }
    }

    public static String getXdyToken() {
        if (xdyToken == null) {
            xdyToken = prefs.getString("xdy_token", "");
        }
        return xdyToken;
    }

    public static void setXdyToken(String xdyToken) {
        if (!isBlank(xdyToken)) {
            UserManager.xdyToken = xdyToken;
            editor.putString("xdy_token", xdyToken).commit();
        }
    }

    /**
     * Keeps sex in memory only, mapping any value other than 0 or 1 to -1.
     */
    public static void setSex(int sex) {
        if (sex == 0) {
            UserManager.sex = 0;
        } else if (sex == 1) {
            UserManager.sex = 1;

        } else {
            UserManager.sex = -1;
        }
    }

    /**
     * Stores the age as given, with no range check, both in memory and in preferences.
     */
    public static void setAge(int age) {
        UserManager.age = age;
        editor.putInt("age", age).commit();
    }

    public static String getPhone() {
        if (phone == null) {
            phone = prefs.getString("phone", "");
        }
        return phone;
    }

    public static void setPhone(String phone) {
        if (!isBlank(phone)) {
            UserManager.phone = phone;
            editor.putString("phone", phone).commit();
        }
    }

    public static String getProvince() {
        if (province == null) {
            // The stored value is trimmed on load, but setProvince caches and saves exactly what
            // it is given. getCity and getAddress follow the same pattern.
            province = prefs.getString("province", "").trim();
        }
        return province;
    }

    public static void setProvince(String province) {
        if (!isBlank(province)) {
            UserManager.province = province;
            editor.putString("province", province).commit();
        }
    }

    public static String getCity() {
        if (city == null) {
            city = prefs.getString("city", "").trim();
        }
        return city;
    }

    public static void setCity(String city) {
        if (!isBlank(city)) {
            UserManager.city = city;
            editor.putString("city", city).commit();
        }
    }

    public static String getAddress() {
        if (address == null) {
            address = prefs.getString("address", "").trim();
        }
        return address;
    }

    public static void setAddress(String address) {
        if (!isBlank(address)) {

            UserManager.address = address;
            editor.putString("address", address).commit();
        }
    }

    public static String getUserId() {
        if (userId == null) {
            userId = prefs.getString("userId", "");
        }
        return userId;
    }

    public static void setUserId(String userId) {
        if (!isBlank(userId)) {
            UserManager.userId = userId;
            editor.putString("userId", userId).commit();
        }
    }

    public static String getXdyUserId() {
        if (xdyUserId == null) {
            xdyUserId = prefs.getString("xdy_user_id", "");
        }
        return xdyUserId;
    }

    public static void setXdyUserId(String xdyUserId) {
        if (!isBlank(xdyUserId)) {
            UserManager.xdyUserId = xdyUserId;
            editor.putString("xdy_user_id", xdyUserId).commit();
        }
    }

    public static void setCertificate(int certificate) {
        UserManager.certificate = certificate;
        editor.putInt("user_certificate", certificate).commit();

    }

    public static int getCertificate() {
        // A missing key loads as 0, so the result is -1 only after an explicit setCertificate(-1).
        if (certificate == -1) {
            certificate = prefs.getInt("user_certificate", 0);
        }
        return certificate;
    }

    /**
     * Clears every cached field and all stored keys except isFirst. isFirst is read before the
     * editor clears storage, falling back to the in-memory value, and written back afterwards;
     * reversing these steps would lose it.
     */
    public static void clear() {
        nickName = null;
        headerImg = null;
        token = null;
        xdyToken = null;
        phone = null;
        province = null;
        city = null;
        address = null;
        userId = null;
        xdyUserId = null;
        certificate = -1;
        sex = -1;
        age = -1;
        isFirst = prefs.getInt("isFirst", isFirst);
        editor.clear().commit();
        editor.putInt("isFirst", isFirst).commit();
    }

    /**
     * Logged in means a non-empty token, read from preferences on first use.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    private static boolean isBlank(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

}
