/*
 * Tests four tools reached from the home screen: blend, textures, kaleidoscope and halftone.
 * tips() opens a tool from its home entry. answer() meets the tool's image request with a
 * generated picture. next() builds whatever screen is started next, and saved() presses save and
 * decodes the picture handed to SaveActivity. A TestServer class rule stays up for the whole
 * class, and its waitFor polls a condition. setUp mounts external storage and stores the privacy
 * agreement before every test.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.library.utils.SharedConfig;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicBoxToolsTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
    }

    /** a w x h picture file: colours side by side, each in a band of equal width */
    private static String picture(int w, int h, int... colours) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < colours.length; i++) {
            canvas.save();
            // Band i spans x from w·i/n to w·(i+1)/n. For example, 60 px with six colours gives 10
            // px bands.
            canvas.clipRect(w * i / colours.length, 0, w * (i + 1) / colours.length, h);
            canvas.drawColor(colours[i]);
            canvas.restore();
        }
        // A fresh temp file for each call, so several pictures can be answered in one test.
        File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the tool's tips page, opened from its home entry */
    private static <T extends Activity> T tips(int entry, Class<T> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        return next(home, type);
    }

    /** the picker that the screen started for requestCode answers with path */
    private static void answer(Activity activity, int requestCode, String path) {
        // Takes the oldest request-for-result, checks its request code, then answers it with
        // RESULT_OK and the picture path.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", path));
    }

    /** the picture that the editor's save hands to SaveActivity */
    private static Bitmap saved(Activity editor, int saveButton) {
        editor.findViewById(saveButton).performClick();
        // The SaveActivity intent is read right after the click, with no waiting.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        return BitmapFactory.decodeFile(intent.getStringExtra("IMAGE_PATH"));
    }

    private static void assertColour(int expected, int pixel) {
        // Each channel may differ by up to 7. Alpha is not compared.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 8
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 8);
    }

    /** taps the row of the shown action sheet that says text */
    private static void sheetItem(String text) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Assumes every row of the sheet is a TextView. An absent text fails with that text as
            // the message.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void blendLaysTheForegroundOverTheCroppedAlbumBackground() throws Exception {
        MagicBoxBlendMainActivity main = tips(R.id.home_blend, MagicBoxBlendMainActivity.class);
        main.findViewById(R.id.img_left).performClick();
        sheetItem(main.getString(R.string.choose_from_photo));
        // Request 2 picks the 60×40 background and request 3 returns the 40×40 crop.
        answer(main, 2, picture(60, 40, Color.RED));
        answer(main, 3, picture(40, 40, Color.RED));
        MagicBoxBlendActivity blend = next(main, MagicBoxBlendActivity.class);

        blend.findViewById(R.id.blend_foreground).performClick();
        answer(blend, 2, picture(60, 40, Color.BLUE));
        // peek leaves the request queued for answer below. The integer ratio of WIDTH to HEIGHT is
        // 1, which shows a square crop was asked for.
        Intent crop = shadowOf(blend).peekNextStartedActivityForResult().intent;
        assertEquals(1, crop.getIntExtra("WIDTH", 0) / crop.getIntExtra("HEIGHT", 0));
        answer(blend, 3, picture(40, 40, Color.BLUE, Color.GREEN));
        Bitmap out = saved(blend, R.id.title_action);
        assertEquals(40, out.getWidth());
        // half of the foreground over the red background
        assertColour(Color.rgb(127, 0, 128), out.getPixel(5, 20));
        assertColour(Color.rgb(127, 128, 0), out.getPixel(35, 20));
    }

    @Test
    public void blendTakesTheOnlineBackgroundTappedInTheGrid() {
        MagicBoxBlendMainActivity main = tips(R.id.home_blend, MagicBoxBlendMainActivity.class);
        main.findViewById(R.id.img_left).performClick();
        sheetItem(main.getString(R.string.online_background));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The online background list is requested with code 13.
        assertEquals(13, started.requestCode);
        BlendOnlineBgActivity online = Robolectric.buildActivity(BlendOnlineBgActivity.class, started.intent).setup().get();
        GridView grid = online.findViewById(R.id.blend_online_bg_grid);
        grid.performItemClick(null, 1, 1);
        // The screen finishes once the tapped background is ready, so waitFor polls until then.
        TestServer.waitFor(online::isFinishing);
        Intent result = shadowOf(online).getResultIntent();
        assertColour(0xFF81C784, BitmapFactory.decodeFile(result.getStringExtra("IMAGE_PATH")).getPixel(3, 3));

        // Handing that result back makes the tool open the blend screen with the online
        // background.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        MagicBoxBlendActivity blend = next(main, MagicBoxBlendActivity.class);
        assertColour(0xFF81C784, saved(blend, R.id.title_action).getPixel(3, 3));
    }

    @Test
    public void texturesScreenBlendTheTappedTextureOverTheCameraPhoto() throws Exception {
        MagicBoxMexturesMainActivity main = tips(R.id.home_textures, MagicBoxMexturesMainActivity.class);
        main.findViewById(R.id.img_left).performClick();
        // Request 1 answers with a photo that is black on the left half and (32,64,128) on the
        // right.
        answer(main, 1, picture(40, 40, Color.BLACK, Color.rgb(32, 64, 128)));
        MagicBoxMexturesActivity textures = next(main, MagicBoxMexturesActivity.class);
        GridView categories = textures.findViewById(R.id.mextrues_grid);
        TestServer.waitFor(() -> categories.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getCount());
        categories.performItemClick(null, 1, 1);
        GridView children = textures.findViewById(R.id.mextrues_children_grid);
        assertEquals(View.VISIBLE, children.getVisibility());
        assertEquals(2, children.getAdapter().getCount());
        children.performItemClick(null, 0, 0);
        GPUImageView photo = textures.findViewById(R.id.mextrues_gpuimage);
        // Waits until the shown photo's red passes 200, a sign that the texture has been applied.
        TestServer.waitFor(() -> Color.red(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5)) > 200);

        Bitmap out = saved(textures, R.id.img_chest_edit_finish);
        // screen of Light0 (#FF9800) over black and over (32, 64, 128)
        assertColour(0xFFFF9800, out.getPixel(5, 20));
        assertColour(Color.rgb(255, 178, 128), out.getPixel(35, 20));
    }

    @Test
    public void kaleidoscopeMirrorsTheMiddleSquareIntoEightWedges() throws Exception {
        MyKaleScopeMainActivity main = tips(R.id.home_kaleidoscope, MyKaleScopeMainActivity.class);
        main.findViewById(R.id.img_right).performClick();
        // the middle 40 x 40 square is red in its left quarter and green elsewhere
        answer(main, 2, picture(60, 40, Color.BLUE, Color.RED, Color.GREEN, Color.GREEN, Color.GREEN, Color.BLUE));
        Bitmap out = saved(next(main, KaleidoscopeActivity.class), R.id.title_action);
        // The output is the 40×40 middle square.
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        // the red of the top-left corner shows in all four corners, and nowhere else
        for (int[] red : new int[][]{{5, 5}, {34, 5}, {5, 34}, {34, 34}}) {
            assertColour(Color.RED, out.getPixel(red[0], red[1]));
        }
        for (int[] green : new int[][]{{5, 20}, {20, 5}, {20, 20}, {34, 20}}) {
            assertColour(Color.GREEN, out.getPixel(green[0], green[1]));
        }
    }

    @Test
    public void halfToneDrawsDotsThatGrowWithTheDarkness() throws Exception {
        ExtradimensionalshuttleActivity main = tips(R.id.home_half_tone, ExtradimensionalshuttleActivity.class);
        main.findViewById(R.id.img_left).performClick();
        // Three 100 px bands: black up to x = 99, grey to 199 and white from 200.
        answer(main, 1, picture(300, 60, Color.BLACK, Color.rgb(128, 128, 128), Color.WHITE));
        Bitmap out = saved(next(main, ExtradimensionalshuttleDealActivity.class), R.id.title_action);
        // cells of 5 px: black cells are covered, grey ones have a dot in the middle, white ones none
        assertColour(Color.BLACK, out.getPixel(10, 10));
        // (12,12) is the centre of a cell and (10,10) its corner. In the grey band, the cell at
        // (112,12) has a black centre while its corner at (110,10) stays light.
        assertColour(Color.BLACK, out.getPixel(12, 12));
        assertColour(Color.BLACK, out.getPixel(112, 12));
        assertTrue(Color.red(out.getPixel(110, 10)) > 150);
        assertColour(Color.WHITE, out.getPixel(210, 10));
        assertColour(Color.WHITE, out.getPixel(212, 12));
    }
}
