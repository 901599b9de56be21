/*
 * Creates and migrates the app's SQLite database at schema version 6. onCreate builds six tables
 * for collected stickers, static and GIF downloads, mood text, paths and recent GIFs, and it seeds
 * the mood table with two rows. onUpgrade adds the isvip column to the four sticker tables when
 * moving to version 6.
 */
package com.melvalia.cutie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// Version 6 is the value onUpgrade checks for, and that branch runs only when newVersion
		// equals 6, so this number and that check must change together.
		super(context, "DB_NAME", null, 6);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The DAOs read rows by index 0 to 3, so they rely on the column order id, name, path,
		// isvip.
		String table1Sql = "CREATE TABLE Funny_StickerCollect (id INTEGER PRIMARY KEY autoincrement,name varchar(100),path varchar(200),isvip VARCHAR(100))";
		db.execSQL(table1Sql);
		// The DAO list reader maps indexes 0 to 12 in exactly this order, ending with isvip at 12.
		String table2Sql = "CREATE TABLE Funny_StickerDownload (id INTEGER PRIMARY KEY autoincrement,sticker VARCHAR(100), isdownload INTEGER,count INTEGER,path VARCHAR(200), stickers_name VARCHAR(100), stickers_weight INTEGER, type_id INTEGER, stickers_name_tc VARCHAR(100), stickers_name_en VARCHAR(100), copyright VARCHAR(100), website VARCHAR(100), isvip VARCHAR(100))";
		db.execSQL(table2Sql);
		String table3Sql = "CREATE TABLE Funny_MoodText (id INTEGER PRIMARY KEY autoincrement,moodtext VARCHAR(100))";
		db.execSQL(table3Sql);
		String insertSql = "INSERT INTO Funny_MoodText (moodtext) VALUES ('创作后的心情文字将会出现在这里')";
		db.execSQL(insertSql);
		String insertSql1 = "INSERT INTO Funny_MoodText (moodtext) VALUES ('长按可以删除这条心情')";
		db.execSQL(insertSql1);
		String table4Sql = "CREATE TABLE Funny_SlimPath (id INTEGER PRIMARY KEY autoincrement,path VARCHAR(200))";
		db.execSQL(table4Sql);
		String table5Sql = "CREATE TABLE Funny_StickerGIF_recent (id INTEGER PRIMARY KEY autoincrement, prefix varchar(100),path varchar(200),isvip VARCHAR(100))";
		db.execSQL(table5Sql);
		// Same layout as Funny_StickerDownload except that icon comes before isvip, so isvip sits
		// at index 13 here.
		String table6Sql = "CREATE TABLE Funny_Sticker_gif_Download (id INTEGER PRIMARY KEY autoincrement,sticker VARCHAR(100), isdownload INTEGER,count INTEGER,path VARCHAR(200), stickers_name VARCHAR(100), stickers_weight INTEGER, type_id INTEGER, stickers_name_tc VARCHAR(100), stickers_name_en VARCHAR(100), copyright VARCHAR(100), website VARCHAR(100), icon VARCHAR(100),isvip VARCHAR(100))";
		db.execSQL(table6Sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 6) {
			String table6Sql;
			// Each ALTER has its own try: a failure, such as a column already present, skips only
			// that one.
			table6Sql = "Alter table Funny_Sticker_gif_Download add column isvip VARCHAR(100)";
			try { db.execSQL(table6Sql); } catch (Exception e) { }

			table6Sql = "Alter table Funny_StickerGIF_recent add column isvip VARCHAR(100)";
			try { db.execSQL(table6Sql); } catch (Exception e) { }
			table6Sql = "Alter table Funny_StickerCollect add column isvip VARCHAR(100)";
			try { db.execSQL(table6Sql); } catch (Exception e) { }
			table6Sql = "Alter table Funny_StickerDownload add column isvip VARCHAR(100)";
			try { db.execSQL(table6Sql); } catch (Exception e) { }
		}
	}
}
