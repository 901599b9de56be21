/*
 * Tests the GIF library, the frame player, the reversed GIF and the GIF share screen on real
 * bitmaps. Each test writes GIFs into the app's base path with AnimatedGifEncoder and then drives
 * the screens from the home screen or directly. Screens pass frames through static fields of
 * AppConfig and scan files on worker threads, so the tests poll and idle the main looper until the
 * results arrive. Pixel colours are checked at the centre of a frame with a small tolerance.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixel data, so encoding, decoding and getPixel see actual
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifLibraryTest {
    /**
     * Frame colours in encoding order; the reversed GIF is expected to hold them backwards.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    private String base;

    @Before
    public void setUp() {
        // External storage is marked as mounted before the app's base path is read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        // GIFs written here are what the library screen is expected to find.
        base = MyApplication.getInstance().getBasePath();
    }

    /** a GIF of 3 frames, one solid colour each */
    private File encodeGif(String name) throws Exception {
        // Any file with the same name from an earlier run is overwritten.
        File file = new File(base, name);
        try (OutputStream out = new FileOutputStream(file)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(out);
            // A repeat of 0 makes the GIF loop forever; the 200 given to setDelay comes back as
            // the player's duration extra.
            encoder.setRepeat(0);
            encoder.setDelay(200);
            for (int colour : COLOURS) {
                // 40 by 30 frames, so assertColour samples the pixel at (20, 15).
                Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                frame.eraseColor(colour);
                encoder.addFrame(frame);
            }
            // finish writes the end of the GIF; without it the file would not decode as a whole
            // GIF.
            encoder.finish();
        }
        return file;
    }

    private static void assertColour(int expected, Bitmap bitmap) {
        // The centre pixel is used, away from any edge effects.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by up to 15, since GIF colours pass through a palette; the hex
        // pixel value is the failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 16
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 16);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails if the screen started something else, so a wrong navigation shows as a class-name
        // mismatch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** lets the screen's worker thread finish and its message arrive */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so posted
        // results get delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never became true in time.
        assertTrue(done.call());
    }

    @Test
    public void listedGifPlaysFrameByFrameRewindsAndSavesAFrame() throws Exception {
        File gif = encodeGif("three.gif");
        // A file named .gif that holds plain text.
        File notGif = new File(base, "broken.gif");
        try (OutputStream out = new FileOutputStream(notGif)) {
            out.write("not a gif".getBytes());
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_gif_library).performClick();
        MagicBoxGIFReaderActivity library = next(home, MagicBoxGIFReaderActivity.class);
        final GridView grid = library.findViewById(R.id.gif_grid);
        waitFor(() -> grid.getAdapter() != null);
        // Only one entry although two .gif files exist: the broken file is not listed.
        assertEquals(1, grid.getAdapter().getCount());
        // The adapter's items are file paths.
        assertEquals(gif.getPath(), grid.getAdapter().getItem(0));

        grid.performItemClick(null, 0, 0);
        MagicBoxGIFReaderEveryFrameActivity player = next(library, MagicBoxGIFReaderEveryFrameActivity.class);
        // The player leaves its decoded frames in a static list shared with the screens it starts.
        List<Bitmap> frames = AppConfig.GIFReaderBitmaps;
        assertEquals(3, frames.size());
        for (int i = 0; i < 3; i++) {
            assertColour(COLOURS[i], frames.get(i));
        }

        player.findViewById(R.id.title_action).performClick();
        Intent rewindIntent = shadowOf(player).peekNextStartedActivity();
        // peek leaves the intent in place so next can still take it.
        assertEquals(200, rewindIntent.getIntExtra("duration", 0));
        final MagicBoxGIFReaderRewindActivity rewind = next(player, MagicBoxGIFReaderRewindActivity.class);
        waitFor(() -> rewind.findViewById(R.id.gif_rewind_img).getBackground() instanceof AnimationDrawable);
        // The reversed GIF is found as a new .gif in the picture path, leaving out the two files
        // this test wrote.
        File[] made = new File(MyApplication.getInstance().getPicturePath()).listFiles(
                f -> f.getName().endsWith(".gif") && !f.equals(gif) && !f.equals(notGif));
        assertEquals(1, made.length);
        GifDrawable reversed = new GifDrawable(made[0].getPath());
        assertEquals(3, reversed.getNumberOfFrames());
        for (int i = 0; i < 3; i++) {
            // Frame i of the reversed GIF holds COLOURS[2 - i]: blue, then green, then red.
            assertColour(COLOURS[2 - i], reversed.seekToFrameAndGet(i));
        }

        player.findViewById(R.id.btn_more).performClick();
        MagicBoxGIFReaderEveryFrameDetailActivity detail = next(player, MagicBoxGIFReaderEveryFrameDetailActivity.class);
        GridView frameGrid = detail.findViewById(R.id.gif_frame_detail_grid);
        assertEquals(3, frameGrid.getAdapter().getCount());
        // Position 1 is the green frame, so the PNG saved below is expected to be green.
        frameGrid.performItemClick(null, 1, 1);
        EveryGifFrameActivity frame = next(detail, EveryGifFrameActivity.class);
        frame.findViewById(R.id.title_action).performClick();
        // Exactly one PNG is expected from a single save.
        File[] pngs = new File(MyApplication.getInstance().getPicturePath()).listFiles(f -> f.getName().endsWith(".png"));
        assertEquals(1, pngs.length);
        assertColour(COLOURS[1], BitmapFactory.decodeFile(pngs[0].getPath()));

        // a file that is not a GIF has no frames to show: its screen closes
        Intent broken = new Intent().putExtra("path", notGif.getPath());
        assertTrue(Robolectric.buildActivity(MagicBoxGIFReaderEveryFrameActivity.class, broken).setup().get().isFinishing());
    }

    @Test
    public void editModeDeletesTheSelectedGifAfterConfirming() throws Exception {
        File gif = encodeGif("one.gif");
        // Built directly, without the home screen.
        MagicBoxGIFReaderActivity library = Robolectric.buildActivity(MagicBoxGIFReaderActivity.class).setup().get();
        final GridView grid = library.findViewById(R.id.gif_grid);
        waitFor(() -> grid.getAdapter() != null);

        // Edit mode: a tap now selects instead of opening.
        library.findViewById(R.id.title_action).performClick();
        grid.performItemClick(null, 0, 0);
        // No player was started by the tap.
        assertEquals(null, shadowOf(library).getNextStartedActivity());
        library.findViewById(R.id.delete_selected).performClick();
        // prompt_button1 confirms the delete prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
        assertFalse(gif.exists());
        // The file and its grid entry both go.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void afterTheLoadingIsCancelledEditWaitsForTheList() throws Exception {
        encodeGif("one.gif");
        // Only created, so the loading dialog is up and the scan has not been shown.
        MagicBoxGIFReaderActivity library = Robolectric.buildActivity(MagicBoxGIFReaderActivity.class).create().get();
        // back cancels the loading dialog; the scan's list is on its way but not shown yet
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ((Thread) ReflectionHelpers.getField(library, "thread")).join(5000);
        View delete = library.findViewById(R.id.delete_selected);
        library.findViewById(R.id.title_action).performClick();
        // Edit does not show the delete button while the list is missing.
        assertEquals(View.GONE, delete.getVisibility());

        // Delivers the queued list.
        main.idle();
        library.findViewById(R.id.title_action).performClick();
        // With the list shown, edit mode shows the delete button.
        assertEquals(View.VISIBLE, delete.getVisibility());
    }

    @Test
    public void gifDoneScreenSharesToWeiboAndGoesHome() throws Exception {
        // as the GIF sticker editor leaves them
        AppConfig.gifFile = encodeGif("made.gif");
        // Three 200 ms frames, one per colour.
        AppConfig.frameAnimation = new AnimationDrawable();
        for (int colour : COLOURS) {
            Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            AppConfig.frameAnimation.addFrame(new BitmapDrawable(frame), 200);
        }
        // Built first so the done screen's home button has a home screen to finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GifEncoderActivity done = Robolectric.buildActivity(GifEncoderActivity.class).setup().get();
        // The done screen starts the animation and shows it as the image's background.
        assertTrue(AppConfig.frameAnimation.isRunning());
        assertEquals(AppConfig.frameAnimation, done.findViewById(R.id.gif_image).getBackground());
        // not installed yet: nothing opens
        GifEncoderActivity.openCLD("com.sina.weibo", done);
        // With the app absent nothing is started.
        assertEquals(null, shadowOf(done).getNextStartedActivity());

        ComponentName launcher = new ComponentName("com.sina.weibo", "com.sina.weibo.SplashActivity");
        TestServer.installApp(done, launcher);

        // After the install a share sheet is expected to be the latest dialog, and showing.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.share_gif_weibo).performClick();
        // The Weibo choice asks first; prompt_button1 confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
        // The confirmed share opens the launcher component just installed.
        assertEquals(launcher, shadowOf(done).getNextStartedActivity().getComponent());

        done.findViewById(R.id.gifEncode_homebtn).performClick();
        // The home button finishes both the done screen and the home screen.
        assertTrue(done.isFinishing() && home.isFinishing());
    }
}
