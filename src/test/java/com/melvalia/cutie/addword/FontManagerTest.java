/*
 * Drives the font manager from the home screen against the test server, with each step relying on
 * the state the previous one left. With no font installed, the shop fragment lists the server's
 * catalogue. A download through an unreachable proxy fails and gives its button back. A real
 * download writes the file and adds a row to the my-fonts fragment, and a long-press delete
 * removes both. Both lists belong to the same manager activity.
 */
package com.melvalia.cutie.addword;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.activity.HomeActivity;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.library.utils.SharedConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * Returns the first attached fragment of the given class from the activity's support fragment
     * manager. Failing with the class name shows which fragment was missing.
     */
    private static <T extends Fragment> T fragment(AddWordManageActivity manager, Class<T> type) {
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getName());
    }

    /**
     * Reads a TextView's text inside the list row at the given child position, so it only works
     * for rows the ListView has already laid out.
     */
    private static String name(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void shopListsTheCatalogueDownloadShowsInMyFontsAndDeleteRemovesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_fonts).performClick();
        // The fonts button only starts the manager activity; the test builds that activity itself
        // from the captured intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        AddWordManageActivity manager = Robolectric.buildActivity(AddWordManageActivity.class, intent).setup().get();

        // no font on the device yet: the shop opens, with the server's catalogue
        final ListView shop = fragment(manager, FragmentFontShop.class).listview;
        TestServer.waitFor(() -> shop.getChildCount() == 2);
        assertEquals("DejaVu Serif", name(shop, 0, R.id.fontName));
        assertEquals("DejaVu Sans Mono", name(shop, 1, R.id.fontName));

        // a failed download gives the button back
        String port = System.getProperty("http.proxyPort");
        // Port 1 has no listener, so the download's connection fails.
        System.setProperty("http.proxyPort", "1");
        // Pooled connections would still reach the old port; evicting them makes the next request
        // connect anew through port 1.
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        View download = shop.getChildAt(0).findViewById(R.id.img_word_font_download);
        download.performClick();
        assertFalse(download.isEnabled());
        TestServer.waitFor(() -> shop.getChildAt(0).findViewById(R.id.img_word_font_download).isEnabled());
        // After the failure the button is left with no animation running on it.
        assertEquals(null, shop.getChildAt(0).findViewById(R.id.img_word_font_download).getAnimation());
        // Restoring the port before the second click lets that download reach the server.
        System.setProperty("http.proxyPort", port);

        shop.getChildAt(0).findViewById(R.id.img_word_font_download).performClick();
        File font = new File(MyApplication.getInstance().getFONT_PATH(), "DejaVuSerif.ttf");
        final ListView mine = fragment(manager, FragmentMyFont.class).getView().findViewById(R.id.listview);
        TestServer.waitFor(() -> mine.getChildCount() == 1);
        // The file on disk must match the server's stub byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/assets.example/DODO/fonts/DejaVuSerif.ttf").toPath()),
                Files.readAllBytes(font.toPath()));
        assertEquals("DejaVu Serif", name(mine, 0, R.id.font_name));

        mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
        // The file is checked right after the confirm click with no wait, while the row's removal
        // is waited for.
        assertFalse(font.exists());
        TestServer.waitFor(() -> mine.getChildCount() == 0);
        // With the font gone, the shop row offers its download again.
        assertTrue(shop.getChildAt(0).findViewById(R.id.img_word_font_download).isEnabled());
    }
}
