/*
 * Manages two parallel download tables keyed by the sticker column, one for static sticker sets
 * and one for GIF sets. Adding inserts a row only when that sticker is absent. A weight column
 * orders the lists, and helpers read the highest weight, read one set's weight or swap the weights
 * of two sets. The list readers return rows by descending weight, and a failed read of the static
 * list drops and rebuilds the collect and static download tables.
 */
package com.melvalia.cutie.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.melvalia.cutie.bean.DB_StickerDownload;
import com.melvalia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerDownloadDao extends BaseDao {

	public StickerDownloadDao(Context context) {
		super(context);
	}

	/**
	 * Returns nothing: when the sticker is already present, its old row is kept and the call does
	 * nothing.
	 */
	public void addSticker(String sticker, boolean isDownload, int count,
			String path, String stickers_name, int stickers_weight,
			int type_id, String stickers_name_tc, String stickers_name_en,
			String copyright, String website, String isvip) {
		int _isdownload;
		// The flag is stored as 1 or 0, and the readers treat only 1 as downloaded.
		if (isDownload)
			_isdownload = 1;
		else
			_isdownload = 0;
		// The order of these values must match the twelve columns and placeholders in the INSERT
		// below.
		Object[] objects = { sticker, _isdownload, count, path, stickers_name,
				stickers_weight, type_id, stickers_name_tc, stickers_name_en,
				copyright, website, isvip };
		openWDB();
		String selectSql = "SELECT * FROM Funny_StickerDownload WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sticker));
		Cursor cursor = queryDB(selectSql);
		if (!cursor.moveToNext()) {
			String sql = "INSERT INTO Funny_StickerDownload (sticker,isdownload,count,path,stickers_name,stickers_weight,type_id,stickers_name_tc,stickers_name_en,copyright,website,isvip) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
			execSQL(sql, objects);
		}
		closeDB();
	}

	/**
	 * Works like addSticker but on the GIF table, binding iconPath to the icon column before isvip
	 * for thirteen values in all.
	 */
	public void addGIFSticker(String sticker, boolean isDownload, int count,
			String path, String stickers_name, int stickers_weight,
			int type_id, String stickers_name_tc, String stickers_name_en,
			String copyright, String website, String iconPath, String isvip) {
		int _isdownload;
		if (isDownload)
			_isdownload = 1;
		else
			_isdownload = 0;
		Object[] objects = { sticker, _isdownload, count, path, stickers_name,
				stickers_weight, type_id, stickers_name_tc, stickers_name_en,
				copyright, website, iconPath, isvip };
		openWDB();
		String selectSql = "SELECT * FROM Funny_Sticker_gif_Download WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sticker));
		Cursor cursor = queryDB(selectSql);
		if (!cursor.moveToNext()) {
			String sql = "INSERT INTO Funny_Sticker_gif_Download (sticker,isdownload,count,path,stickers_name,stickers_weight,type_id,stickers_name_tc,stickers_name_en,copyright,website,icon,isvip) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			execSQL(sql, objects);
		}
		closeDB();
	}

	/**
	 * Swaps the weights of two GIF sets. Example: if stickers1 has weight 5 and stickers2 has
	 * weight 9, they end at 9 and 5. A name with no row reads as 0, so swapping with it sets the
	 * other set to 0. If a name matches several rows, the last row read supplies its weight.
	 */
	public void swicthGIFWight(String stickers1, String stickers2) {
		openWDB();
		int stickers_weight1 = 0;
		int stickers_weight2 = 0;
		String sql = "SELECT stickers_weight FROM Funny_Sticker_gif_Download WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers1));
		Cursor cursor = queryDB(sql);
		while (cursor.moveToNext()) {
			stickers_weight1 = cursor.getInt(0);
		}

		sql = "SELECT stickers_weight FROM Funny_Sticker_gif_Download WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers2));
		cursor = queryDB(sql);
		while (cursor.moveToNext()) {
			stickers_weight2 = cursor.getInt(0);
		}

		// Both weights are read before either update, so the second update still uses the original
		// value. The quoted number is stored as an integer because of the column's INTEGER
		// affinity.
		sql = "UPDATE Funny_Sticker_gif_Download set stickers_weight ='"
				+ stickers_weight1 + "' where sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers2));
		execSQL(sql);

		sql = "UPDATE Funny_Sticker_gif_Download set stickers_weight ='"
				+ stickers_weight2 + "' where sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers1));
		execSQL(sql);

		closeDB();
	}

	/**
	 * Removes every row with that sticker value.
	 */
	public void removeGIFSticker(String sticker) {
		openWDB();
		String sql = "delete from Funny_Sticker_gif_Download WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sticker));
		execSQL(sql);
		closeDB();
	}

	/**
	 * The first row of the descending sort holds the highest weight; an empty table gives 0.
	 */
	public int getMaxGIFWeight() {
		int weight = 0;
		openWDB();
		String selectSql = "SELECT stickers_weight FROM Funny_Sticker_gif_Download order by stickers_weight desc";
		Cursor cursor = queryDB(selectSql);
		if (cursor.moveToNext()) {
			weight = cursor.getInt(0);
			LogUtils.i("Funny_StickerDownloa最大权重===" + weight);
		}
		closeDB();
		return weight;
	}

	/**
	 * Returns false both when no row exists and when isdownload holds anything other than 1.
	 */
	public boolean isGIFDownload(String sticker) {
		boolean isDownload = false;
		openRDB();

		String selectSql = "SELECT isdownload FROM Funny_Sticker_gif_Download WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sticker));
		Cursor cursor = queryDB(selectSql);
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) == 1)
				isDownload = true;
			closeDB();
			return isDownload;
		}
		closeDB();
		return isDownload;
	}

	/**
	 * Counts only the static download table, not the GIF one.
	 */
	public int getCount() {
		int count = 0;
		openWDB();
		String selectSql = "SELECT COUNT(*) FROM Funny_StickerDownload";
		Cursor cursor = queryDB(selectSql);
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
			LogUtils.i("Funny_StickerDownload数据库记录数===" + count);
		}
		closeDB();
		return count;
	}

	/**
	 * Static-table counterpart of getMaxGIFWeight, returning 0 when the table is empty.
	 */
	public int getMaxWeight() {
		int weight = 0;
		openWDB();
		String selectSql = "SELECT stickers_weight FROM Funny_StickerDownload order by stickers_weight desc";
		Cursor cursor = queryDB(selectSql);
		if (cursor.moveToNext()) {
			weight = cursor.getInt(0);
			LogUtils.i("Funny_StickerDownloa最大权重===" + weight);
		}
		closeDB();
		return weight;
	}

	/**
	 * Looks in the GIF table and matches prefix against the sticker column; a missing row gives 0.
	 */
	public int getWeightFromPrefix(String prefix) {
		int weight = 0;
		openWDB();
		String selectSql = "SELECT stickers_weight FROM Funny_Sticker_gif_Download WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(prefix));
		Cursor cursor = queryDB(selectSql);
		if (cursor.moveToNext()) {
			weight = cursor.getInt(0);
		}
		closeDB();
		return weight;
	}

	/**
	 * Static-table version of swicthGIFWight, with the same read-both-then-update order and the
	 * same 0 for a missing name.
	 */
	public void swicthWight(String stickers1, String stickers2) {
		openWDB();
		int stickers_weight1 = 0;
		int stickers_weight2 = 0;
		String sql = "SELECT stickers_weight FROM Funny_StickerDownload WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers1));
		Cursor cursor = queryDB(sql);
		while (cursor.moveToNext()) {
			stickers_weight1 = cursor.getInt(0);
		}

		sql = "SELECT stickers_weight FROM Funny_StickerDownload WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers2));
		cursor = queryDB(sql);
		while (cursor.moveToNext()) {
			stickers_weight2 = cursor.getInt(0);
		}

		sql = "UPDATE Funny_StickerDownload set stickers_weight ='"
				+ stickers_weight1 + "' where sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers2));
		execSQL(sql);

		sql = "UPDATE Funny_StickerDownload set stickers_weight ='"
				+ stickers_weight2 + "' where sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(stickers1));
		execSQL(sql);

		closeDB();
	}

	/**
	 * Static-table counterpart of isGIFDownload.
	 */
	public boolean isDownload(String sticker) {
		boolean isDownload = false;
		openRDB();

		String selectSql = "SELECT isdownload FROM Funny_StickerDownload WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sticker));
		Cursor cursor = queryDB(selectSql);
		if (cursor.moveToNext()) {
			if (cursor.getInt(0) == 1)
				isDownload = true;
			closeDB();
			return isDownload;
		}
		closeDB();
		return isDownload;
	}

	/**
	 * Removes every row with that sticker value from the static table.
	 */
	public void removeSticker(String sticker) {
		openWDB();
		String sql = "delete from Funny_StickerDownload WHERE sticker="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(sticker));
		execSQL(sql);
		closeDB();
	}

	public List<DB_StickerDownload> getDownloadList() {
		List<DB_StickerDownload> datas = new ArrayList<DB_StickerDownload>();
		openRDB();
		try {
			// Returns the highest weight first, the order that the weight helpers arrange.
			String selectSql = "SELECT * FROM Funny_StickerDownload order by stickers_weight desc";
			Cursor cursor = queryDB(selectSql);
			while (cursor.moveToNext()) {
				DB_StickerDownload db_stickerDownload = new DB_StickerDownload();
				// Indexes follow DBHelper.onCreate: the sticker column at 1 goes to setName,
				// stickers_name at 5 goes to setSticker_name, and isvip is at 12.
				db_stickerDownload.setId(cursor.getInt(0));
				db_stickerDownload.setName(cursor.getString(1));
				boolean isDownload = false;
				if (cursor.getInt(2) == 1)
					isDownload = true;
				db_stickerDownload.setDownload(isDownload);
				db_stickerDownload.setCount(cursor.getInt(3));
				db_stickerDownload.setPath(cursor.getString(4));
				db_stickerDownload.setSticker_name(cursor.getString(5));
				db_stickerDownload.setStickers_weight(cursor.getInt(6));
				db_stickerDownload.setType_id(cursor.getInt(7));
				db_stickerDownload.setStickers_name_tc(cursor.getString(8));
				db_stickerDownload.setStickers_name_en(cursor.getString(9));
				db_stickerDownload.setCopyright(cursor.getString(10));
				db_stickerDownload.setWebsite(cursor.getString(11));
				db_stickerDownload.setIsVip(cursor.getString(12));
				datas.add(db_stickerDownload);
			}
			if (cursor != null)
				cursor.close();
			closeDB();
		} catch (Exception e) {
			// Any exception while reading drops and recreates both the collect table and the
			// static download table, which empties them; the rows read before the failure are
			// still returned.
			execSQL("DROP TABLE Funny_StickerCollect");
			execSQL("DROP TABLE Funny_StickerDownload");
			// rebuilt as DBHelper.onCreate makes them, isvip included
			String table1Sql = "CREATE TABLE Funny_StickerCollect (id INTEGER PRIMARY KEY autoincrement,name varchar(100),path varchar(200),isvip VARCHAR(100))";
			execSQL(table1Sql);
			String table2Sql = "CREATE TABLE Funny_StickerDownload (id INTEGER PRIMARY KEY autoincrement,sticker VARCHAR(100), isdownload INTEGER,count INTEGER,path VARCHAR(200), stickers_name VARCHAR(100), stickers_weight INTEGER, type_id INTEGER, stickers_name_tc VARCHAR(100), stickers_name_en VARCHAR(100), copyright VARCHAR(100), website VARCHAR(100), isvip VARCHAR(100))";
			execSQL(table2Sql);
		}

		return datas;
	}

	/**
	 * Reads the GIF table the same way, with icon at 12 and isvip at 13. An exception here is
	 * swallowed and the rows read so far are returned, with no tables touched.
	 */
	public List<DB_StickerGIFDownload> getGIFDownloadList() {
		List<DB_StickerGIFDownload> datas = new ArrayList<DB_StickerGIFDownload>();
		openRDB();
		try {
			String selectSql = "SELECT * FROM Funny_Sticker_gif_Download order by stickers_weight desc";
			Cursor cursor = queryDB(selectSql);
			while (cursor.moveToNext()) {
				DB_StickerGIFDownload db_stickerDownload = new DB_StickerGIFDownload();
				db_stickerDownload.setId(cursor.getInt(0));
				db_stickerDownload.setName(cursor.getString(1));
				boolean isDownload = false;
				if (cursor.getInt(2) == 1)
					isDownload = true;
				db_stickerDownload.setDownload(isDownload);
				db_stickerDownload.setCount(cursor.getInt(3));
				db_stickerDownload.setPath(cursor.getString(4));
				db_stickerDownload.setSticker_name(cursor.getString(5));
				db_stickerDownload.setStickers_weight(cursor.getInt(6));
				db_stickerDownload.setType_id(cursor.getInt(7));
				db_stickerDownload.setStickers_name_tc(cursor.getString(8));
				db_stickerDownload.setStickers_name_en(cursor.getString(9));
				db_stickerDownload.setCopyright(cursor.getString(10));
				db_stickerDownload.setWebsite(cursor.getString(11));
				db_stickerDownload.setIcon(cursor.getString(12));
				db_stickerDownload.setIsvip(cursor.getString(13));
				datas.add(db_stickerDownload);
			}
			if (cursor != null)
				cursor.close();
			closeDB();
		} catch (Exception e) {
		}

		return datas;
	}
}
