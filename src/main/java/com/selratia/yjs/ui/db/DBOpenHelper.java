/*
 * Opens the SQLite file save.db at schema version 1. When the file is first created, it builds
 * three tables of the same shape, movie, mall and stock, each with an autoincrement _id and a
 * required name column declared varchar(20).
 */
package com.selratia.yjs.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "save.db", null, 1);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so changing these
		// statements leaves existing installs unchanged unless the version passed to super is
		// raised.
		db.execSQL("create table movie (_id integer primary key autoincrement,name varchar(20) not null)");
		db.execSQL("create table mall (_id integer primary key autoincrement,name varchar(20) not null)"); 
		db.execSQL("create table stock (_id integer primary key autoincrement,name varchar(20) not null)"); 
	}

}
