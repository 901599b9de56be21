/*
 * Exercises the sticker store and the screens around it against the server held by the class rule.
 * It covers browsing categories and packs, picking a sticker into the photo editor, downloading a
 * pack through its service, favourites, the locks for a non-VIP user, the offline cache, a failing
 * category request and the submission page. The helpers wait on the store's views: packs waits
 * until the list shown holds the expected count, openPack until a pack's sticker grid exists, and
 * vipPacks until the VIP fragment's list has an adapter. editor, openStore and photo set up the
 * editor on a white photo, request a sticker and read the shown bitmap, so the store's result can
 * be fed back with receiveResult and checked pixel by pixel.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.bean.DB_StickerCollect;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.db.StickerCollectDao;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.fragment.StickersVipFragment;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.service.StickerDownLoadServiceNotIntent;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.library.utils.BitmapUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker store and picker, its packs, downloads, favourites and emoji mode */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStoreTest {
    /**
     * One server for the whole class; the categories, packs and stickers the tests expect come
     * from it.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** the list of the category tab shown, once the server's packs are in it */
    private static ListView packs(Activity store, int count) {
        // Waits until the list exists, has an adapter and holds exactly count packs.
        TestServer.waitFor(() -> {
            ListView list = store.findViewById(R.id.add_onlinetiezhi_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
        });
        return store.findViewById(R.id.add_onlinetiezhi_listview);
    }

    private static GridView openPack(Activity store, ListView packs, int position) {
        // A null clicked view is enough for the list's listener; the pack's grid exists only after
        // the pack opens.
        packs.performItemClick(null, position, position);
        TestServer.waitFor(() -> store.findViewById(R.id.tiezhi_item_imgs) != null);
        return store.findViewById(R.id.tiezhi_item_imgs);
    }

    private static void click(AdapterView<?> view, int position) {
        // Calls the item listener directly, skipping the view's click path, so no item view has to
        // be laid out.
        view.getOnItemClickListener().onItemClick(view, null, position, position);
    }

    /** the list of the VIP tab, once the server's packs are in it */
    private static ListView vipPacks(StickerListActivity store) {
        // Fragments of other types, or a VIP fragment whose list has no adapter yet, give null, so
        // callers poll until the list appears.
        for (Fragment vip : store.getSupportFragmentManager().getFragments()) {
            ListView list = vip instanceof StickersVipFragment ? vip.getView().findViewById(R.id.add_onlinetiezhi_listview) : null;
            if (list != null && list.getAdapter() != null) return list;
        }
        return null;
    }

    /** the photo editor on a white photo */
    private static PicEditActivity editor() {
        // A temp .png file from the application, filled with a white 300 x 300 bitmap, so any
        // sticker drawn on it moves pixels away from white.
        String photo = MyApplication.getInstance().getTempFileNameForExtension(".png");
        Bitmap white = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        BitmapUtils.savePNG_After(white, photo);
        return Robolectric.buildActivity(PicEditActivity.class, new Intent().putExtra("IMAGE_PATH", photo)).setup().get();
    }

    private static ShadowActivity.IntentForResult openStore(PicEditActivity editor) {
        editor.findViewById(R.id.pic_edit_sticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor asks for a sticker with request code 11; the recorded request opens the
        // store, and the store's result is sent back under it.
        assertEquals(11, request.requestCode);
        return request;
    }

    private static Bitmap photo(PicEditActivity editor) {
        // The bitmap currently on the editor's image view, which changes once a sticker is
        // applied.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.pic_edit_img)).getDrawable()).getBitmap();
    }

    @Test
    public void theEditorPutsAStickerPickedInTheStoreOnThePhoto() {
        PicEditActivity editor = editor();
        ShadowActivity.IntentForResult request = openStore(editor);
        StickerListActivity store = Robolectric.buildActivity(StickerListActivity.class, request.intent).setup().get();

        // the categories from the server; with nothing downloaded or kept, the first one is shown
        HorizontalListView tabs = store.findViewById(R.id.sticker_listView);
        TestServer.waitFor(() -> tabs.getAdapter() != null);
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("Pets", tabs.getAdapter().getItem(0));
        // The first category has seven packs, and pack 0 holds three stickers.
        GridView stickers = openPack(store, packs(store, 7), 0);
        assertEquals(3, stickers.getAdapter().getCount());

        // Picking sticker 1 finishes the store with RESULT_OK and puts the sticker's bean in
        // STICKERDETAILBEAN.
        click(stickers, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        Intent result = shadowOf(store).getResultIntent();
        StickerDetailBean bean = (StickerDetailBean) result.getSerializableExtra("STICKERDETAILBEAN");
        assertEquals("http://stickers.example/packs/bunny/1.png", bean.getSticker_current_url());

        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        // the bunny sticker, a third of the photo wide, in its middle
        TestServer.waitFor(() -> photo(editor).getPixel(110, 150) == 0xFFE91E63);
        // A third of 300 is 100 px, so a centred sticker spans x 100 to 200: x 110 takes the
        // sticker's colour and x 90 stays white.
        assertEquals(Color.WHITE, photo(editor).getPixel(90, 150));
    }

    private static StickerListActivity fromHome(int entry) {
        // entry is the id of the home view whose click starts the store; the intent it starts is
        // replayed here.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        return Robolectric.buildActivity(StickerListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEmojiPackIsDownloadedAndItsStickerSentToWechat() {
        StickerListActivity store = fromHome(R.id.home_sticker_emoji);
        ListView list = packs(store, 7);
        openPack(store, list, 0);
        TextView download = store.findViewById(R.id.btn_sticker_download);
        download.performClick();
        // The download button starts StickerDownLoadServiceNotIntent, which Robolectric does not
        // run on its own.
        Intent start = shadowOf(store).getNextStartedService();
        assertEquals(StickerDownLoadServiceNotIntent.class.getName(), start.getComponent().getClassName());
        // The service is built from the recorded intent and given one start command with start id
        // 1, so the download actually runs.
        Robolectric.buildService(StickerDownLoadServiceNotIntent.class, start).create().startCommand(0, 1);
        TestServer.waitFor(() -> "Downloaded: tap to use".equals(download.getText().toString()));
        for (int i = 0; i < 3; i++) {
            // Three stickers are saved, bunny0.png to bunny2.png, in the pack's folder.
            assertTrue(new File(AppConfig.tiezhiDownLoadpath, "bunny/bunny" + i + ".png").isFile());
        }
        assertTrue(new StickerDownloadDao(store).isDownload("bunny"));
        // The service announces the finished download by broadcast, with the pack's prefix as an
        // extra.
        Intent done = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.melvalia.cutie.TIEZHI_DOWNLOADED".equals(i.getAction())).findFirst().get();
        assertEquals("bunny", done.getStringExtra("STICKER_PREFIX"));

        // the pack again, now from its files: a sticker goes to WeChat as an emoji (not here: it fails)
        store.onBackPressed();
        // Back leaves the pack, and reopening it now reads the downloaded files.
        ShadowLooper.idleMainLooper();
        click(openPack(store, list, 0), 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());

        // "my" tab: the pack's detail gives its author
        store.onBackPressed();
        store.findViewById(R.id.btn_my).performClick();
        ShadowLooper.idleMainLooper();
        ListView mine = store.findViewById(R.id.add_tiezhi_listview);
        // Row 1 of the my tab is the downloaded pack, and row 0 is favourites.
        mine.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        // The detail fragment holds the pack's bean in its arguments.
        Fragment detail = store.getSupportFragmentManager().findFragmentById(R.id.sticker_detail_frame);
        assertEquals("Cutie 贴纸组", ((StickerDetailBean) detail.getArguments().getSerializable("STICKERDETAILBEAN")).getCopyright());

        // edit: the pack's remove button takes it off the list (its files stay)
        store.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Manage turns on edit mode, which shows the remove buttons.
        store.findViewById(R.id.btn_sticker_manage).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, mine.getAdapter().getCount());
        View remove = mine.getChildAt(1).findViewById(R.id.click_remove);
        // The remove button's bounds are converted into the list's coordinates, so a real down and
        // up at its centre pass through the list's touch handling.
        Rect at = new Rect(0, 0, remove.getWidth(), remove.getHeight());
        mine.offsetDescendantRectToMyCoords(remove, at);
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        ShadowLooper.idleMainLooper();
        // Only the favourites row is left and the pack is no longer marked downloaded, yet
        // bunny0.png stays on disk.
        assertEquals(1, mine.getAdapter().getCount());
        assertFalse(new StickerDownloadDao(store).isDownload("bunny"));
        assertTrue(new File(AppConfig.tiezhiDownLoadpath, "bunny/bunny0.png").isFile());
    }

    private static void longPress(AdapterView<?> view, int position) {
        // Calls the long-click listener directly, then confirms the prompt it shows.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
    }

    @Test
    public void aLongPressAddsAStickerToTheFavouritesAndAnotherRemovesIt() {
        StickerListActivity store = Robolectric.buildActivity(StickerListActivity.class).setup().get();
        // Long-pressing sticker 2 of pack 0 downloads that one file and records it as a favourite.
        longPress(openPack(store, packs(store, 7), 0), 2);
        TestServer.waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()));
        File sticker = new File(AppConfig.tiezhiDownLoadpath, "bunny/bunny2.png");
        assertTrue(sticker.isFile());
        List<DB_StickerCollect> favourites = new StickerCollectDao(store).getCollectList();
        assertEquals("bunny2", favourites.get(0).getName());
        // The favourite keeps the file's path as a file: URI.
        assertEquals("file://" + sticker, favourites.get(0).getPath());

        // "my" tab: the favourites row opens the kept stickers, where a long press removes one
        store.onBackPressed();
        store.findViewById(R.id.btn_my).performClick();
        ShadowLooper.idleMainLooper();
        ListView mine = store.findViewById(R.id.add_tiezhi_listview);
        // Row 0 of the my tab is the favourites row.
        mine.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        GridView kept = store.findViewById(R.id.tiezhi_item_imgs);
        assertEquals(1, kept.getAdapter().getCount());
        // A second confirmed long press removes the sticker from both the grid and the database.
        longPress(kept, 0);
        assertEquals(0, kept.getAdapter().getCount());
        assertEquals(0, new StickerCollectDao(store).getCount());
    }

    @Test
    public void theSeventhPackAndTheVipPacksAreLockedForANonVip() {
        PicEditActivity editor = editor();
        ShadowActivity.IntentForResult request = openStore(editor);
        StickerListActivity store = Robolectric.buildActivity(StickerListActivity.class, request.intent).setup().get();
        // Position 6 is the seventh pack; picking its sticker 0 leaves the result at
        // RESULT_CANCELED and shows the VIP dialog instead.
        click(openPack(store, packs(store, 7), 6), 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        assertEquals("This sticker pack is for VIP members (or light up CUTIE to unlock VIP)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
        // Confirming the dialog sends the user to VipActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // The locked pack's download button shows a dialog again and starts no service.
        store.findViewById(R.id.btn_sticker_download).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(store).getNextStartedService());

        // a sticker of the VIP tab comes back to the editor, which sends the user to become VIP
        store.onBackPressed();
        store.findViewById(R.id.btn_vip).performClick();
        TestServer.waitFor(() -> vipPacks(store) != null);
        // The store returns a VIP tab sticker to the editor, and it is the editor that sends the
        // non-VIP user to VipActivity.
        click(openPack(store, vipPacks(store), 0), 0);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        assertEquals(VipActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The photo's centre stays white, so no sticker was applied.
        assertEquals(Color.WHITE, photo(editor).getPixel(150, 150));
    }


    @Test
    public void theTabsComeBackOfflineFromTheCacheAndTheAlbumGivesAPhotoAsSticker() {
        StickerListActivity store = Robolectric.buildActivity(StickerListActivity.class).setup().get();
        packs(store, 7);
        // The red dot shows until the VIP tab is opened for the first time.
        View dot = store.findViewById(R.id.img_reddot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        store.findViewById(R.id.btn_vip).performClick();
        TestServer.waitFor(() -> vipPacks(store) != null);
        assertEquals(View.GONE, dot.getVisibility());

        ConnectivityManager network = (ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network for the next store, which then has to take its tabs and packs from
        // what the first store cached.
        shadowOf(network).setActiveNetworkInfo(null);
        StickerListActivity offline = Robolectric.buildActivity(StickerListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Two tabs, seven packs and one VIP pack, all taken from the cache.
        assertEquals(2, ((HorizontalListView) offline.findViewById(R.id.sticker_listView)).getAdapter().getCount());
        packs(offline, 7);
        offline.findViewById(R.id.btn_vip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, vipPacks(offline).getAdapter().getCount());

        // The title action opens SelectPhotoActivity for result, and the returned photo path
        // becomes a sticker with a file: URI.
        offline.findViewById(R.id.title_action).performClick();
        ShadowActivity.IntentForResult album = shadowOf(offline).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        shadowOf(offline).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", "/sdcard/a.jpg"));
        StickerDetailBean bean = (StickerDetailBean) shadowOf(offline).getResultIntent().getSerializableExtra("STICKERDETAILBEAN");
        assertEquals("file:///sdcard/a.jpg", bean.getSticker_current_url());
    }

    @Test
    public void aCategoryWhoseRequestFailsSaysSo() throws Exception {
        // Only create runs, so the store asks for its categories but does not yet ask for the
        // first category.
        ActivityController<StickerListActivity> controller = Robolectric.buildActivity(StickerListActivity.class).create();
        // the categories have come; then the connection goes before the first category is asked for
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls for up to about five seconds until the main looper has work, which is the
        // categories' response posted to it.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        // The test server is reached through the http.proxyPort property, and its current value is
        // kept so it can be restored.
        String port = System.getProperty("http.proxyPort");
        Thread.sleep(300); // the categories' connection back in the pool, where evictAll drops it
        // A server socket on port 0 gets a free port, and closing it at once leaves nothing
        // listening there.
        try (ServerSocket none = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(none.getLocalPort()));
        }
        // Drops pooled connections, so the category request cannot reuse a live one and has to
        // connect to the dead port.
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            // Starting and resuming asks for the first category, and that request now fails.
            StickerListActivity store = controller.start().resume().visible().get();
            // The categories that arrived before the cut are still shown.
            assertEquals(2, ((HorizontalListView) store.findViewById(R.id.sticker_listView)).getAdapter().getCount());
            TextView message = store.findViewById(R.id.messageview);
            TestServer.waitFor(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().equals(
                    store.getString(R.string.request_fails_please_check_network_connection)));
        } finally {
            // Restores the proxy port and clears the pool again, so later tests connect to the
            // server afresh.
            System.setProperty("http.proxyPort", port);
            JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        }
    }

    @Test
    public void submissionShowsTheTermsAndOpensAMailDraft() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_sticker_submit).performClick();
        StickerSubmitActivity submit = Robolectric.buildActivity(StickerSubmitActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The terms page is loaded from the API's stickers_protocol path.
        assertEquals("http://api.example/v1.0/stickers_protocol",
                shadowOf((WebView) submit.findViewById(R.id.webView)).getLastLoadedUrl());
        submit.findViewById(R.id.submission).performClick();
        Intent mail = shadowOf(submit).getNextStartedActivity();
        // Submission opens a SENDTO mail draft with a mailto address and a fixed subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:stickers@cutie.example", mail.getDataString());
        assertEquals("Submit stickers", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
