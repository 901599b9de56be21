package com.melvalia.cutie.db;

import android.content.Context;
import android.database.Cursor;

/**
 * Paths of the photos already slimmed (Funny_SlimPath), so that they are not compressed twice.
 */
public class SlimPathDao extends BaseDao {

	public SlimPathDao(Context context) {
		super(context);
	}

	public void addSlimPath(String path) {
		openWDB();
		execSQL("INSERT INTO Funny_SlimPath (path) VALUES (?)", new Object[] { path });
		closeDB();
	}

	public boolean exist(String path) {
		openRDB();
		Cursor cursor = db.rawQuery("SELECT id FROM Funny_SlimPath WHERE path=?", new String[] { path });
		boolean exist = cursor.moveToNext();
		cursor.close();
		closeDB();
		return exist;
	}
}
