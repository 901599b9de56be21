/*
 * Reads and writes the collected-stickers table and treats name as the key: adding checks for an
 * existing name first, while lookups, deletes and the full listing go by name or id. Each method
 * opens the database, runs its SQL and closes it before returning.
 */
package com.melvalia.cutie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.melvalia.cutie.bean.DB_StickerCollect;

import java.util.ArrayList;
import java.util.List;

public class StickerCollectDao extends BaseDao {

	public StickerCollectDao(Context context) {
		super(context);
	}

	/**
	 * Returns true only when a row was inserted; an existing name leaves the table unchanged and
	 * returns false.
	 */
	public boolean addCollect(String name, String path, String isvip) {
		boolean flag = false;
		Object[] objects = { name, path, isvip };
		openWDB();
		// String.valueOf turns a null name into the text null, which is matched literally here,
		// while the insert below binds a real NULL.
		String selectSql = "SELECT * FROM Funny_StickerCollect WHERE name="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(name));
		Cursor cursor = queryDB(selectSql);
		if (!cursor.moveToNext()) {
			String sql = "INSERT INTO Funny_StickerCollect (name,path,isvip) VALUES (?,?,?)";
			execSQL(sql, objects);
			flag = true;
		}
		closeDB();
		return flag;
	}

	public int getCount() {
		int count = 0;
		openWDB();
		String selectSql = "SELECT COUNT(*) FROM Funny_StickerCollect";
		Cursor cursor = queryDB(selectSql);

		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		closeDB();
		return count;
	}

	public void deleteCollect(String name) {
		Object[] objects = { name };
		openWDB();
		String sql = "DELETE FROM Funny_StickerCollect WHERE name=?";
		execSQL(sql, objects);
		closeDB();
	}

	/**
	 * Deletes at most one row, since id is the primary key.
	 */
	public void deleteCollect(int id) {
		Object[] objects = { id };
		openWDB();
		String sql = "DELETE FROM Funny_StickerCollect WHERE id=?";
		execSQL(sql, objects);
		closeDB();
	}

	public boolean isCollect(String name) {
		openWDB();
		String selectSql = "SELECT * FROM Funny_StickerCollect WHERE name="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(name));
		Cursor cursor = queryDB(selectSql);

		if (cursor.moveToNext()) {
			closeDB();
			return true;
		}
		closeDB();
		return false;
	}

	public List<DB_StickerCollect> getCollectList() {
		List<DB_StickerCollect> datas = new ArrayList<DB_StickerCollect>();
		openRDB();
		String selectSql = "SELECT * FROM Funny_StickerCollect";
		Cursor cursor = queryDB(selectSql);

		while (cursor.moveToNext()) {
			DB_StickerCollect db_StickerCollect = new DB_StickerCollect();
			// Indexes 0 to 3 follow the column order set in DBHelper.onCreate.
			db_StickerCollect.setId(cursor.getInt(0));
			db_StickerCollect.setName(cursor.getString(1));
			db_StickerCollect.setPath(cursor.getString(2));
			db_StickerCollect.setIsvip(cursor.getString(3));
			datas.add(db_StickerCollect);
		}

		if (cursor != null)
			cursor.close();
		closeDB();
		return datas;
	}
}
