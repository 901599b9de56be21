/*
 * Drives the photo editor end to end under Robolectric with native graphics. A generated PNG is
 * opened from the home screen, one editor tool is started for a result, and its picture is handed
 * back to the editor before the editor's save is checked. The helpers chain in that order: photo
 * writes the file, and editor walks the home screen's album round trip to build PicEditActivity.
 * openTool and returnTo run one tool's result loop, and save reads what SaveActivity is given.
 * Pixel checks rely on the photo's two halves: flat grey on the left and a 2 px checkerboard on
 * the right.
 */
package com.melvalia.cutie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.SharedConfig;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditActivityTest {

    /** 200x100: the left half grey 100, the right half a black and white checkerboard of 2 px */
    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // A cell is chosen by (x/2 + y/2) % 2, so each colour covers 2x2 px. At y 0, x 100
                // and 101 give 50 (black), while x 102 gives 51 (white).
                bitmap.setPixel(x, y, x < 100 ? Color.rgb(100, 100, 100) : (x / 2 + y / 2) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the left half reads back as exactly grey 100, which the mosaic
        // test's 100-to-100 check depends on.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** the home screen's "edit photo": the photo picked in the album opens the editor */
    private static PicEditActivity editor(String path) {
        // The flag is written to the shared config before HomeActivity is built, so it is already
        // stored during the home screen's setup.
        SharedConfig.getInstance(RuntimeEnvironment.getApplication()).writeData("PRIVACY_AGREED", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_edit_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(home).getNextStartedActivityForResult();
        // The home screen first starts the album for a result under request code 2. Answering it
        // with IMAGE_PATH makes home start the editor under request code 10, and that started
        // intent is reused to build PicEditActivity.
        assertEquals(2, album.requestCode);
        shadowOf(home).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", path));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        return Robolectric.buildActivity(PicEditActivity.class, started.intent).setup().get();
    }

    /** clicks a tool of the editor; gives the screen it started for a result */
    private static <T extends Activity> T openTool(PicEditActivity editor, int button, Class<T> tool, int requestCode) {
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Both the target class and the request code must match, so a button wired to the wrong
        // tool or code fails here before the tool is built.
        assertEquals(tool.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T screen = Robolectric.buildActivity(tool, started.intent).setup().get();
        // Idling runs work the tool posted to the main thread during setup, before the test
        // touches its views.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** hands the tool's result back to the editor; gives the returned picture */
    private static Bitmap returnTo(PicEditActivity editor, Activity tool) throws Exception {
        // Polls up to 500 times every 10 ms, about 5 s, until the tool sets a result. Sleeping
        // lets any background thread progress, and idling runs what it posts to the main thread.
        // If nothing arrives, the result code check below fails.
        for (int i = 0; i < 500 && shadowOf(tool).getResultIntent() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        Intent result = shadowOf(tool).getResultIntent();
        // The tool was built from the intent the editor started, so passing tool.getIntent() lets
        // the shadow match it to the editor's pending request and deliver the result there.
        shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_OK, result);
        return BitmapFactory.decodeFile(result.getStringExtra("IMAGE_PATH"));
    }

    /** a finger down at the first point, moving through the others, up at the last */
    private static void touch(View view, float... xy) {
        // xy holds x,y pairs, and last indexes the final pair. With four values, the down goes to
        // (xy[0], xy[1]), then one move and the up go to (xy[2], xy[3]). With two values, down and
        // up hit the same point, which makes a tap.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            // Event times are i * 10, so successive pairs are stamped 0, 20, 40, and the up is
            // stamped 100.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /** the editor's save: the picture the save screen is given */
    private static Bitmap save(PicEditActivity editor) {
        editor.findViewById(R.id.title_action).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        String saved = save.getStringExtra("IMAGE_PATH");
        // The saved copy must lie under the app's picture folder, and the failure message shows
        // the actual path.
        assertTrue(saved, saved.startsWith(MyApplication.getInstance().getPicturePath()));
        return BitmapFactory.decodeFile(saved);
    }

    private static boolean grey(int pixel, int from, int to) {
        // Only red and blue are compared, so a pixel counts as grey whatever its green channel
        // holds.
        return Color.red(pixel) == Color.blue(pixel) && Color.red(pixel) >= from && Color.red(pixel) <= to;
    }

    @Test
    public void homeEditsAPhotoCropsItAndSaves() throws Exception {
        PicEditActivity editor = editor(photo());
        // The crop tool must be started under request code 3 and confirmed with its title action
        // before its result is handed back.
        CropprActivity crop = openTool(editor, R.id.pic_edit_crop, CropprActivity.class, 3);
        crop.findViewById(R.id.title_action).performClick();
        Bitmap cropped = returnTo(editor, crop);
        // A square result shows the crop changed the 200x100 photo's shape.
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // save: a copy in the picture folder goes to the save screen
        Bitmap picture = save(editor);
        // The width must survive the save unchanged, and the pixel at a quarter of the width must
        // still read near the source grey 100.
        assertEquals(cropped.getWidth(), picture.getWidth());
        assertTrue(grey(picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2), 90, 110));
    }

    @Test
    public void adjustBrightensThePhotoAndTheEditorShowsIt() throws Exception {
        PicEditActivity editor = editor(photo());
        PicEditAdjustActivity adjust = openTool(editor, R.id.pic_edit_adjust, PicEditAdjustActivity.class, 4);
        ((SeekBar) adjust.findViewById(R.id.brightness_seekbar)).setProgress(128);
        adjust.findViewById(R.id.pic_edit_finish).performClick();
        Bitmap adjusted = returnTo(editor, adjust);
        int pixel = adjusted.getPixel(adjusted.getWidth() / 4, adjusted.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), grey(pixel, 145, 155));
        // The editor's ImageView must show a bitmap as wide as the adjusted picture, which shows
        // the result reached the display.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.pic_edit_img)).getDrawable()).getBitmap();
        assertEquals(adjusted.getWidth(), shown.getWidth());
    }

    @Test
    public void mosaicPixelatesTheCheckerboardAndSaves() throws Exception {
        PicEditActivity editor = editor(photo());
        MosaicActivity mosaic = openTool(editor, R.id.pic_edit_mosaic, MosaicActivity.class, 22);
        View view = mosaic.findViewById(R.id.mosaicView);
        // The stroke runs at mid height from 60% to 90% of the view width, and the checks at (150,
        // 50) expect it to cover that part of the checkerboard.
        float y = view.getHeight() / 2f;
        touch(view, view.getWidth() * 0.6f, y, view.getWidth() * 0.9f, y);
        mosaic.findViewById(R.id.save).performClick();
        Bitmap painted = returnTo(editor, mosaic);
        // the checkerboard under the stroke turns into grey blocks; the grey half stays
        assertTrue(grey(painted.getPixel(150, 50), 40, 215));
        assertTrue(grey(painted.getPixel(50, 50), 100, 100));
        assertTrue(grey(save(editor).getPixel(150, 50), 40, 215));
    }

    @Test
    public void vipBrushesAskANonVipUserToBuy() throws Exception {
        // MosaicActivity is built straight from an intent carrying IMAGE_PATH, without the editor,
        // since only its brush list is exercised.
        MosaicActivity mosaic = Robolectric.buildActivity(MosaicActivity.class,
                new Intent().putExtra("IMAGE_PATH", photo())).setup().get();
        RecyclerView brushes = mosaic.findViewById(R.id.recycler_view);
        for (int position : new int[]{12, 22}) { // the first texture and the last cover
            // Scrolling and then idling lets the RecyclerView lay out the item, so
            // findViewByPosition finds a view.
            brushes.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            View brush = brushes.getLayoutManager().findViewByPosition(position);
            // A one-point touch is a tap at the item's centre. getX and getY are relative to the
            // RecyclerView, which matches the coordinates it receives.
            touch(brushes, brush.getX() + brush.getWidth() / 2f, brush.getY() + brush.getHeight() / 2f);
            Intent started = shadowOf(mosaic).getNextStartedActivity();
            assertEquals(VipActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
