/*
 * Adds ten recent GIF stickers backed by temporary files, re-adds one and deletes another's file.
 * It then checks the listed order and the stored count.
 */
package com.melvalia.cutie.db;

import com.melvalia.cutie.bean.DB_StickerCollect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The GIF editor's recent stickers: the newest 8, a used one back on top, missing files dropped */
@RunWith(RobolectricTestRunner.class)
public class StickerGIFRecentDaoTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void keepsTheNewestEight() throws Exception {
        StickerGIFRecentDao recent = new StickerGIFRecentDao(RuntimeEnvironment.getApplication());
        File[] gifs = new File[10];
        for (int i = 0; i < 10; i++) {
            // Each name is the 13-character prefix plus its index, so substring(13) later recovers
            // 0 to 9.
            gifs[i] = temp.newFile("GIFMoGuTouOne" + i + ".gif");
            recent.addCollect("GIFMoGuTouOne" + i, "file://" + gifs[i].getPath(), "0");
        }
        // used again: back on top, not twice
        recent.addCollect("GIFMoGuTouOne3", "file://" + gifs[3].getPath(), "0");
        gifs[8].delete();

        List<DB_StickerCollect> list = recent.getCollectList();
        String names = "";
        for (DB_StickerCollect sticker : list) names += sticker.getName().substring(13) + " ";
        // Newest first after re-adding 3 gives 3 9 8 7 6 5 4 2 as the eight kept. Sticker 8 has no
        // file, leaving seven.
        assertEquals("3 9 7 6 5 4 2 ", names);
        assertEquals(9, recent.getCount());
    }
}
