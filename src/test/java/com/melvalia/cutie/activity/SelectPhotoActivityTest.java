/*
 * Drives the photo pickers under Robolectric against a media store seeded before each test with
 * three empty image files, and checks what the grid lists, what each pick returns or forwards, and
 * how loading ends. putPhotos runs first and keeps each file's path, so the tests can compare the
 * IMAGE_PATH extra with the exact file picked. The grid lists newest first, so screenshot, camera1
 * and camera2 sit at positions 0, 1 and 2. Screens built through open are torn down by
 * destroyOpened after each test, and loadedGrid runs the main looper until the background load has
 * filled the grid; two tests register SlowMediaStore to control when the query answers.
 */
package com.melvalia.cutie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.TestMediaStore;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.util.SelectPhotoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {
    /**
     * Absolute paths of the seeded files, set by putPhotos and compared with the paths the pickers
     * return.
     */
    private String screenshot, camera1, camera2;
    /**
     * Every controller built through open, so destroyOpened can take each one down; screens built
     * directly with Robolectric are not in this list.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** the device's photos: MediaStore rows (oldest first) and their files */
    @Before
    public void putPhotos() throws Exception {
        // dateAdded sets the order: camera2 is oldest (1) and screenshot newest (3), so a
        // newest-first grid shows screenshot at 0, camera1 at 1 and camera2 at 2.
        camera2 = photo("DCIM/Camera/", "a.jpg", 1);
        camera1 = photo("DCIM/Camera/", "b.jpg", 2);
        screenshot = photo("Pictures/Screenshots/", "new.jpg", 3);
    }

    /**
     * Inserts a MediaStore row for dir/name, sets its DATE_ADDED in a separate update, reads back
     * the _data path the store assigned, and creates that file empty so that a real file stands
     * behind the row.
     */
    private static String photo(String dir, String name, long dateAdded) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The store only names the path, so the directories and the zero-byte file have to be made
        // here.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file.getAbsolutePath();
    }

    /**
     * setup takes the screen through create, start, resume and visible before it is returned, so
     * its views exist and its first load has begun.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * ends the test's screens as the system would: the grids' thumbnail loads (Glide, off the main
     * thread) are cleared and the windows go, so no load that ends later lays out a grid in the
     * next test
     */
    @After
    public void destroyOpened() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** runs the pickers' loader thread until the grid has its photos */
    private static GridView loadedGrid(Activity picker) throws InterruptedException {
        GridView grid = picker.findViewById(R.id.gridview);
        // Up to 500 rounds of 10 ms, about five seconds: the sleep lets the loader thread work,
        // and idleMainLooper runs the result it posts, which sets the adapter. After the last
        // round the grid is returned as it stands.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // A fresh item view from the adapter is passed as the clicked view, and position also
        // serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void albumPicksFromTheAlbumSheetAndReturnsThePath() throws Exception {
        // HomeActivity serves only as a caller whose startActivityForResult the shadow records.
        Activity caller = open(HomeActivity.class, null);
        SelectPhotoUtils.album(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // SelectPhotoUtils.album asks with request code 2, and the recorded intent then opens the
        // picker as the system would.
        assertEquals(2, started.requestCode);
        SelectPhotoActivity picker = open(SelectPhotoActivity.class, started.intent);
        GridView grid = loadedGrid(picker);
        // All three seeded photos are listed before any album is chosen.
        assertEquals(3, grid.getAdapter().getCount());

        // the album sheet: all pictures, then Camera pinned first
        picker.findViewById(R.id.select_album).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView albums = sheet.findViewById(R.id.listview);
        // Three rows: all pictures, Camera and Screenshots.
        assertEquals(3, albums.getAdapter().getCount());
        // the "all pictures" icon, and BeautifyFilterActivity's, named by number in the code
        assertNotNull(picker.getResources().getDrawable(2131558400));
        assertNotNull(picker.getResources().getDrawable(2131231080));
        // Row 1 is the Camera album, which holds camera1 and camera2; the click closes the sheet
        // and refills the grid with those two photos.
        albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 in the Camera album is camera2, the older of its two photos; the picker
        // returns it with RESULT_OK and finishes.
        tap(grid, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(camera2, shadowOf(picker).getResultIntent().getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void aDeviceWithNoPicturesSaysSoAndTheLoadingDialogGoes() throws Exception {
        // The MediaStore rows stay while their files are removed, so the picker has rows with no
        // file behind any of them and is expected to report that there are no pictures.
        for (String photo : new String[]{screenshot, camera1, camera2}) {
            assertTrue(new File(photo).delete());
        }
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.home_filter).performClick();
        // home_filter starts the picker with a plain startActivity, and that recorded intent is
        // replayed here.
        SelectPhotoActivity picker = open(SelectPhotoActivity.class, shadowOf(home).getNextStartedActivity());
        TextView message = picker.findViewById(R.id.messageview);
        TestServer.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(picker.getString(R.string.no_more_pictures), message.getText().toString());
        // The latest dialog is the picker's loading dialog, which must be gone once the empty
        // result arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forwardsToClassnameAndClosesAfterASave() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPhotoActivity.class);
        // CLASSNAME names the screen to forward the pick to, here CropprActivity, instead of
        // returning a result.
        intent.putExtra("CLASSNAME", CropprActivity.class);
        SelectPhotoActivity picker = open(SelectPhotoActivity.class, intent);
        // Position 0 is the newest photo, the screenshot.
        tap(loadedGrid(picker), 0);
        Intent forwarded = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropprActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(screenshot, forwarded.getStringExtra("IMAGE_PATH"));
        // The picker stays open behind the forwarded screen until it is told to close.
        assertFalse(picker.isFinishing());

        // what PicEditUtil.save_new sends once the edit is saved
        picker.sendBroadcast(new Intent("SELECT_PHOTO_CLOSE"));
        // Runs the main looper so the picker's receiver gets the SELECT_PHOTO_CLOSE broadcast and
        // finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
    }

    /** a media store that answers (with no rows, last) only once answer is counted down */
    public static class SlowMediaStore extends TestMediaStore {
        /**
         * Static because Robolectric builds the provider, not the test; each test sets a fresh
         * latch before it registers the provider.
         */
        static CountDownLatch answer;
        /**
         * The most recent cursor handed out, kept so the test can check that it was closed.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                // Blocks the querying thread until the test counts the latch down; an interrupt
                // becomes an unchecked failure.
                answer.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // An empty cursor with the requested columns, so the picker sees zero rows.
            last = new MatrixCursor(projection);
            return last;
        }
    }

    @Test
    public void pickerClosesItsQuery() throws Exception {
        // A latch at zero lets the query answer at once.
        SlowMediaStore.answer = new CountDownLatch(0);
        // Registered under the media store's authority, so the picker queries SlowMediaStore and
        // not the rows putPhotos inserted.
        Robolectric.setupContentProvider(SlowMediaStore.class, MediaStore.AUTHORITY);
        SelectPhotoActivity picker = open(SelectPhotoActivity.class, null);
        TextView message = picker.findViewById(R.id.messageview);
        // The message shows once the load has ended, and by then the cursor it used must be
        // closed.
        TestServer.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertTrue(SlowMediaStore.last.isClosed());
    }

    @Test
    public void onePhotoPickerLeftWhileLoadingTakesItsLoadingDialogAlong() throws Exception {
        // A latch at one holds the query back until the test releases it below.
        SlowMediaStore.answer = new CountDownLatch(1);
        Robolectric.setupContentProvider(SlowMediaStore.class, MediaStore.AUTHORITY);
        // Built directly rather than through open because the test destroys it by hand, and
        // destroyOpened would otherwise take it down a second time.
        ActivityController<SelectPhotoNewActivity> controller = Robolectric.buildActivity(SelectPhotoNewActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Back is pressed and the screen is destroyed while the query is still held, and that must
        // dismiss the loading dialog.
        controller.get().findViewById(R.id.title_back).performClick();
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The query answers only now, so the load finishes on a destroyed screen; the test passes
        // if showing the message there does not throw.
        SlowMediaStore.answer.countDown();
        TextView message = controller.get().findViewById(R.id.messageview);
        TestServer.waitFor(() -> message.getVisibility() == View.VISIBLE);
    }

    @Test
    public void onePhotoPickerReturnsTheMarkedPhotoOnSend() throws Exception {
        SelectPhotoNewActivity picker = open(SelectPhotoNewActivity.class, null);
        GridView grid = loadedGrid(picker);
        // Send stays disabled until a photo is marked.
        assertFalse(picker.findViewById(R.id.send).isEnabled());
        // Position 2 is camera2, the oldest photo.
        tap(grid, 2);
        // Only the tapped item shows the select_photo_new mark, while item 0 keeps it hidden.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.select_photo_new).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_photo_new).getVisibility());
        picker.findViewById(R.id.send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(camera2, shadowOf(picker).getResultIntent().getStringExtra("IMAGE_PATH"));
    }
}
