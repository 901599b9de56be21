/*
 * Runs the photo slimming flow end to end under Robolectric with native graphics, so real JPEGs
 * are encoded, decoded and shrunk. Each test seeds the media store through insert and photo and
 * opens each screen from the intent the previous one started. waitFor polls for the worker
 * threads' results, and its idle flag decides whether the main looper may run meanwhile.
 * ShadowStatFs supplies the storage's free space, which the complete screen reports after
 * slimming. The checks cover which photos are chosen, that a comparison leaves files untouched,
 * that an undecodable file is not rewritten, and that a second run finds nothing left to slim.
 */
package com.melvalia.cutie.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.SlimPhotoSelectImg;
import com.melvalia.library.utils.SharedConfig;
import com.melvalia.library.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimTest {

    /**
     * Adds a MediaStore row for dir/name and returns its URI; the store picks the _data path
     * itself.
     */
    private static Uri insert(String dir, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** a noisy JPEG of size x size in the device's media store (its _data as the list reads it) */
    private static String photo(String dir, String name, int size) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = insert(dir, name);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        // One random opaque colour per pixel, so the JPEG barely compresses: a 600 x 600 photo
        // holds 360000 noisy pixels and is big enough to be slimmed, while a 100 x 100 one is not.
        int[] pixels = new int[size * size];
        // Seeded with size, so photos of the same size get the same pixels and each run is
        // repeatable.
        Random random = new Random(size);
        for (int i = 0; i < pixels.length; i++) {
            // The top byte forces full alpha, and the lower 24 bits take any colour below
            // 0xFFFFFF.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the file as large as the encoder makes it, which leaves room for
            // slimming to shrink it.
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** waits for the worker threads, running the screen's messages meanwhile if idle is true */
    private static void waitFor(boolean idle, Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of 20 ms, about 20 seconds; the closing assert fails the test if the
        // condition never held.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(20);
            // With idle false the main looper is left alone, so messages the workers post wait in
            // its queue for the test to inspect or hold back.
            if (idle) {
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue(done.call());
    }

    @Test
    public void aComparisonClosedBeforeItIsReadyIsLeftAlone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlimShowActivity.class)
                .putExtra("DATA", photo("DCIM/Camera/", "big.jpg", 600));
        // Only create runs, so the comparison starts its work but the screen is never shown.
        ActivityController<SlimShowActivity> controller = Robolectric.buildActivity(SlimShowActivity.class, intent).create();
        // Waits, without running the main looper, until the worker has posted message 0 to the
        // screen's handler, so that message is queued but not yet handled.
        waitFor(false, () -> controller.get().handler.hasMessages(0));
        // The screen is destroyed first and the queued message runs afterwards; the test passes if
        // handling it on the destroyed screen does not throw.
        controller.destroy();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBigFileThatIsNoPictureIsNotWrittenOver() throws Exception {
        // Made as a real 10 x 10 photo so that both the row and the file exist, then overwritten
        // below.
        String broken = photo("DCIM/Camera/", "broken.jpg", 10);
        // 300 KiB (307200 bytes) of random data: as large as a photo worth slimming, but not a
        // decodable image.
        byte[] bytes = new byte[300 * 1024];
        new Random(1).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(bytes);
        }
        // 100000 blocks with 50000 free and 50000 available, so the list has storage figures to
        // read.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        SlimListActivity list = Robolectric.buildActivity(SlimListActivity.class).setup().get();
        // viewGroup becomes visible once the list has found its candidates.
        waitFor(true, () -> list.findViewById(R.id.viewGroup).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.start_slim).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(true, () -> !progress.isShowing());
        // The file keeps its 307200 bytes, so slimming skipped it instead of writing a failed
        // result over it.
        assertEquals(bytes.length, new File(broken).length());
    }

    @Test
    public void slimsTheBigDcimPhotosOnceAndShowsTheSpaceFreed() throws Exception {
        // Two large photos in DCIM, one in its Camera folder and one directly in it. The small
        // DCIM photo and the large photo under Pictures are expected to be left out.
        String big1 = photo("DCIM/Camera/", "big1.jpg", 600);
        String big2 = photo("DCIM/", "big2.jpg", 600);
        photo("DCIM/Camera/", "small.jpg", 100);
        String elsewhere = photo("Pictures/", "other.jpg", 600);
        // a photo at the top of a storage whose path has only two parts
        ContentValues top = new ContentValues();
        // _data is overwritten with a path of only two parts, which the list has to cope with and
        // not show.
        top.put(MediaStore.Images.Media.DATA, "/sdcard/top.jpg");
        RuntimeEnvironment.getApplication().getContentResolver().update(insert("Pictures/", "top.jpg"), top, null, null);
        // The combined size of the two candidates, used to measure what slimming frees.
        long before = new File(big1).length() + new File(big2).length();
        long otherBefore = new File(elsewhere).length();

        // Stores PRIVACY_AGREED as true before HomeActivity opens.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_slim).performClick();
        SlimMainActivity main = Robolectric.buildActivity(SlimMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.Select_Photo).performClick();
        // Select_Photo starts the list and finishes the main screen.
        assertTrue(main.isFinishing());
        final SlimListActivity list = Robolectric.buildActivity(SlimListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(true, () -> list.findViewById(R.id.viewGroup).getVisibility() == View.VISIBLE);
        GridView grid = list.findViewById(R.id.gridview);
        // Only big1 and big2 qualify.
        assertEquals(2, grid.getAdapter().getCount());

        // a tap on a photo compares it before and after, and leaves it as it is
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        Intent showIntent = shadowOf(list).getNextStartedActivity();
        String shown = ((SlimPhotoSelectImg) grid.getAdapter().getItem(0)).getPath();
        // The started intent's DATA has to be the path of the item that was tapped.
        assertEquals(shown, showIntent.getStringExtra("DATA"));
        final SlimShowActivity show = Robolectric.buildActivity(SlimShowActivity.class, showIntent).setup().get();
        final TextView percent = show.findViewById(R.id.message);
        waitFor(true, () -> percent.getVisibility() == View.VISIBLE);
        // The label ends in a whole percentage from 1 to 99.
        assertTrue(percent.getText().toString().matches("瘦身: [1-9][0-9]?%"));
        // size_text_1 shows the original file's size, formatted the way the app formats sizes.
        assertEquals(StringUtils.generateFileSize(new File(shown).length()),
                ((TextView) show.findViewById(R.id.size_text_1)).getText().toString());
        // The comparison writes nothing back, so the two files keep their combined size.
        assertEquals(before, new File(big1).length() + new File(big2).length());

        File storage = Environment.getExternalStorageDirectory();
        // 50000 free blocks before the run; the complete screen reports how much this figure
        // grows.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        list.findViewById(R.id.start_slim).performClick();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits, without idling, until both photos are done; the screen's end-of-run message stays
        // queued, so the free space can be changed before it is handled.
        waitFor(false, () -> progress.getProgress() == 2);
        long freed = before - new File(big1).length() - new File(big2).length();
        assertTrue(freed > 0);
        // the screen has not yet handled the end of the run: the storage now has the freed bytes
        // (in whole blocks) more free space
        int freedBlocks = (int) (freed / ShadowStatFs.BLOCK_SIZE);
        // Integer division drops a partial block: if 10000 bytes were freed with 4096-byte blocks,
        // freedBlocks would be 2 and the shown size 8192 bytes.
        ShadowStatFs.registerStats(storage, 100000, 50000 + freedBlocks, 50000 + freedBlocks);
        // The main looper now runs, so the list handles the end of the run and starts the complete
        // screen.
        waitFor(true, () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent completeIntent = shadowOf(list).getNextStartedActivity();
        assertTrue(list.isFinishing());
        SlimCompleteActivity complete = Robolectric.buildActivity(SlimCompleteActivity.class, completeIntent).setup().get();
        // The size shown is the gain in free space in whole blocks, not the exact number of bytes
        // saved.
        String size = StringUtils.generateFileSize((long) freedBlocks * ShadowStatFs.BLOCK_SIZE);
        assertEquals(complete.getString(R.string.slim_complete_size, size),
                ((TextView) complete.findViewById(R.id.slim_complete_size)).getText().toString());
        // Slimming keeps the pixel width at 600.
        assertEquals(600, BitmapFactory.decodeFile(big1).getWidth());
        // The photo under Pictures is not touched.
        assertEquals(otherBefore, new File(elsewhere).length());

        // a second run finds nothing left to slim
        final SlimListActivity again = Robolectric.buildActivity(SlimListActivity.class).setup().get();
        final TextView message = again.findViewById(R.id.slim_list_message);
        waitFor(true, () -> message.getText().toString().equals(again.getString(R.string.no_find)));
    }
}
