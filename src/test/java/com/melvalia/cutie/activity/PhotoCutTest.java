package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.TestServer;
import com.melvalia.cutie.thread.InitFilterThread;
import com.melvalia.cutie.view.HorizontalListView;
import com.melvalia.library.utils.BitmapUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCutTest.ShadowShotCamera.class)
public class PhotoCutTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /** the device's cameras: each shot is a frame of the next colour in shots */
    @Implements(Camera.class)
    public static class ShadowShotCamera extends ShadowCamera {
        static final Deque<Integer> shots = new ArrayDeque<>();

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            shutter.onShutter();
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(shots.poll());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof InitFilterThread) {
                thread.join();
            }
        }
    }

    @Test
    public void sideBySideTakesBackLeftFrontRightRetakesAHalfAndComposes() {
        FrontAndBackLeftRightActivity camera = fromHome(R.id.home_dual_left_right, FrontAndBackLeftRightActivity.class);
        shoot(camera, R.id.front_leftRight_capture_btn, Color.RED, Color.BLUE);
        camera.findViewById(R.id.leftView).performClick();
        sheetItem(R.string.EmojiCameraReTake);
        shoot(camera, R.id.front_leftRight_capture_btn, Color.GREEN);
        Bitmap both = composite(camera, R.id.front_leftRight_capture_btn);
        assertColour(Color.GREEN, both.getPixel(both.getWidth() / 4, both.getHeight() / 2));
        assertColour(Color.BLUE, both.getPixel(both.getWidth() * 3 / 4, both.getHeight() / 2));
    }

    @Test
    public void topAndBottomTakesBackTopFrontBottomSavesAHalfAndComposes() {
        FrontBackUpAndDownActivity camera = fromHome(R.id.home_dual_up_down, FrontBackUpAndDownActivity.class);
        shoot(camera, R.id.front_upanddown_capture_btn, Color.RED, Color.BLUE);
        File pictures = new File(MyApplication.getInstance().getPicturePath());
        List<String> before = Arrays.asList(pictures.list());
        camera.findViewById(R.id.front_back_img).performClick();
        sheetItem(R.string.Save);
        List<String> saved = new ArrayList<>(Arrays.asList(pictures.list()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertColour(Color.RED, BitmapFactory.decodeFile(new File(pictures, saved.get(0)).getPath()).getPixel(5, 5));
        Bitmap both = composite(camera, R.id.front_upanddown_capture_btn);
        assertColour(Color.RED, both.getPixel(both.getWidth() / 2, both.getHeight() / 4));
        assertColour(Color.BLUE, both.getPixel(both.getWidth() / 2, both.getHeight() * 3 / 4));
    }

    @Test
    public void cutOutShowsTheChosenBackgroundWhereThePhotoIsRubbedOut() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_photo_cut).performClick();
        assertEquals(PhotoCutActivity.class, shadowOf(home).getNextStartedActivity().getSerializableExtra("CLASSNAME"));
        PhotoCutActivity cut = start(PhotoCutActivity.class, new Intent().putExtra("IMAGE_PATH", file(photo(200, 200, Color.RED, Color.RED))));
        View view = cut.findViewById(R.id.photo_cut_img);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 20, y, 0));

        // colour tab, local tab, online tab (the replacement server's RemoteBg1.jpg)
        int[] centres = {0xFF4CAF50, 0xFFFFB74D, 0xFF64B5F6};
        for (int tab = 0; tab < 3; tab++) {
            cut.findViewById(R.id.photo_cut_bg).performClick();
            BgSelectActivity bg = open(cut, BgSelectActivity.class);
            bg.findViewById(new int[]{R.id.bg_select_chunse_button, R.id.bg_select_local_btn, R.id.bg_select_online_btn}[tab]).performClick();
            ShadowLooper.idleMainLooper();
            AdapterView<?> grid = (AdapterView<?>) bg.findViewById(R.id.bg_chunse_item_imgs);
            int item = new int[]{7, 0, 1}[tab];
            grid.performItemClick(null, item, item);
            TestServer.waitFor(bg::isFinishing);
            back(cut, bg);
            Bitmap saved = save(cut);
            assertColour(centres[tab], saved.getPixel(100, 100));
            assertColour(Color.RED, saved.getPixel(100, 60));
        }
    }

    @Test
    public void beautifyMirrorsAndFiltersThePhotoAndFinishKeepsIt() {
        PhotoCutActivity cut = start(PhotoCutActivity.class, new Intent().putExtra("IMAGE_PATH", file(photo(200, 100, 0xFF808080, Color.BLUE))));
        cut.findViewById(R.id.photo_cut_beautify).performClick();
        BeautifyPhotoActivity beautify = open(cut, BeautifyPhotoActivity.class);

        beautify.findViewById(R.id.rotate_relative).performClick();
        BeautifyRotateActivity rotate = open(beautify, BeautifyRotateActivity.class);
        HorizontalListView turns = (HorizontalListView) rotate.findViewById(R.id.horizontal_filter_view);
        turns.performItemClick(null, 1, 1); // left and right
        rotate.findViewById(R.id.title_action).performClick();
        back(beautify, rotate);

        beautify.findViewById(R.id.filter_relative).performClick();
        HorizontalListView filters = (HorizontalListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.horizontal_filter_view);
        filters.performItemClick(null, 0, 0); // Fresh
        filters.performItemClick(null, 1, 1); // FR1
        beautify.findViewById(R.id.title_action).performClick();
        back(cut, beautify);
        Bitmap saved = save(cut);
        assertColour(Color.BLUE, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        assertColour(0xFF969696, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void beautifyTurnsCropsAndAdjusts() {
        PhotoCutActivity cut = start(PhotoCutActivity.class, new Intent().putExtra("IMAGE_PATH", file(photo(200, 100, 0xFF808080, 0xFF808080))));
        cut.findViewById(R.id.photo_cut_beautify).performClick();
        BeautifyPhotoActivity beautify = open(cut, BeautifyPhotoActivity.class);

        beautify.findViewById(R.id.rotate_relative).performClick();
        BeautifyRotateActivity rotate = open(beautify, BeautifyRotateActivity.class);
        ((HorizontalListView) rotate.findViewById(R.id.horizontal_filter_view)).performItemClick(null, 0, 0);
        rotate.findViewById(R.id.title_action).performClick();
        back(beautify, rotate);

        beautify.findViewById(R.id.cropper_relative).performClick();
        int uncut = AppConfig.cropperImg.getHeight();
        BeautifuCropperActivity crop = open(beautify, BeautifuCropperActivity.class);
        crop.findViewById(R.id.title_action).performClick();
        assertTrue(AppConfig.cropperImg.getHeight() < uncut);
        back(beautify, crop);

        beautify.findViewById(R.id.adjust_relative).performClick();
        BeautifyAdjustActivity adjust = open(beautify, BeautifyAdjustActivity.class);
        ((SeekBar) adjust.findViewById(R.id.brightness_seekbar)).setProgress(128);
        adjust.findViewById(R.id.pic_edit_finish).performClick();
        back(beautify, adjust);

        beautify.findViewById(R.id.title_action).performClick();
        back(cut, beautify);
        Bitmap saved = save(cut);
        assertTrue(saved.getHeight() > saved.getWidth());
        // brightness at its top: 128 x 1.5
        assertColour(0xFFC0C0C0, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void filterButtonOpensTheFilterScreenAndOkKeepsTheFilter() {
        PhotoCutActivity cut = start(PhotoCutActivity.class, new Intent().putExtra("IMAGE_PATH", file(photo(200, 100, 0xFF808080, 0xFF808080))));
        cut.findViewById(R.id.photo_cut_filter).performClick();
        BeautifyFilterActivity filter = open(cut, BeautifyFilterActivity.class);
        HorizontalListView list = (HorizontalListView) filter.findViewById(R.id.horizontal_filter_view);
        View tip = filter.findViewById(R.id.vip_tip_rela);
        for (int category : new int[]{2, 0}) { // Film (a VIP filter for this non-VIP user), Fresh
            list.performItemClick(null, category, category);
            ShadowLooper.idleMainLooper();
            list.performItemClick(null, 2, 2); // its first filter, after "back" and the original
            assertEquals(category == 2 ? View.VISIBLE : View.GONE, tip.getVisibility());
            if (category == 2) {
                list.performItemClick(null, 0, 0); // back
                tip.findViewById(R.id.img_vip_close).performClick();
            }
        }
        filter.findViewById(R.id.title_action).performClick();
        back(cut, filter);
        Bitmap saved = save(cut);
        assertColour(0xFF969696, saved.getPixel(100, 50));
    }

    // ---- helpers

    private <T extends Activity> T fromHome(int entry, Class<T> type) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** the screen the caller started for a result */
    private static <T extends Activity> T open(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** hands the finished screen's result to its caller */
    private static void back(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void shoot(Activity camera, int shutter, int... colours) {
        for (int colour : colours) {
            ShadowShotCamera.shots.add(colour);
            camera.findViewById(shutter).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** the shutter in review: the picture handed to the cut-out editor */
    private static Bitmap composite(Activity camera, int shutter) {
        camera.findViewById(shutter).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GotoPhotoCut", next.getStringExtra("flag"));
        return AppConfig.cropperImg;
    }

    private static void sheetItem(int text) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(wanted)) {
                items.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(wanted);
    }

    /** saves in the cut-out editor: the picture the save screen gets */
    private static Bitmap save(Activity cut) {
        cut.findViewById(R.id.title_action).performClick();
        Intent next = shadowOf(cut).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        return BitmapFactory.decodeFile(next.getStringExtra("IMAGE_PATH"));
    }

    private static Bitmap photo(int w, int h, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(right);
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(left);
        return bitmap;
    }

    private static String file(Bitmap bitmap) {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png").getPath();
        BitmapUtils.savePNG_After(bitmap, path);
        return path;
    }

    private static void assertColour(int expected, int pixel) {
        String both = Integer.toHexString(expected) + " / " + Integer.toHexString(pixel);
        assertTrue(both, Math.abs(Color.red(expected) - Color.red(pixel)) < 16
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 16);
    }
}
