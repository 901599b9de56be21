/*
 * Drives the GIF sticker editor end to end under Robolectric with native graphics. setUp writes a
 * red 200×200 PNG and an empty mp4 into a Camera folder and registers a MediaStore provider that
 * lists both. openPicker and openEditor then walk from the home screen through the picker into the
 * editor. The tests add a sticker from a downloaded pack, generated word GIFs or typed text moved
 * by touch, press the title action and decode AppConfig.gifFile to check frame counts, timing and
 * pixel colours. Background work is waited for with idle() in loops capped at 500 or 1000 rounds.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestMediaStore;
import com.melvalia.cutie.gifpopview.PopViewAddWord;
import com.melvalia.cutie.label.PopViewAddWordOneLine;
import com.melvalia.cutie.util.AnimatedGifEncoder;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifStickerTest {
    /**
     * Static because Robolectric creates MediaProvider itself, and its query reads these paths
     * that setUp fills in before each test.
     */
    private static String picture, video;

    /** MediaStore as the picker reads it: a red picture and an mp4 */
    public static class MediaProvider extends TestMediaStore {
        /**
         * Keeps the most recent cursor so a test can check that the picker closed it after
         * reading.
         */
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are whatever projection the caller asks for. addRow throws
            // unless there are exactly seven, and the values only mean what the note below says
            // when they come in that order. Selection, arguments and sort order are ignored, so
            // every query returns both rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            // _ID, DATA, WIDTH, HEIGHT, SIZE, MIME_TYPE, DURATION
            cursor.addRow(new Object[]{1, picture, 200, 200, 100, "image/png", 0});
            // A duration of 3000 ms, which openEditor expects the grid to show as 00:00:03.
            cursor.addRow(new Object[]{2, video, 160, 120, 100, "video/mp4", 3000});
            last = cursor;
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Storing the agreement first keeps HomeActivity from raising its consent dialog over the
        // screens these tests click through.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        // The folder is named Camera so the album sheet can list it next to the all-files entry.
        File dir = new File(MyApplication.getInstance().getPicturePath(), "Camera");
        dir.mkdirs();
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        picture = new File(dir, "red.png").getPath();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        video = new File(dir, "clip.mp4").getPath();
        // The video file is left empty. The width, height and duration the test expects come only
        // from the provider's row.
        new FileOutputStream(video).close();
        // Registers MediaProvider under MediaStore.AUTHORITY so the app's media queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** a downloaded GIF pack as the GIF store leaves it: <prefix>/<prefix><i>.gif, blue then green */
    private static void downloadPack(String prefix, int count) throws Exception {
        // Writes count GIFs named prefix plus index. For example, ("testpack", 3) gives
        // testpack0.gif to testpack2.gif in AppConfig.tiezhiDownLoadpath/testpack.
        File dir = new File(AppConfig.tiezhiDownLoadpath, prefix);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, prefix + i + ".gif"))) {
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.start(out);
                // Repeat 0 loops forever. At 300 ms per frame, two frames make a 600 ms GIF, the
                // duration the sticker test expects in the result.
                encoder.setRepeat(0);
                encoder.setDelay(300);
                for (int colour : new int[]{Color.BLUE, Color.GREEN}) {
                    Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(colour);
                    encoder.addFrame(frame);
                }
                encoder.finish();
            }
        }
    }

    /**
     * The sleep gives background threads real time to run. idleFor then runs any main-looper tasks
     * due within the next 20 ms of the paused clock.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // Waits up to 500 rounds, about 5 s of sleep, until the row is laid out. If it never is,
        // getChildAt returns null and the next line throws. getChildAt counts laid-out children
        // rather than adapter positions, so this matches the position only while the list sits at
        // its top.
        for (int i = 0; i < 500 && list.getChildCount() <= position; i++) {
            idle();
        }
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the row's centre, 50 ms apart, make a click.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void assertColour(int expected, int pixel) {
        // Each colour channel may be off by up to 15, which allows for GIF palettes and scaling.
        // Alpha is not compared, and the failure message is the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 16
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 16);
    }

    /** home → the picker of pictures and videos */
    private static SelectVideoAndImagesActivity openPicker() {
        // setup() runs create, start and resume. The click only records the started intent, so the
        // picker is built from that recorded intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_gif_sticker_edit).performClick();
        return Robolectric.buildActivity(SelectVideoAndImagesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** home → picker → a picture; the editor it opens */
    private static StickerGIFActivity openEditor() throws Exception {
        SelectVideoAndImagesActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // Row 1 is the video. Tapping it starts the video screen, whose intent is checked further
        // down.
        tap(grid, 1);
        assertEquals("00:00:03", ((TextView) grid.getChildAt(1).findViewById(R.id.text_duration)).getText().toString());
        // the album sheet: all files and the folder Camera
        picker.findViewById(R.id.select_video).performClick();
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals(2, albums.getCount());
        // The sheet's order is not assumed, so Camera's index is looked up first.
        int camera = "Camera".equals(albums.getItemAtPosition(0)) ? 0 : 1;
        albums.performItemClick(null, camera, camera);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.select_video)).getText().toString());
        idle();
        // getNextStartedActivity hands back recorded intents oldest first. This is the one the tap
        // on row 1 started, carrying the provider row's path and its 160×120 size.
        Intent toVideo = shadowOf(picker).getNextStartedActivity();
        assertEquals(StickerGIFVideoActivity.class.getName(), toVideo.getComponent().getClassName());
        assertEquals(video, toVideo.getStringExtra("VIDEO_PATH"));
        assertEquals(160, toVideo.getIntExtra("WIDTH", 0));
        assertEquals(120, toVideo.getIntExtra("HEIGHT", 0));
        // With the Camera album chosen, row 0 is still the picture, and tapping it opens the
        // editor.
        tap(grid, 0);
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        assertEquals(picture, toEditor.getStringExtra("IMAGE_PATH"));
        return Robolectric.buildActivity(StickerGIFActivity.class, toEditor).setup().get();
    }

    @Test
    public void thePickerClosesItsQueryAndTakesNoTapWhileItReloads() throws Exception {
        SelectVideoAndImagesActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        tap(grid, 0);
        // The picker's query cursor is already closed after the first list load.
        assertTrue(MediaProvider.last.isClosed());
        assertEquals(picture, shadowOf(picker).getNextStartedActivity().getStringExtra("IMAGE_PATH"));
        // pull to refresh; the taps that come before the reload has answered do nothing
        RecyclerView.Adapter shown = grid.getAdapter();
        picker.onRefresh();
        tap(grid, 0);
        picker.findViewById(R.id.select_video).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Neither the grid tap nor the album choice made during the reload started anything.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
        // Waits up to 500 rounds for the refresh to replace the adapter, after which taps work
        // again.
        for (int i = 0; i < 500 && grid.getAdapter() == shown; i++) {
            idle();
        }
        tap(grid, 0);
        assertEquals(picture, shadowOf(picker).getNextStartedActivity().getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void aGifStickerFromADownloadedPackOnThePictureGivesTheGifOfTheDoneScreen() throws Exception {
        downloadPack("testpack", 3);
        StickerGIFActivity editor = openEditor();
        RecyclerView stickers = editor.findViewById(R.id.recycler_sticker);
        // A fresh editor has no recent stickers.
        assertEquals(0, stickers.getAdapter().getItemCount());
        editor.findViewById(R.id.btn_gif_store).performClick();
        assertEquals(StickerGIFListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // the GIF store sends the pack back once one of its stickers is tapped
        editor.sendBroadcast(new Intent("STICKER_LOCATION").putExtra("STICKER_LOCATION", "testpack"));
        // idle() lets the broadcast reach the editor, which then lists one sticker per file in the
        // pack, three here.
        idle();
        assertEquals(3, stickers.getAdapter().getItemCount());
        tap(stickers, 0);
        FrameLayout frame = editor.findViewById(R.id.frame);
        // The frame now holds the picture plus the added sticker.
        assertEquals(2, frame.getChildCount());
        idle();

        editor.findViewById(R.id.title_action).performClick();
        Intent done = null;
        // Encoding runs in the background. The loop polls until GifEncoderActivity is started, for
        // at most 500 rounds.
        for (int i = 0; i < 500 && done == null; i++) {
            idle();
            done = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(GifEncoderActivity.class.getName(), done.getComponent().getClassName());
        // the sticker's two frames over the red picture, the sticker a third as wide in the middle
        GifDrawable gif = new GifDrawable(AppConfig.gifFile.getPath());
        assertEquals(2, gif.getNumberOfFrames());
        // Two frames of 300 ms each give 600 ms.
        assertEquals(600, gif.getDuration());
        assertEquals(2, AppConfig.frameAnimation.getNumberOfFrames());
        int[] colours = {Color.BLUE, Color.GREEN};
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = gif.seekToFrameAndGet(i);
            // The output is as wide as the editing frame.
            assertEquals(frame.getWidth(), bitmap.getWidth());
            assertColour(colours[i], bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            // A point a fifth of the way across, and one 3 px above the bottom edge, fall outside
            // a sticker that spans the middle third, so both must show the red picture.
            assertColour(Color.RED, bitmap.getPixel(bitmap.getWidth() / 5, bitmap.getHeight() / 2));
            assertColour(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 3));
        }
        Robolectric.buildActivity(GifEncoderActivity.class, done).setup();

        // the sticker is now among the recent ones of the next editor
        StickerGIFActivity next = Robolectric.buildActivity(StickerGIFActivity.class, editor.getIntent()).setup().get();
        assertEquals(1, ((RecyclerView) next.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
    }

    @Test
    public void aTypedTextGivesEightWordGifsAndAPickedOneGoesOnThePicture() throws Exception {
        StickerGIFActivity editor = openEditor();
        editor.findViewById(R.id.btn_word_gif).performClick();
        ((EditText) editor.findViewById(R.id.edit_word_gif)).setText("Hi");
        editor.findViewById(R.id.btn_make_word_gif).performClick();
        ListView list = editor.findViewById(R.id.listview_word_gif);
        // Word GIF generation is given up to 1000 rounds to fill the list.
        for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
            idle();
        }
        assertEquals(8, list.getAdapter().getCount());
        // the last one blinks: its second frame is the background only
        GifDrawable blink = new GifDrawable((String) list.getAdapter().getItem(7));
        assertEquals(2, blink.getNumberOfFrames());
        Bitmap text = blink.seekToFrameAndGet(0), blank = blink.seekToFrameAndGet(1);
        int letters = 0;
        // Along the middle row, every pixel of frame 1 must be white. Pixels of frame 0 with red
        // below 192 count as letter pixels, and there must be at least one.
        for (int x = 0; x < text.getWidth(); x++) {
            int y = text.getHeight() / 2;
            assertColour(Color.WHITE, blank.getPixel(x, y));
            letters += Color.red(text.getPixel(x, y)) < 192 ? 1 : 0;
        }
        assertTrue(letters > 0);

        // The item view passed to the click is built through getView for position 7.
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        assertEquals(2, ((FrameLayout) editor.findViewById(R.id.frame)).getChildCount());

        // a word GIF that cannot be read leaves its row without an animation
        java.nio.file.Files.write(new File((String) list.getAdapter().getItem(0)).toPath(), "not a gif".getBytes());
        assertEquals(null, list.getAdapter().getView(0, null, list).findViewById(R.id.gif_image).getBackground());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Builds one pointer per (x, y) pair, with ids 0 to n−1. For example, touch(ACTION_MOVE,
        // 0, 0, 40, 0) makes two pointers at (0,0) and (40,0). An odd trailing value is dropped by
        // the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState 0, buttonState 0, precision 1 on both axes, then
        // device id, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTypedTextColouredMovedAndScaledByTouchIsInTheGifAndALabelComesAndGoes() throws Exception {
        StickerGIFActivity editor = openEditor();
        FrameLayout frame = editor.findViewById(R.id.frame);
        EditText input = editor.findViewById(R.id.edit_word);

        // a label: typed, another style, deleted
        editor.findViewById(R.id.btn_label).performClick();
        // The panel is read from a private field by reflection.
        PopViewAddWordOneLine labelPanel = ReflectionHelpers.getField(editor, "popViewAddWordOneLine");
        assertTrue(labelPanel.isShowing());
        // Child 0 is the picture, so the new label is child 1.
        TextView label = (TextView) frame.getChildAt(1);
        // Typing into the shared edit_word field updates the label as it is typed.
        input.setText("tag");
        assertEquals("tag", label.getText().toString());
        Drawable style = label.getBackground();
        labelPanel.horizontallistview.performItemClick(null, 1, 1);
        assertNotSame(style, label.getBackground());
        // Deleting removes the label from the frame, leaving only the picture.
        labelPanel.btn_label_delete.performClick();
        assertEquals(1, frame.getChildCount());
        labelPanel.btn_label_finish.performClick();

        // a text in black, moved by (60, -60) and pinched to twice its size
        editor.findViewById(R.id.btn_add_word).performClick();
        PopViewAddWord wordPanel = ReflectionHelpers.getField(editor, "popViewAddWord");
        // Opening the word panel hides the label panel.
        assertFalse(labelPanel.isShowing());
        input.setText("WWWW");
        // idle() lets the colour list lay out before its view holder is looked up. Position 1 is
        // black, per the comment above.
        idle();
        wordPanel.recyclerView_color.findViewHolderForAdapterPosition(1).itemView.performClick();
        wordPanel.img_edit_use.performClick();
        assertFalse(wordPanel.isShowing());
        View text = frame.getChildAt(1);
        // A DOWN at (10,10) and a MOVE to (70,−50) is a drag of (60,−60), which later shows as the
        // text centre moving 60 right and 60 up.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 70, -50));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 70, -50));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // The second pointer's index is packed into the action's pointer-index bits. The pointers
        // start 20 px apart and move to 40 px apart, a pinch that should double the scale.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 20, 0));
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 40, 0));
        assertEquals(2f, text.getScaleX(), 0.01f);

        editor.findViewById(R.id.title_action).performClick();
        // Polls for the next started screen, for at most 500 rounds, so the GIF is written before
        // it is read.
        for (int i = 0; i < 500 && shadowOf(editor).getNextStartedActivity() == null; i++) {
            idle();
        }
        // one frame: the black letters around the moved middle, twice as wide as the text was
        Bitmap gif = new GifDrawable(AppConfig.gifFile.getPath()).seekToFrameAndGet(0);
        int width = gif.getWidth(), height = gif.getHeight();
        int[] pixels = new int[width * height];
        gif.getPixels(pixels, 0, width, 0, 0, width, height);
        // Finds the bounding box of dark pixels, those with red below 64.
        int left = width, right = 0, top = height, bottom = 0;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (Color.red(pixels[y * width + x]) < 64) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The box centre must sit within 4 px horizontally and 8 px vertically of the frame centre
        // shifted by the drag. This relies on the GIF being the frame's size.
        assertEquals(frame.getWidth() / 2 + 60, (left + right) / 2, 4);
        assertEquals(frame.getHeight() / 2 - 60, (top + bottom) / 2, 8);
        // getWidth ignores the view's scale, so a doubled text's box should be wider than 1.5× the
        // unscaled width and at most 2×.
        assertTrue(right - left > text.getWidth() * 1.5 && right - left <= text.getWidth() * 2);
    }
}
