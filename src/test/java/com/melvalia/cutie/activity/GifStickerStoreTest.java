/*
 * Tests the GIF sticker store: the recommended and VIP lists, a pack's detail with its download
 * service, the manager of downloaded packs, and paging. Network calls go to a TestServer through
 * the system proxy port, and one test swaps in a CutieServer holding its own data and restores the
 * port afterwards. Started services are taken from the shadow and run by hand. Lists are driven
 * with real touch events and scrolling, and posted work is run by idling or stepping the main
 * looper.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.bean.DataStickerGIF;
import com.melvalia.cutie.db.DB_StickerGIFDownload;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.fragment.FragmentStickerGIFList;
import com.melvalia.cutie.fragment.FragmentStickerGIFList_VIP;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.service.StickerGIFDownLoadServiceNotIntent;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.CutieServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GIF sticker store from the home screen: the lists, a pack's detail and download, the manager */
@RunWith(RobolectricTestRunner.class)
public class GifStickerStoreTest {
    /**
     * One server for the class, answering the store's list, detail and file requests.
     */
    @ClassRule
    public static final TestServer server = new TestServer();
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    private static StickerGIFListActivity openStore() {
        // The store is reached through the home screen's button, as a user would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_gif_stickers).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(StickerGIFListActivity.class, intent).setup().get();
    }

    private static RecyclerView list(StickerGIFListActivity store, Class<? extends Fragment> type) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            // Both list fragments can exist at once, so only the visible one of the type is taken.
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment.getView().findViewById(R.id.mRecyclerView);
            }
        }
        // No visible fragment of that type: the error names the type.
        throw new AssertionError(type.getName());
    }

    @SuppressWarnings("unchecked")
    private static List<DataStickerGIF.EntitiesBean> rows(RecyclerView list) {
        // The adapter's data holds every loaded row, also the ones not laid out on screen.
        return ((BaseQuickAdapter<DataStickerGIF.EntitiesBean, ?>) list.getAdapter()).getData();
    }

    /** scrolls to the last row: the list asks for the next page there (200 ms later) */
    private static void scrollToEnd(RecyclerView list) {
        // Idling 500 ms lets the 200 ms delayed page request fire.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** the next page asked for at the list's end fails (no server at the port), then comes when the end shows again */
    private static void failThenLoad(RecyclerView list, int port, int rows) throws Exception {
        int dead;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // Requests go through the proxy port, so the next-page call now fails to connect.
        System.setProperty("http.proxyPort", String.valueOf(dead));
        // Pooled connections to the live server are dropped so the next request opens a new one on
        // the dead port.
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        scrollToEnd(list);
        // Gives the failing call time to finish and its failure to be posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Back to the live server; the list must now ask again by itself.
        System.setProperty("http.proxyPort", String.valueOf(port));
        // rows scrolled away are bound again when they come back (none kept aside unbound)
        list.setItemViewCacheSize(0);
        TestServer.waitFor(() -> {
            // Going to the top and back to the end rebinds the last row, which asks for the page
            // again; this repeats until the row count is reached.
            list.scrollToPosition(0);
            ShadowLooper.idleMainLooper();
            scrollToEnd(list);
            return rows(list).size() == rows;
        });
    }

    /** a tap on the row at position (the adapter's, header included) */
    private static void tap(RecyclerView list, int position) {
        // The position counts the header as the adapter does, so 0 is the first row of a list
        // without one and the header of a detail grid.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down at time 0 and up at time 10 at the row's centre make a tap the list's own touch
        // handling turns into a click.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailDownloadsThePackAndATapSendsItToTheEditor() throws Exception {
        StickerGIFListActivity store = openStore();
        RecyclerView recommended = list(store, FragmentStickerGIFList.class);
        // Waits until two rows are laid out.
        TestServer.waitFor(() -> recommended.getChildCount() == 2);
        tap(recommended, 0);
        View detail = store.findViewById(R.id.sticker_gif_detail_frame);
        assertEquals("粉色泡泡", ((TextView) detail.findViewById(R.id.title_text)).getText());
        RecyclerView grid = detail.findViewById(R.id.recycler_view);
        // One header plus the three GIFs of the pack.
        assertEquals(1 + 3, grid.getAdapter().getItemCount());
        // the header takes the whole row, the GIFs start below it
        View header = grid.getLayoutManager().findViewByPosition(0);
        // The header spans the grid's full inner width.
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), header.getWidth());
        assertTrue(grid.getLayoutManager().findViewByPosition(1).getTop() >= header.getBottom());
        TextView download = grid.findViewById(R.id.btn_sticker_download);
        assertEquals(store.getString(R.string.download_free), download.getText());

        grid.findViewById(R.id.copyright).performClick();
        Intent author = shadowOf(store).getNextStartedActivity();
        assertEquals("http://stickers.example/author.html", author.getStringExtra("copyrightLink"));

        // before the download a tap does nothing
        tap(grid, 1);
        // The tap did not send the pack or close the store.
        assertFalse(store.isFinishing());
        download.performClick();
        // Robolectric records started services without running them, so the service is built from
        // that intent and run here.
        Intent service = shadowOf(store).getNextStartedService();
        Robolectric.buildService(StickerGIFDownLoadServiceNotIntent.class, service).create().startCommand(0, 1);
        // The button changes to the downloaded label once the service is done.
        TestServer.waitFor(() -> download.getText().equals(store.getString(R.string.downloaded)));

        // Files are named by the prefix inside a folder of the same name, e.g. GIFMoGuTouOne0.gif
        // and GIFMoGuTouOne.png.
        String pack = AppConfig.tiezhiDownLoadpath + "/GIFMoGuTouOne/GIFMoGuTouOne";
        for (int i = 0; i < 3; i++) {
            // Each downloaded GIF must equal the server's stub file byte for byte.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/stickers.example/gif/GIFMoGuTouOne/" + i + ".gif").toPath()),
                    Files.readAllBytes(new File(pack + i + ".gif").toPath()));
        }
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/stickers.example/gif/GIFMoGuTouOne/icon.png").toPath()),
                Files.readAllBytes(new File(pack + ".png").toPath()));
        // The download adds one row, storing the prefix as name and the display name as
        // sticker_name.
        List<DB_StickerGIFDownload> rows = new StickerDownloadDao(store).getGIFDownloadList();
        assertEquals(1, rows.size());
        assertEquals("GIFMoGuTouOne", rows.get(0).getName());
        assertEquals("粉色泡泡", rows.get(0).getSticker_name());

        // downloaded: a tap sends the pack to the GIF editor and goes back to it
        tap(grid, 2);
        // The last broadcast carries the pack's prefix to the editor.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent location = sent.get(sent.size() - 1);
        assertEquals("STICKER_LOCATION", location.getAction());
        assertEquals("GIFMoGuTouOne", location.getStringExtra("STICKER_LOCATION"));
        // The store closes after sending the pack.
        assertTrue(store.isFinishing());
    }

    /** the download service as the detail starts it, for a pack of the recommended list */
    private static void download(String prefix, String name) {
        // A pack of 2 GIFs with its URLs under the stickers host, built as the list would fill it.
        DataStickerGIF.EntitiesBean pack = new DataStickerGIF.EntitiesBean();
        pack.setPrefix(prefix);
        pack.setName_sc(name);
        pack.setPrefix_url("http://stickers.example/gif/" + prefix + "/");
        pack.setIcon("http://stickers.example/gif/" + prefix + "/icon.png");
        pack.setCount(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerGIFDownLoadServiceNotIntent.class);
        // Run by hand as in the detail test.
        Robolectric.buildService(StickerGIFDownLoadServiceNotIntent.class, intent.putExtra("DATASTICKERGIF", pack)).create().startCommand(0, 1);
    }

    /** a touch at the middle of view, dy lower, sent to its window as the screen sends it */
    private static void touch(View view, int action, float dy) {
        int[] at = new int[2];
        // Screen coordinates, since the event goes to the root view and is routed down like a real
        // touch.
        view.getLocationOnScreen(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy, 0));
        // the list's animations post themselves until their time is up: run them task by task
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 100 steps of 5 ms run one queued task each, letting the animations reach their end.
        for (int i = 0; i < 100; i++) {
            SystemClock.sleep(5);
            if (!looper.isIdle()) looper.runOneTask();
        }
    }

    private static String name(ListView list, int position) {
        // position is the visible child index, not an adapter position.
        return ((TextView) list.getChildAt(position).findViewById(R.id.gif_name)).getText().toString();
    }

    @Test
    public void theListsAreKeptWhenTheScreenIsRecreated() {
        // Switches to the VIP tab before recreating, so both lists have been made.
        ActivityController<StickerGIFListActivity> controller = Robolectric.buildActivity(StickerGIFListActivity.class).setup();
        controller.get().findViewById(R.id.text_vip).performClick();
        ShadowLooper.idleMainLooper();
        // e.g. a rotation: the fragment manager brings the two lists back
        StickerGIFListActivity store = controller.recreate().get();
        // Runs the fragment manager's restore work.
        ShadowLooper.idleMainLooper();
        List<Fragment> lists = store.getSupportFragmentManager().getFragments();
        // The restored lists are kept rather than added again, so there are still two.
        assertEquals(2, lists.size());
        // a tab switch hides the other list
        store.findViewById(R.id.text_vip).performClick();
        ShadowLooper.idleMainLooper();
        // Index 1 is expected to be the VIP list, now the visible one.
        assertTrue(lists.get(1).isVisible() && !lists.get(0).isVisible());
    }

    @Test
    public void managerReordersAndRemovesTheDownloadedPacks() throws Exception {
        StickerGIFListActivity store = openStore();
        // The title action opens the manager.
        store.findViewById(R.id.title_action).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        StickerGIFManagerActivity manager = Robolectric.buildActivity(StickerGIFManagerActivity.class, intent).setup().get();
        ListView list = manager.findViewById(R.id.gif_listview);
        // No pack is downloaded yet.
        assertEquals(0, list.getChildCount());

        // downloads finishing while the manager is open show up in it, newest first
        download("GIFMoGuTouOne", "粉色泡泡");
        // The open manager picks the finished download up without a reload.
        TestServer.waitFor(() -> list.getChildCount() == 1);
        download("gifyellow", "黄色泡泡");
        TestServer.waitFor(() -> list.getChildCount() == 2);
        // The newer pack heads the list.
        assertEquals("黄色泡泡", name(list, 0));

        // drag the first pack below the second
        View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
        // Down on the first row's handle, then 10 px steps down to 70 px, which moves it below the
        // second row.
        touch(handle, MotionEvent.ACTION_DOWN, 0);
        for (int dy = 10; dy <= 70; dy += 10) {
            touch(handle, MotionEvent.ACTION_MOVE, dy);
        }
        touch(handle, MotionEvent.ACTION_UP, 70);
        ShadowLooper.idleMainLooper();
        assertEquals("粉色泡泡", name(list, 0));
        assertEquals("黄色泡泡", name(list, 1));
        // The new order is saved: the stored list has gifyellow second, as shown.
        assertEquals("gifyellow", new StickerDownloadDao(manager).getGIFDownloadList().get(1).getName());

        // remove the first: its row and its folder go
        View remove = list.getChildAt(0).findViewById(R.id.click_remove);
        touch(remove, MotionEvent.ACTION_DOWN, 0);
        touch(remove, MotionEvent.ACTION_UP, 0);
        // Deleting happens after the touch, so the test waits for both the row and the pack folder
        // to go.
        TestServer.waitFor(() -> list.getChildCount() == 1 && !new File(AppConfig.tiezhiDownLoadpath, "GIFMoGuTouOne").exists());
        assertEquals("黄色泡泡", name(list, 0));
        // Only the other pack stays stored.
        assertEquals(1, new StickerDownloadDao(manager).getGIFDownloadList().size());
    }

    @Test
    public void listsPageThroughTheServersPacksByCursor() throws Exception {
        // a server with 22 recommended and 21 VIP packs: two pages each
        StringBuilder packs = new StringBuilder("[");
        // Packs 0 to 21 get type 1 (22 recommended) and 22 to 42 type 2 (21 VIP), e.g.
        // {"type_id":1,"prefix":"p0","name_sc":"pack 0"}; with pages of 20 each list needs a
        // second page of 2 or 1.
        for (int i = 0; i < 43; i++) {
            packs.append(i > 0 ? "," : "").append("{\"type_id\":").append(i < 22 ? 1 : 2)
                    .append(",\"prefix\":\"p").append(i).append("\",\"name_sc\":\"pack ").append(i).append("\"}");
        }
        File data = temp.newFolder();
        new File(data, "cutie-api.example").mkdirs();
        // Data is kept in a folder named after the API host the app calls.
        Files.write(new File(data, "cutie-api.example/gif_stickers.json").toPath(), (packs + "]").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take a free port.
        CutieServer many = new CutieServer(0, data);
        many.start();
        // The class server's port is saved so the finally block can restore it for later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(many.getPort()));
        // Drops connections to the class server so requests reach the new one.
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            StickerGIFListActivity store = openStore();
            RecyclerView recommended = list(store, FragmentStickerGIFList.class);
            // The first page holds 20 packs.
            TestServer.waitFor(() -> rows(recommended).size() == 20);
            failThenLoad(recommended, many.getPort(), 22);
            scrollToEnd(recommended);
            // The 22nd pack came with the second page.
            assertEquals("pack 21", rows(recommended).get(21).getName_sc());
            // The row carries a prefix_url on the stickers host built from its prefix, which the
            // JSON does not hold.
            assertEquals("http://stickers.example/gif/p21/", rows(recommended).get(21).getPrefix_url());

            store.findViewById(R.id.text_vip).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView vip = list(store, FragmentStickerGIFList_VIP.class);
            TestServer.waitFor(() -> rows(vip).size() == 20);
            // The VIP list pages the same way, to 21 rows.
            failThenLoad(vip, many.getPort(), 21);
            scrollToEnd(vip);
            DataStickerGIF.EntitiesBean last = rows(vip).get(20);
            assertEquals("p42", last.getPrefix());
            // A type 2 pack comes marked as a VIP sticker.
            assertEquals(1, last.getIs_vip_sticker());
            assertEquals("pack 42", ((TextView) vip.getLayoutManager().findViewByPosition(20).findViewById(R.id.gif_name)).getText());
        } finally {
            // Restored even if an assertion fails, so later tests use the class server again.
            System.setProperty("http.proxyPort", port);
            JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
            many.stop();
        }
    }
}
