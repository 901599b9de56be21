package com.melvalia.cutie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: each method opens the database (openWDB / openRDB), runs its SQL and closes it
 * again with closeDB.
 */
public class BaseDao {

	private DBHelper helper;
	protected SQLiteDatabase db;

	public BaseDao(Context context) {
		helper = new DBHelper(context);
	}

	protected void openWDB() {
		db = helper.getWritableDatabase();
	}

	protected void openRDB() {
		db = helper.getReadableDatabase();
	}

	protected Cursor queryDB(String sql) {
		return db.rawQuery(sql, null);
	}

	protected void execSQL(String sql) {
		db.execSQL(sql);
	}

	protected void execSQL(String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	protected void closeDB() {
		if (db != null) {
			db.close();
		}
	}
}
