/*
 * Runs the photo puzzle flow under Robolectric. Photos are written into MediaStore, picked from
 * folders in PuzzleAlbumActivity, and reordered, added or removed by touch in PuzzleActivity. They
 * are then joined into one PNG whose size and colour bands are checked. Intents between screens
 * pass through a parcel round trip, so each screen gets its own copy of the path lists.
 * PuzzleAlbumActivity.selectedFiles is static state shared by the screens, and join polls until
 * SaveActivity is started.
 */
package com.melvalia.cutie.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The puzzle from the home screen: photos grouped by folder, picked, reordered and joined at 720 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest {

    @Before
    public void agree() {
        // The static picks are cleared before every test, since they would otherwise carry into
        // the next album's count and DATA list.
        PuzzleAlbumActivity.selectedFiles.clear();
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
    }

    /** a one-colour PNG put in MediaStore as the album's query reads it */
    private static String photo(String dir, long dateAdded, int width, int height, int color) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // The relative path decides the album folder, so photos given different dirs appear as
        // separate rows of the folder list.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
        // dateAdded also names the file, so photos in one folder need distinct values or their
        // names collide.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, dateAdded + ".png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        resolver.update(uri, values, null, null);
        // The DATA column gives the file path MediaStore assigned to the row. The PNG is written
        // there so the album's query finds a real image behind it.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        // The folder may not exist yet, and FileOutputStream would fail without it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** an Intent as the other screen gets it: a copy, not the sender's lists */
    private static Intent sent(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start past the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been fully read from it.
        parcel.recycle();
        return copy;
    }

    /**
     * Walks from the home screen through the puzzle menu and the chosen orientation button. The
     * album's controller is returned, not just the activity, so a test can destroy it.
     */
    private static ActivityController<PuzzleAlbumActivity> openAlbum(int orientation) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_puzzle).performClick();
        PuzzleMainActivity main = Robolectric.buildActivity(PuzzleMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        main.findViewById(orientation).performClick();
        return Robolectric.buildActivity(PuzzleAlbumActivity.class, sent(shadowOf(main).getNextStartedActivity())).setup();
    }

    /** taps a folder of the album: the photo grid of that folder over the list */
    private static View openFolder(PuzzleAlbumActivity album, int position) {
        ListView folders = album.findViewById(R.id.listview);
        // performItemClick needs an item view, so a fresh adapter view for the position is passed.
        // Idling then lets the photo grid appear.
        folders.performItemClick(folders.getAdapter().getView(position, null, folders), position, position);
        ShadowLooper.idleMainLooper();
        // The detail frame holds the grid and its title bar, and tap and the tests look views up
        // inside it.
        return album.findViewById(R.id.puzzeAlum_detail_frame);
    }

    private static void tap(View folder, int position) {
        GridView grid = folder.findViewById(R.id.gridview);
        // The adapter builds a new item view and clicks it directly, so the picking must happen in
        // that view's own click listener.
        grid.getAdapter().getView(position, null, grid).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** one finger from (x0, y0) to (x1, y1) on the list */
    private static void move(ListView list, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four moves split the path evenly. Step 2 sits halfway, at x0 + (x1 − x0) * 2 / 4.
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4, 0));
        }
        // The up lands 50 ms after the down, on the end point, and idling then runs what the list
        // posts after the gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    private static float middle(ListView list, int row) {
        // row is a child index, the visible row, so it equals the adapter position only while the
        // list is unscrolled.
        View child = list.getChildAt(row);
        return (child.getTop() + child.getBottom()) / 2f;
    }

    /** "finish": waits for the stitching thread, then reads the picture handed to SaveActivity */
    private static Bitmap join(PuzzleActivity puzzle) throws Exception {
        // Earlier starts are cleared, so only a start caused by this finish click can end the
        // wait.
        shadowOf(puzzle).clearNextStartedActivities();
        puzzle.findViewById(R.id.img_chest_edit_finish).performClick();
        Intent save = null;
        // Polls up to 500 times every 20 ms, about 10 s. Sleeping yields to the stitching thread,
        // and idling delivers what it posts. If nothing starts, save stays null and the next line
        // throws.
        for (int i = 0; i < 500 && save == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            save = shadowOf(puzzle).getNextStartedActivity();
        }
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        return BitmapFactory.decodeFile(save.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void picksFromTwoFoldersDragsAndJoinsTopToBottom() throws Exception {
        // 200x100, 100x100 and 100x200, decoded at half size and widened to 720
        String red = photo("DCIM/Camera/", 1, 200, 100, Color.RED);
        String green = photo("DCIM/Camera/", 2, 100, 100, Color.GREEN);
        String blue = photo("Pictures/Screenshots/", 3, 100, 200, Color.BLUE);
        PuzzleAlbumActivity album = openAlbum(R.id.img_left).get();
        // The two dirs give two folder rows.
        assertEquals(2, ((ListView) album.findViewById(R.id.listview)).getAdapter().getCount());

        View camera = openFolder(album, 0);
        // Picks position 1 and then 0 in the camera folder. The DATA check below expects red then
        // green, so grid order and pick order together must yield that sequence.
        tap(camera, 1);
        tap(camera, 0);
        TextView count = camera.findViewById(R.id.title_text);
        assertEquals("2/9", count.getText().toString());
        // Back leaves the grid but keeps the picks, since the count continues to 3 in the next
        // folder.
        camera.findViewById(R.id.title_back).performClick();
        View screenshots = openFolder(album, 1);
        tap(screenshots, 0);
        assertEquals("3/9", ((TextView) screenshots.findViewById(R.id.title_text)).getText().toString());
        screenshots.findViewById(R.id.title_action).performClick();

        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals("PORTRAIT", intent.getStringExtra("PORTRAITORTRANSVERSE"));
        // Paths arrive in pick order across both folders.
        assertEquals(Arrays.asList(red, green, blue), intent.getStringArrayListExtra("DATA"));
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, sent(intent)).setup().get();
        // Idling lets the list lay out its rows before middle measures them.
        ShadowLooper.idleMainLooper();
        ListView list = puzzle.findViewById(R.id.listview);
        // red dragged by its handle onto blue's row: green, blue, red
        move(list, list.getWidth() - 20, middle(list, 0), list.getWidth() - 20, middle(list, 2));

        Bitmap picture = join(puzzle);
        assertEquals(720, picture.getWidth());
        // Widths are widened to 720. Green at half size is 50x50, which becomes 720x720. Blue is
        // 50x100 and becomes 720x1440, and red is 100x50 and becomes 720x360. Stacked as green,
        // blue, red, the height is 2520.
        assertEquals(720 + 1440 + 360, picture.getHeight());
        assertEquals(Color.GREEN, picture.getPixel(360, 360));
        assertEquals(Color.BLUE, picture.getPixel(360, 1440));
        // Blue spans y 720 to 2159 and red starts at 2160, so these two rows test the seam
        // exactly.
        assertEquals(Color.BLUE, picture.getPixel(360, 2159));
        assertEquals(Color.RED, picture.getPixel(360, 2160));
    }

    @Test
    public void addsMoreSwipesOneAwayAndJoinsSideBySide() throws Exception {
        String red = photo("DCIM/Camera/", 1, 200, 100, Color.RED);
        String green = photo("DCIM/Camera/", 2, 100, 100, Color.GREEN);
        String blue = photo("DCIM/Camera/", 3, 100, 200, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
        // The list begins as blue, red in the TRANSVERSE layout, where pictures are joined side by
        // side.
        intent.putStringArrayListExtra("DATA", new ArrayList<>(Arrays.asList(blue, red)));
        intent.putExtra("PORTRAITORTRANSVERSE", "TRANSVERSE");
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();

        // add more: the album starts with the two picks, green is added
        puzzle.findViewById(R.id.add_img).performClick();
        ShadowActivity.IntentForResult add = shadowOf(puzzle).getNextStartedActivityForResult();
        // The add button starts the album for a result under request code 20, and its intent
        // carries the current picks.
        assertEquals(20, add.requestCode);
        PuzzleAlbumActivity album = Robolectric.buildActivity(PuzzleAlbumActivity.class, sent(add.intent)).setup().get();
        View folder = openFolder(album, 0);
        tap(folder, 1);
        folder.findViewById(R.id.title_action).performClick();
        // Both the result code and the intent come from the album. The intent is parcelled like a
        // real result, so the puzzle gets its own copy of the list.
        shadowOf(puzzle).receiveResult(add.intent, shadowOf(album).getResultCode(), sent(shadowOf(album).getResultIntent()));
        ShadowLooper.idleMainLooper();
        ListView list = puzzle.findViewById(R.id.listview);
        // Three rows show the returned pick was appended to the two already in the list.
        assertEquals(3, list.getAdapter().getCount());

        // blue swiped away: red, green
        move(list, 20, middle(list, 0), list.getWidth() - 20, middle(list, 0));
        assertEquals(2, list.getAdapter().getCount());

        // 100x50 and 50x50 at half size, 720 high
        Bitmap picture = join(puzzle);
        assertEquals(720, picture.getHeight());
        // Height is fixed at 720. Red at half size is 100x50, which becomes 1440x720, and green
        // 50x50 becomes 720x720. The width is 2160, so red ends at x 1439 and green starts at
        // 1440.
        assertEquals(1440 + 720, picture.getWidth());
        assertEquals(Color.RED, picture.getPixel(1439, 360));
        assertEquals(Color.GREEN, picture.getPixel(1440, 360));
    }

    @Test
    public void aPhotoGoneSinceItWasPickedIsLeftOutOfTheJoin() throws Exception {
        String red = photo("DCIM/Camera/", 1, 200, 100, Color.RED);
        String gone = photo("DCIM/Camera/", 2, 100, 100, Color.GREEN);
        // The file is deleted but its MediaStore row stays, as for a photo removed after it was
        // picked.
        assertTrue(new File(gone).delete());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class);
        intent.putStringArrayListExtra("DATA", new ArrayList<>(Arrays.asList(red, gone)));
        intent.putExtra("PORTRAITORTRANSVERSE", "PORTRAIT");
        Bitmap picture = join(Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get());
        assertEquals(720, picture.getWidth());
        // Only red's 100x50 half-size image remains, widened to 720x360, so the missing path adds
        // no height.
        assertEquals(360, picture.getHeight());
    }

    @Test
    public void fewerThanTwoAreRefusedAndBackLeavesTheAlbum() throws Exception {
        // no photos at all: the album says so and closes
        ActivityController<PuzzleAlbumActivity> empty = openAlbum(R.id.img_right);
        assertEquals(empty.get().getString(R.string.no_more_pictures), ShadowToast.getTextOfLatestToast());
        empty.get().onBackPressed();
        assertTrue(empty.get().isFinishing());
        // Destroying the empty album ends it before the next album is built in the same test.
        empty.destroy();

        // One photo now exists, so a single pick is possible, which lets the two-picture minimum
        // be tested.
        photo("DCIM/Camera/", 1, 100, 100, Color.RED);
        PuzzleAlbumActivity album = openAlbum(R.id.img_right).get();
        View folder = openFolder(album, 0);
        tap(folder, 0);
        folder.findViewById(R.id.title_action).performClick();
        assertEquals(album.getString(R.string.please_select_at_least_two_images), ShadowToast.getTextOfLatestToast());
        // No screen is started when the minimum is not met.
        assertNull(shadowOf(album).getNextStartedActivity());

        // back closes the photo grid, then the album
        album.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The first back removes the grid, yet the album stays open until the second.
        assertNull(album.findViewById(R.id.gridview));
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }
}
