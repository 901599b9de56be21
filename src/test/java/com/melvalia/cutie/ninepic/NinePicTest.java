/*
 * Walks the nine-picture feature from the home screen under Robolectric with native graphics,
 * against the test server. A chosen colour or album photo goes to the edit screen, which waits for
 * the poem request and ends with a text frame over the background even when the server is
 * unreachable or answers 400. Generating saves the canvas and nine tiles, whose pixels are
 * compared with the canvas. Further tests cover the font list adapter, a picker destroyed while
 * its MediaStore query is held on a background thread, and the banner's app list with APK
 * download, install and a browser link.
 */
package com.melvalia.cutie.ninepic;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestMediaStore;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.activity.CropprActivity;
import com.melvalia.cutie.activity.HomeActivity;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.ChoosePicActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.FunnyGiftActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.NinePicEditActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.NinePicSaveSuccessActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.FontDialogAdapter;
import com.melvalia.cutie.service.DownLoadSmallAppService;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StatusBarHeightUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.xinmei365.fontsdk.bean.Font;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nine pictures from the home screen: a background, a poem from the server, the 3×3 tiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NinePicTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * The privacy flag is stored before every test, so each starts as for a user who has already
     * agreed.
     */
    @Before
    public void agree() {
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
    }

    /**
     * Waits until the activity has started another, then takes that intent off the shadow's queue,
     * so a later call sees the one after it.
     */
    private static Intent next(android.app.Activity activity) {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the home entry's picker, on the given tab */
    private static ChoosePicActivity chooser(int tab) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_nine_pic).performClick();
        ChoosePicActivity chooser = Robolectric.buildActivity(ChoosePicActivity.class, next(home)).setup().get();
        // Clicks the tab and runs the main looper's pending work so the tab's content is in place.
        chooser.findViewById(tab).performClick();
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    @Test
    public void colourAndPoemGiveNineTilesOfTheCanvas() throws Exception {
        ChoosePicActivity chooser = chooser(R.id.textView2);
        ((RecyclerView) chooser.findViewById(R.id.recyclerView)).getChildAt(3).performClick();
        // The clicked entry started the editor; its intent builds the edit activity.
        NinePicEditActivity edit = Robolectric.buildActivity(NinePicEditActivity.class, next(chooser)).setup().get();
        FrameLayout frame = edit.findViewById(R.id.frame);
        // The second child is the poem's view, so waiting for it lets the poem request finish
        // first.
        TestServer.waitFor(() -> frame.getChildCount() == 2);
        // the poem dragged from the middle to the left
        View text = frame.getChildAt(1);
        // The status bar height is added to each y so the points are given in screen coordinates.
        int top = StatusBarHeightUtil.getStatusBarHeight(edit);
        // Down at (160,160), then move and up at (70,110): 90 to the left and 50 up.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 160, 160}, {MotionEvent.ACTION_MOVE, 70, 110}, {MotionEvent.ACTION_UP, 70, 110}}) {
            // obtain takes down time, event time, action, x, y and meta state.
            text.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], move[1], move[2] + top, 0));
        }
        ShadowLooper.idleMainLooper();

        File pictures = new File(MyApplication.getInstance().getPicturePath());
        // Files already in the pictures folder are recorded so only this generation's output is
        // counted.
        List<File> before = Arrays.asList(pictures.listFiles());
        edit.findViewById(R.id.btn_generate_ninepic).performClick();
        Intent result = next(edit);
        List<String> tiles = result.getStringArrayListExtra("IMAGE_PATH");
        assertEquals(9, tiles.size());
        // the canvas, the nine tiles, a begin and an end image
        List<File> saved = new ArrayList<>(Arrays.asList(pictures.listFiles()));
        saved.removeAll(before);
        assertEquals(12, saved.size());
        Bitmap canvas = null;
        for (File file : saved) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // The canvas is picked as the saved image whose width equals the frame's.
            if (bitmap.getWidth() == frame.getWidth()) canvas = bitmap;
        }
        // the result screen shows the tiles (top left first)
        NinePicSaveSuccessActivity success = Robolectric.buildActivity(NinePicSaveSuccessActivity.class, result).setup().get();
        assertEquals(9, ((RecyclerView) success.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // joined they are the canvas; the white poem is on the red tile left of the middle
        int mismatched = 0, white = 0;
        // Tile k is read from position 8 − k, so the path list runs from bottom right to top left.
        // k % 3 is the column and k / 3 the row; for example, k = 3 is column 0, row 1, left of
        // the middle.
        for (int k = 0; k < 9; k++) {
            Bitmap tile = BitmapFactory.decodeFile(tiles.get(8 - k));
            int size = tile.getWidth();
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int a = tile.getPixel(x, y), b = canvas.getPixel(k % 3 * size + x, k / 3 * size + y);
                    // A pixel counts as mismatched when its red, green and blue differences add up
                    // to more than 60.
                    if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 60) mismatched++;
                    // On the red tile, green above 200 comes from a light pixel such as the white
                    // text.
                    if (k == 3 && Color.green(a) > 200) white++;
                }
            }
        }
        // At most 9 pixels across all nine tiles may differ, and tile 3 must hold more than 30
        // light pixels.
        assertTrue(mismatched < 10);
        assertTrue(white > 30);
    }

    /** a one-colour photo put in MediaStore as the picker's query reads it */
    private static String photo(int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The inserted row is queried back for its DATA column, the file path the store assigned,
        // and the bitmap is written to that path.
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The path's folders may not exist yet, so they are made before the file is written.
        file.getParentFile().mkdirs();
        // 80 by 60 is not square, so a square result later shows the crop step did its work.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void albumModeReturnsTheCroppedPhotoWithThePoemServerDown() throws Exception {
        // A solid blue photo, so the background's colour shows which image arrived.
        String photo = photo(Color.BLUE);
        ChoosePicActivity chooser = chooser(R.id.textView2);
        ((RecyclerView) chooser.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent toEdit = next(chooser);
        String port = System.getProperty("http.proxyPort");
        // Port 1 has no listener, so the poem request fails; the frame must still get its text
        // view.
        System.setProperty("http.proxyPort", "1");
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        NinePicEditActivity edit = Robolectric.buildActivity(NinePicEditActivity.class, toEdit).setup().get();
        FrameLayout frame = edit.findViewById(R.id.frame);
        TestServer.waitFor(() -> frame.getChildCount() == 2);
        System.setProperty("http.proxyPort", port);
        edit.findViewById(R.id.btn_edit_pic_rela).performClick();
        // The album is opened for a result with request code 2, and its intent is kept to deliver
        // the result back later.
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(2, album.requestCode);

        ChoosePicActivity picker = Robolectric.buildActivity(ChoosePicActivity.class, album.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // The test waits for the grid's adapter, then clicks a view built for position 0.
        TestServer.waitFor(() -> grid.getAdapter() != null);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        // The crop screen is handed the path of the photo inserted above.
        assertEquals(photo, crop.intent.getStringExtra("IMAGE_PATH"));
        CropprActivity croppr = Robolectric.buildActivity(CropprActivity.class, crop.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // title_action confirms the crop. The croppr's result code and intent are then passed to
        // the picker by hand, as the system would do.
        croppr.findViewById(R.id.title_action).performClick();
        shadowOf(picker).receiveResult(crop.intent, shadowOf(croppr).getResultCode(), shadowOf(croppr).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String square = shadowOf(picker).getResultIntent().getStringExtra("IMAGE_PATH");
        Bitmap cropped = BitmapFactory.decodeFile(square);
        // The crop result is square even though the photo was 80 by 60.
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // The picker's result goes back to the editor under the album intent.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Bitmap background = ((BitmapDrawable) edit.findViewById(R.id.img).getBackground()).getBitmap();
        // Blue 255 and red 0, each within 8, show that the cropped photo became the background.
        assertEquals(255, Color.blue(background.getPixel(1, 1)), 8);
        assertEquals(0, Color.red(background.getPixel(1, 1)), 8);
    }

    @Test
    public void aPoemRequestAnsweredWithAnErrorStillGivesTheTextFrame() throws Exception {
        ChoosePicActivity chooser = chooser(R.id.textView2);
        ((RecyclerView) chooser.findViewById(R.id.recyclerView)).getChildAt(3).performClick();
        Intent toEdit = next(chooser);
        // A local server on a free port that answers every request with 400 and no body (length
        // −1).
        HttpServer refusing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        refusing.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            NinePicEditActivity edit = Robolectric.buildActivity(NinePicEditActivity.class, toEdit).setup().get();
            FrameLayout frame = edit.findViewById(R.id.frame);
            TestServer.waitFor(() -> frame.getChildCount() == 2);
        } finally {
            // Port, pool and server are reset whether or not the wait succeeded, so later tests
            // reach the test server.
            System.setProperty("http.proxyPort", port);
            JsonHttpHelper.getInstance().getOkHttpClient().connectionPool().evictAll();
            refusing.stop(0);
        }
    }

    @Test
    public void theFontListWithoutAFootShowsItsLastFont() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Font> fonts = new ArrayList<>();
        for (String name : new String[]{"One", "Two"}) {
            // Each Font is parsed from JSON with a name and one image URL.
            fonts.add(new Gson().fromJson("{name: " + name + ", img: ['http://fontsdk.example/" + name + ".png']}", Font.class));
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FontDialogAdapter(activity, fonts));
        // Measuring and laying out at 600 by 2000 makes the RecyclerView bind view holders for the
        // rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        // There are two fonts, yet the holder at adapter position 2 shows the second one, "Two".
        TextView last = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text);
        assertEquals("Two", last.getText().toString());
    }

    /** MediaStore with one photo; a query off the main thread waits until the test lets it go */
    public static class HeldMediaProvider extends TestMediaStore {
        /**
         * These static fields are shared between the provider instance Robolectric creates and the
         * test. go releases a held query, worker is the held thread, and cursor is the last cursor
         * returned.
         */
        static CountDownLatch go;
        static Thread worker;
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only queries from a background thread are held; main-thread queries answer at once.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                worker = Thread.currentThread();
                try {
                    // The wait ends after 10 seconds even if the test never counts down.
                    go.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
            // MatrixCursor.addRow needs one value per column, so this single-value row suits a
            // one-column projection.
            cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.png"});
            return cursor;
        }
    }

    @Test
    public void closingThePickerWhileItReadsThePhotosLeavesNoCrashAndNoOpenCursor() throws Exception {
        // The latch and worker are static, so each run sets them afresh.
        HeldMediaProvider.go = new CountDownLatch(1);
        HeldMediaProvider.worker = null;
        // Registered under MediaStore's authority, the provider receives the picker's photo
        // queries.
        Robolectric.setupContentProvider(HeldMediaProvider.class, MediaStore.AUTHORITY);
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on another thread would not fail the test by itself, so the handler stores it
        // for the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.home_nine_pic).performClick();
            // The picker is created and at once paused, stopped and destroyed before its query is
            // let go.
            Robolectric.buildActivity(ChoosePicActivity.class, next(home)).setup().pause().stop().destroy();
            // The query thread has reached the provider and is waiting on the latch.
            TestServer.waitFor(() -> HeldMediaProvider.worker != null);
            HeldMediaProvider.go.countDown();
            // Once released, the worker gets up to 10 seconds to finish. The main looper then runs
            // whatever it posted to the destroyed picker.
            HeldMediaProvider.worker.join(10000);
            ShadowLooper.idleMainLooper();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(null, crash[0]);
        // The cursor handed to the destroyed picker must have been closed.
        assertTrue(HeldMediaProvider.cursor.isClosed());
    }

    @Test
    public void bannerMoreOpensTheServersAppListAndATapDownloadsInstallsOrOpens() throws Exception {
        // the home banner's "more" picture (the second) opens the list
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner's first child is its ViewPager; the test waits for both pages to appear.
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        TestServer.waitFor(() -> pages.getChildCount() == 2);
        pages.getChildAt(0).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        pages.getChildAt(1).performClick();
        FunnyGiftActivity gifts = Robolectric.buildActivity(FunnyGiftActivity.class, next(home)).setup().get();
        ListView list = gifts.findViewById(R.id.listview);
        // The server's list has two rows: an app and a web link.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Funny", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Cutie on the web", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // not downloaded yet: the download service fetches the APK, then the installer opens
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The first tap starts the download service, which the test creates from that intent.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        DownLoadSmallAppService service = Robolectric.buildService(DownLoadSmallAppService.class, download).create().get();
        // were the process killed, the system would start it again with this intent
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(download, 0, 1));
        // The installer intent is started from the gift activity once the download is done.
        Intent install = next(gifts);
        File apk = new File(MyApplication.getInstance().getApkPath(), "Funny.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved APK must match the server's stub byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/gifts.example/JiuTu/apk/Funny.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // downloaded: a tap opens the installer
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Uri.fromFile(apk), shadowOf(gifts).getNextStartedActivity().getData());
        // Tapping an app that is already downloaded starts no second download.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // a link: the browser
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent link = shadowOf(gifts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link row opens a VIEW intent with the server's URL.
        assertEquals("http://banner.example/Cutie/Finish/index.html", link.getDataString());
    }
}
