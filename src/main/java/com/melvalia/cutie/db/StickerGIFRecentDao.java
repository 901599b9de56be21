/*
 * Keeps a list of recently used GIFs in Funny_StickerGIF_recent, keyed by prefix. Adding a prefix
 * that is already present deletes and reinserts it, so its autoincrement id becomes the highest.
 * The listing returns the eight highest ids and deletes rows whose local file is gone. Other
 * methods count, test or delete by prefix, by id or all at once.
 */
package com.melvalia.cutie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.melvalia.cutie.bean.DB_StickerCollect;
import com.melvalia.library.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGIFRecentDao extends BaseDao {

	public StickerGIFRecentDao(Context context) {
		super(context);
	}

	/**
	 * Returns true only for a first insert; re-adding an existing prefix moves it to the top but
	 * returns false.
	 */
	public boolean addCollect(String name, String path, String isvip) {
		// Runs before openWDB because getCount opens and closes the database on its own.
		LogUtils.i("count===" + getCount());
		boolean flag = false;
		Object[] objects = { name, path, isvip };
		openWDB();
		String selectSql = "SELECT * FROM Funny_StickerGIF_recent WHERE prefix="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(name));
		Cursor cursor = queryDB(selectSql);
		boolean found = cursor.moveToNext();
		cursor.close();
		if (!found) {
			String sql = "INSERT INTO Funny_StickerGIF_recent (prefix,path,isvip) VALUES (?,?,?)";
			execSQL(sql, objects);
			flag = true;
			closeDB();
			return flag;
		} else {
			// Re-insert so the entry moves to the most recent position
			String sql = "DELETE FROM Funny_StickerGIF_recent WHERE prefix="
					+ DatabaseUtils.sqlEscapeString(String.valueOf(name));
			execSQL(sql);
			// Example: with ids 1 to 5, re-adding the prefix at id 2 removes that row and inserts
			// id 6, which is now first in the list.
			sql = "INSERT INTO Funny_StickerGIF_recent (prefix,path,isvip) VALUES (?,?,?)";
			execSQL(sql, objects);
		}
		closeDB();
		return flag;
	}

	public int getCount() {
		int count = 0;
		openWDB();
		String selectSql = "SELECT COUNT(*) FROM Funny_StickerGIF_recent";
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
		String sql = "DELETE FROM Funny_StickerGIF_recent WHERE prefix=?";
		execSQL(sql, objects);
		closeDB();
	}

	/**
	 * Empties the table, and any exception is ignored.
	 */
	public void deleteAll() {
		try {
			openRDB();
			String sql = "DELETE FROM Funny_StickerGIF_recent";
			execSQL(sql);
			closeDB();
		} catch (Exception e) {
		}
	}

	public void deleteCollect(int id) {
		Object[] objects = { id };
		openWDB();
		String sql = "DELETE FROM Funny_StickerGIF_recent WHERE id=?";
		execSQL(sql, objects);
		closeDB();
	}

	public boolean isCollect(String name) {
		openWDB();
		String selectSql = "SELECT * FROM Funny_StickerGIF_recent WHERE prefix="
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
		String selectSql = "SELECT * FROM Funny_StickerGIF_recent ORDER BY id DESC limit 8";
		Cursor cursor = queryDB(selectSql);

		while (cursor.moveToNext()) {
			String filePath = cursor.getString(2);
			// Drops the first seven characters of the stored path before the file check; a stored
			// path shorter than seven characters throws here.
			filePath = filePath.substring(7, filePath.length());
			File file = new File(filePath);
			// Drop entries whose local file no longer exists
			if (!file.exists() && filePath.contains("/")) {
				String sql = "DELETE FROM Funny_StickerGIF_recent WHERE path=?";
				Object[] objects = { cursor.getString(2) };
				execSQL(sql, objects);
				continue;
			}
			DB_StickerCollect db_StickerCollect = new DB_StickerCollect();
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
