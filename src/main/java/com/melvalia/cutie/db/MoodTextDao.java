/*
 * Stores the user's own mood texts. Each method opens the database, runs one statement and closes
 * it again, so calls never share an open connection.
 */
package com.melvalia.cutie.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * The user's own mood texts (Funny_MoodText), newest first.
 */
public class MoodTextDao extends BaseDao {

	public MoodTextDao(Context context) {
		super(context);
	}

	public void addMoodText(String moodtext) {
		openWDB();
		execSQL("INSERT INTO Funny_MoodText (moodtext) VALUES (?)", new Object[] { moodtext });
		closeDB();
	}

	public void deleteMoodText(String moodtext) {
		openWDB();
		// Removes every row with exactly this text, so duplicates added earlier all go at once.
		execSQL("DELETE FROM Funny_MoodText WHERE moodtext=?", new Object[] { moodtext });
		closeDB();
	}

	public ArrayList<String> getMoodTextList() {
		ArrayList<String> list = new ArrayList<String>();
		openRDB();
		Cursor cursor = queryDB("SELECT moodtext FROM Funny_MoodText ORDER BY id DESC");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		// The cursor is closed before the database, and the list holds plain strings that outlive
		// both.
		cursor.close();
		closeDB();
		return list;
	}
}
