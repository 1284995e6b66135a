/*
 * Keeps per-category search history names in the movie, mall or stock table of DBOpenHelper's
 * database. The type constant picks the table. A single shared instance wraps one DBOpenHelper.
 * Each method opens the database, runs its query, and closes it again before returning. An unknown
 * type does nothing: saving writes no row, loading returns an empty list, and deleting returns 0.
 */
package com.selratia.yjs.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SearchSqlHelper {
	public static final int MOVIE_TYPE = 1;
	public static final int MALL_TYPE = 2;
	public static final int STOCK_TYPE = 3;
	/**
	 * Static so that every caller of getInstance shares one open helper.
	 */
	private static DBOpenHelper dbHelper = null;
	private static SearchSqlHelper instance = null;
	private SearchSqlHelper(Context context){
		dbHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. Only the context from
	 * the first call is used, and later contexts are ignored.
	 */
	public synchronized static SearchSqlHelper getInstance(Context context){
		if(instance == null){
			instance = new SearchSqlHelper(context);
		}
		return instance;
	}
	
	//存数据
	public void saveName(String name,int type){
        // Looks up the exact name first. If no row matches, a new row is inserted; if one matches,
        // the name is rewritten with the same value, so saving an existing name adds no row.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (type) {
		case MOVIE_TYPE:
	        Cursor movieCursor = db.query("movie",new String[]{"name"},"name=?", new String[]{name}, null, null, null);
			if(movieCursor != null){
				if(!movieCursor.moveToNext()){
		        	ContentValues values = new ContentValues();
		            values.put("name", name);
		            db.insert("movie", null, values);
		        }else{
		        	ContentValues values = new ContentValues();
		            values.put("name", name);
		            db.update("movie", values, "name=?",new String[]{name});
		        }
			}
			movieCursor.close();
			break;
		case MALL_TYPE:
			Cursor mallCursor = db.query("mall",new String[]{"name"},"name=?", new String[]{name}, null, null, null);
			if(mallCursor != null){
				if(!mallCursor.moveToNext()){
		        	ContentValues values = new ContentValues();
		            values.put("name", name);
		            db.insert("mall", null, values);
		        }else{
		        	ContentValues values = new ContentValues();
		            values.put("name", name);
		            db.update("mall", values, "name=?",new String[]{name});
		        }
			}
			mallCursor.close();
			break;
		case STOCK_TYPE:
			Cursor stockCursor = db.query("stock",new String[]{"name"},"name=?", new String[]{name}, null, null, null);
			if(stockCursor != null){
				if(!stockCursor.moveToNext()){
		        	ContentValues values = new ContentValues();
		            values.put("name", name);
		            db.insert("stock", null, values);
		        }else{
		        	ContentValues values = new ContentValues();
		            values.put("name", name);
		            db.update("stock", values, "name=?",new String[]{name});
		        }
			}
			stockCursor.close();
			break;
		default:
			break;
		}
        // Closing here means the next call has the helper open the database again.
        db.close();
        
    }
	//取数据
	public ArrayList<String> loadNames(int type){
		Cursor cursor = null;
		ArrayList<String> names = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// No ORDER BY is given, so names come back in whatever order SQLite returns the rows.
		switch (type) {
		case MOVIE_TYPE:
			cursor = db.rawQuery("select * from movie", null);
			break;
		case MALL_TYPE:
			cursor = db.rawQuery("select * from mall", null);
			break;
		case STOCK_TYPE:
			cursor = db.rawQuery("select * from stock", null);
			break;
		default:
			break;
		}
        // The cursor stays null for an unknown type, which yields an empty list.
        if(cursor != null){
        	while (cursor.moveToNext()) {
        		names.add(cursor.getString(cursor.getColumnIndex("name")));
        	}
        	cursor.close();
        }
        
        db.close();
        return names;
	}
	//删除一条数据
	public int deleteName(String name,int type){
		int nums = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every row whose name matches exactly and returns the count reported by
		// SQLiteDatabase.delete.
		switch (type) {
		case MOVIE_TYPE:
			nums = db.delete("movie", "name=?", new String[]{name});
			break;
		case MALL_TYPE:
			nums = db.delete("mall", "name=?", new String[]{name});
			break;
		case STOCK_TYPE:
			nums = db.delete("stock", "name=?", new String[]{name});
			break;
		default:
			break;
		}
		db.close();
		return nums;
	}
	//清空所有记录
	public int deleteAll(int type){
		int nums = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (type) {
		case MOVIE_TYPE:
			// A null where clause removes all rows from the chosen table.
			nums = db.delete("movie", null, null);
			break;
		case MALL_TYPE:
			nums = db.delete("mall", null, null);
			break;
		case STOCK_TYPE:
			nums = db.delete("stock", null, null);
			break;
		default:
			break;
		}
		db.close();
		return nums;
	}
}
