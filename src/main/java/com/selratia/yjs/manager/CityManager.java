/*
 * Holds the app's city data as static, lazily loaded lists: recently chosen cities persisted as
 * Gson JSON in the "city_pre" preferences, plus hot and full city lists parsed from JSON assets.
 * init must run before any call, since preferences, the editor and asset access all come from the
 * context it stores. Each list is read at most once on success and then served from memory.
 */
package com.selratia.yjs.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratia.yjs.data.entity.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityManager {

    private static Context context;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private static List<City> historyCities;
    private static List<City> allCities;
    private static List<City> hotCities;

    private static String cityName;

    public static void init(Context context) {
        CityManager.context = context;
        prefs = context.getSharedPreferences("city_pre",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns null, not an empty list, while nothing has been saved; the parsed list is cached and
     * then changed in place by addHistoryCity.
     */
    public static List<City> getHistoryCities() {
        if (historyCities == null) {
            String json = prefs.getString("history_city", "");
            if (!TextUtils.isEmpty(json)) {
                historyCities = new Gson().fromJson(json,
                        new TypeToken<List<City>>() {
                        }.getType());
            }
        }
        return historyCities;
    }

    /**
     * Skips a city whose cityName matches an entry already present, so the history keeps no
     * duplicate names. Once it holds 20 entries the oldest, at index 0, is dropped before
     * appending; e.g. with 20 saved, adding a 21st leaves 20 with the newest last. The whole list
     * is then rewritten as JSON.
     */
    public static void addHistoryCity(City city) {
        if (getHistoryCities() == null) {
            historyCities = new ArrayList<City>();
        }

        for (City c : historyCities) {
            if (c.cityName.equals(city.cityName)) {
                return;
            }
        }

        if (historyCities.size() >= 20) {
            historyCities.remove(0);
            historyCities.add(city);
        } else {
            historyCities.add(city);
        }

        editor.putString("history_city", new Gson().toJson(historyCities))
                .commit();
    }

    /**
     * Reads the "hot_city" asset line by line into one string and parses it as a City list. On an
     * IOException the field stays null, so null is returned and the next call tries again.
     */
    public static List<City> getHotCities() {
        if (hotCities == null) {
            InputStream is = null;
            AssetManager am = context.getAssets();
            try {
                is = am.open("hot_city");
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                while (line != null) {
                    // Lines are joined with no separator, which is harmless for JSON whose line
                    // breaks are only whitespace.
                    sb.append(line);
                    line = br.readLine();
                }
                hotCities = new Gson().fromJson(sb.toString(),
                        new TypeToken<List<City>>() {
                        }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return hotCities;

    }

    /**
     * Same loading scheme as getHotCities, reading the "citys" asset into allCities.
     */
    public static List<City> getAllCities() {
        if (allCities == null) {
            InputStream is = null;
            AssetManager am = context.getAssets();
            try {
                is = am.open("citys");
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();
                while (line != null) {
                    sb.append(line);
                    line = br.readLine();
                }
                allCities = new Gson().fromJson(sb.toString(),
                        new TypeToken<List<City>>() {
                        }.getType());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return allCities;
    }

    /**
     * Loaded from preferences once, empty string by default, then cached.
     */
    public static String getCityName() {
        if (cityName == null) {
            cityName = prefs.getString("city_name", "");
        }
        return cityName;
    }

    /**
     * Null, empty and the literal text "null" in any case are ignored, leaving the cached and
     * saved name unchanged.
     */
    public static void setCityName(String cityName) {
        if (cityName != null && !cityName.equalsIgnoreCase("null") && !TextUtils.isEmpty(cityName)){
            CityManager.cityName = cityName;
            editor.putString("city_name", cityName).commit();
        }
    }


}
