/*
 * Writes an older sticker database by hand, with its tables, a single row and a version number,
 * and closes it. It then lets StickerDownloadDao open the file and checks which rows remain and
 * whether an isvip value can be stored and read back.
 */
package com.melvalia.cutie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The sticker tables of an older database: the upgrade to version 6 and the download list's rebuild */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    /**
     * The download table as an older release created it: the GIF download table's columns without
     * icon and isvip.
     */
    private static final String DOWNLOAD = "CREATE TABLE Funny_StickerDownload (id INTEGER PRIMARY KEY autoincrement,sticker VARCHAR(100), isdownload INTEGER,count INTEGER,path VARCHAR(200), stickers_name VARCHAR(100), stickers_weight INTEGER, type_id INTEGER, stickers_name_tc VARCHAR(100), stickers_name_en VARCHAR(100), copyright VARCHAR(100), website VARCHAR(100))";

    /** the database at version, its download and collect tables without isvip, the GIF tables with it */
    private static Context database(int version) {
        Context app = RuntimeEnvironment.getApplication();
        // The raw database is opened by name and written directly, so the DAO later finds it as an
        // existing file.
        SQLiteDatabase db = app.openOrCreateDatabase("DB_NAME", 0, null);
        db.execSQL("CREATE TABLE Funny_StickerCollect (id INTEGER PRIMARY KEY autoincrement,name varchar(100),path varchar(200))");
        db.execSQL(DOWNLOAD);
        db.execSQL("CREATE TABLE Funny_StickerGIF_recent (id INTEGER PRIMARY KEY autoincrement, prefix varchar(100),path varchar(200),isvip VARCHAR(100))");
        db.execSQL("CREATE TABLE Funny_Sticker_gif_Download (id INTEGER PRIMARY KEY autoincrement,sticker VARCHAR(100), isdownload INTEGER,count INTEGER,path VARCHAR(200), stickers_name VARCHAR(100), stickers_weight INTEGER, type_id INTEGER, stickers_name_tc VARCHAR(100), stickers_name_en VARCHAR(100), copyright VARCHAR(100), website VARCHAR(100), icon VARCHAR(100),isvip VARCHAR(100))");
        // The single row 'cat' shows whether the download table was kept or replaced.
        db.execSQL("INSERT INTO Funny_StickerDownload (sticker,isdownload) VALUES ('cat',1)");
        // The stored version decides what happens on open: 5 leads to the upgrade, while 6 does
        // not.
        db.setVersion(version);
        // Closing here lets the DAO open the file with its own connection.
        db.close();
        return app;
    }

    private static void addAndReadBunny(Context app) {
        StickerDownloadDao downloads = new StickerDownloadDao(app);
        downloads.addSticker("bunny", true, 3, "p", "Bunny", 9, 1, "", "", "Cutie", "http://a.example", "1");
        // The list's first entry must report isVip "1", the value passed last to addSticker.
        assertEquals("1", downloads.getDownloadList().get(0).getIsVip());
    }

    @Test
    public void theUpgradeAddsIsvipWhereTheFirstTableHasItAlready() {
        Context app = database(5);
        addAndReadBunny(app);
        // Both rows are there: 'cat' survived the upgrade and 'bunny' was added.
        assertEquals(2, new StickerDownloadDao(app).getDownloadList().size());
    }

    @Test
    public void aDownloadListThatCannotBeReadIsRebuiltWithIsvip() {
        // No upgrade runs at version 6. Reading the old table yields no rows, and afterwards
        // adding and reading 'bunny' still works.
        Context app = database(6);
        // the row has no isvip column to read
        assertEquals(0, new StickerDownloadDao(app).getDownloadList().size());
        addAndReadBunny(app);
    }
}
