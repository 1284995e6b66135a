/*
 * Copies a bundled SQLite file of provinces, cities and districts from the app's raw resources
 * into the app data directory, then reads code and name rows from it as Area lists. copyDatabase
 * must run first, because it alone sets the static dbFile that every query method opens. Each
 * query opens the database, walks a cursor into a new list, closes the database and returns it.
 * Any exception during a query makes it return null instead of throwing.
 */
package com.selratia.yjs.ui.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.selratia.yjs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDBHelper {

    /**
     * Shared by all query methods and assigned only in copyDatabase, so it stays null until that
     * has been called at least once.
     */
    private static File dbFile;

    /**
     * 获得数据库资源的路径
     */
    public static final String appDataPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/com.selratia.yjs";

    /**
     * Table names used by getProvinces, getCities and getDistricts; the city and district tables
     * also need a pcode column for the parent filter.
     */
    private static String provinceTable = "province";
    private static String cityTable = "city";
    private static String districtTable = "district";

    /**
     * 将数据库文件复制到应用数据目录（已存在时不复制）
     */
    public static void copyDatabase(Context context) {

        dbFile = new File(appDataPath + "/city.db");

        // An existing file is never overwritten, so a changed raw resource does not replace a copy
        // made on an earlier run.
        if (!dbFile.exists()) {
            int length;
            byte[] buffer = new byte[1024];
            InputStream in = context.getResources().openRawResource(R.raw.city);

            try {
                FileOutputStream out = new FileOutputStream(appDataPath + "/city.db");

                // Copies in 1024-byte chunks until read reports end of stream (-1) or a
                // zero-length read.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                    out.flush();
                }

                out.close();
                in.close();

            } catch (Exception e) {
                // Failures are only printed; dbFile has already been set to the target path either
                // way.
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取市级信息
     *
     * @param pCode 省级Code
     */
    public static ArrayList<Area> getCities(String pCode) {

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = null;
        ArrayList<Area> list = new ArrayList<>();

        try {
            // A null parent code returns every city, and each Area then carries null as its parent
            // code.
            if (pCode == null) {
                cursor = db.query(cityTable, new String[]{"code", "name"}, null, null, null, null, null);
            } else {
                cursor = db.query(cityTable, new String[]{"code", "name"}, "pcode=?", new String[]{pCode}, null, null, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(new Area(cursor.getString(cursor.getColumnIndex("code")),
                            cursor.getString(cursor.getColumnIndex("name")).trim(), pCode));
                }
            }
        } catch (Exception e) {
            // Null signals a failed query, as opposed to an empty list for a parent with no
            // cities.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * 获取所有省级信息
     */
    public static ArrayList<Area> getProvinces() {

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = null;
        ArrayList<Area> list = new ArrayList<>();

        try {
            cursor = db.query(provinceTable, new String[]{"code", "name"}, null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Province codes are trimmed here, while city and district codes are passed on
                    // exactly as stored.
                    list.add(new Area(cursor.getString(cursor.getColumnIndex("code")).trim(),
                            cursor.getString(cursor.getColumnIndex("name")).trim(), null));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    /**
     * 获取地区信息
     *
     * @param pCode 市级Code
     */
    public static ArrayList<Area> getDistricts(String pCode) {

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Cursor cursor = null;
        ArrayList<Area> list = new ArrayList<>();

        try {
            // Same parent filter as getCities: null lists all districts, otherwise only rows whose
            // pcode equals the given city code.
            if (pCode == null) {
                cursor = db.query(districtTable, new String[]{"code", "name"}, null, null, null, null, null);
            } else {
                cursor = db.query(districtTable, new String[]{"code", "name"}, "pcode=?", new String[]{pCode}, null, null, null);
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(new Area(cursor.getString(cursor.getColumnIndex("code")),
                            cursor.getString(cursor.getColumnIndex("name")).trim(), pCode));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }
}
