/*
 * Drives the dual-camera, cut-out, beautify and filter screens under Robolectric with native
 * graphics. ShadowShotCamera stands in for android.hardware.Camera: each takePicture delivers a
 * one-colour JPEG whose colour comes from the static shots queue, which shoot() fills one colour
 * per shutter press. setUp registers a back and a front camera and waits for running
 * InitFilterThread instances. Screens are opened through the intents the app really sends, via
 * fromHome() and open(), and back() hands each result to its caller. composite() and save() read
 * the pictures a flow produces, from the static AppConfig.cropperImg or the saved file.
 * assertColour allows a small per-channel difference, because JPEG and filtering shift colours
 * slightly.
 */
package com.melvalia.cutie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCutTest.ShadowShotCamera.class)
public class PhotoCutTest {
    /**
     * One TestServer wraps the whole class; TestServer.waitFor polls for work that finishes off
     * the main thread, such as an online background.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** the device's cameras: each shot is a frame of the next colour in shots */
    @Implements(Camera.class)
    public static class ShadowShotCamera extends ShadowCamera {
        /**
         * Shared by every camera instance and every test. Each takePicture polls one colour, so a
         * press with an empty queue gets null, which fails when it is unboxed for eraseColor.
         */
        static final Deque<Integer> shots = new ArrayDeque<>();
        /** set: the camera refuses its parameters, as some devices do; failed is that camera */
        static boolean refuse;
        /**
         * Set by the camera whose setParameters threw, so the test can check that this camera, and
         * not just any camera, was released.
         */
        static ShadowShotCamera failed;

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // With refuse set, every camera throws here, which is the path the app must recover
            // from by releasing the camera and closing.
            if (refuse) {
                failed = this;
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the shutter and JPEG callbacks are called; the raw callback is ignored and the
            // camera argument is null. Each frame is 640 x 480, compressed at quality 100.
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
        // Both facings are registered before each test, with sensor orientations of 90 degrees for
        // the back camera and 270 for the front.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Joins every live InitFilterThread, so filter setup started earlier has finished before a
        // test opens a filter screen.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof InitFilterThread) {
                thread.join();
            }
        }
    }

    @Test
    public void sideBySideRetakesAHalfAndComposes() {
        // Two shots fill the left and right halves with red and blue. Tapping the left half and
        // choosing item 0 retakes it, and the next shot, green, replaces only that half.
        Activity camera = start(FrontAndBackLeftRightActivity.class, fromHome(R.id.home_dual_left_right, FrontAndBackLeftRightActivity.class));
        shoot(camera, R.id.front_leftRight_capture_btn, Color.RED, Color.BLUE);
        camera.findViewById(R.id.leftView).performClick();
        sheetItem(0);
        shoot(camera, R.id.front_leftRight_capture_btn, Color.GREEN);
        Bitmap both = composite(camera, R.id.front_leftRight_capture_btn);
        // A quarter of the way across is in the left half and three quarters is in the right half,
        // so the halves are green and blue.
        assertColour(Color.GREEN, both.getPixel(both.getWidth() / 4, both.getHeight() / 2));
        assertColour(Color.BLUE, both.getPixel(both.getWidth() * 3 / 4, both.getHeight() / 2));
    }

    @Test
    public void topAndBottomSavesAHalfAndComposes() {
        // Red becomes the top half and blue the bottom half, as the composite checks below
        // confirm.
        Activity camera = start(FrontBackUpAndDownActivity.class, fromHome(R.id.home_dual_up_down, FrontBackUpAndDownActivity.class));
        shoot(camera, R.id.front_upanddown_capture_btn, Color.RED, Color.BLUE);
        File pictures = new File(MyApplication.getInstance().getPicturePath());
        // The directory is listed before and after the save, so the difference is exactly the one
        // new file. Its pixel at (5, 5) is red, so the half saved is the first shot.
        List<String> before = Arrays.asList(pictures.list());
        camera.findViewById(R.id.front_back_img).performClick();
        sheetItem(1);
        List<String> saved = new ArrayList<>(Arrays.asList(pictures.list()));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertColour(Color.RED, BitmapFactory.decodeFile(new File(pictures, saved.get(0)).getPath()).getPixel(5, 5));
        Bitmap both = composite(camera, R.id.front_upanddown_capture_btn);
        assertColour(Color.RED, both.getPixel(both.getWidth() / 2, both.getHeight() / 4));
        assertColour(Color.BLUE, both.getPixel(both.getWidth() / 2, both.getHeight() * 3 / 4));
    }

    @Test
    public void dualCamerasOpenAgainAfterTheBackground() {
        // Each row gives a screen's home entry, its camera surface and its shutter, matching types
        // by index.
        int[][] screens = {{R.id.home_dual_left_right, R.id.front_leftRight_camara, R.id.front_leftRight_capture_btn},
                {R.id.home_dual_up_down, R.id.front_upanddown_camara, R.id.front_upanddown_capture_btn}};
        Class<?>[] types = {FrontAndBackLeftRightActivity.class, FrontBackUpAndDownActivity.class};
        for (int i = 0; i < 2; i++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    types[i].asSubclass(Activity.class), fromHome(screens[i][0], types[i])).setup();
            // the system, as the screen goes to the background, then back
            SurfaceView surface = controller.get().findViewById(screens[i][1]);
            ((SurfaceHolder.Callback) controller.get()).surfaceDestroyed(surface.getHolder());
            // The surface callback and the full pause, stop, restart, start, resume cycle copy a
            // trip to the background. A shot afterwards proves that the camera was opened again.
            controller.pause().stop().restart().start().resume();
            assertFalse(controller.get().isFinishing());
            shoot(controller.get(), screens[i][2], Color.RED);
        }
    }

    @Test
    public void aCameraThatCannotBeSetUpIsFreedAsTheScreenCloses() {
        // The flag is static and every camera sees it, so the finally block clears it even if an
        // assertion fails.
        ShadowShotCamera.refuse = true;
        try {
            for (Class<? extends Activity> type : Arrays.asList(FrontAndBackLeftRightActivity.class, FrontBackUpAndDownActivity.class)) {
                // Cleared for each screen, so a non-null value comes from this screen's camera
                // only.
                ShadowShotCamera.failed = null;
                // Built with no intent; the refused setup alone must finish the screen and release
                // the camera that threw.
                assertTrue(Robolectric.buildActivity(type).setup().get().isFinishing());
                assertTrue(ShadowShotCamera.failed.isReleased());
            }
        } finally {
            ShadowShotCamera.refuse = false;
        }
    }

    @Test
    public void beautifyOnAStripTooThinToFitSaysSoAndCloses() {
        // A 2000 x 1 strip is put straight into AppConfig.cropperImg, the static picture
        // BeautifyPhotoActivity works on; it is too thin to fit, so the screen shows the failure
        // toast and finishes.
        AppConfig.cropperImg = photo(2000, 1, Color.RED, Color.RED);
        BeautifyPhotoActivity beautify = start(BeautifyPhotoActivity.class, new Intent());
        assertEquals(beautify.getString(R.string.operation_failed_please_try_again), ShadowToast.getTextOfLatestToast());
        assertTrue(beautify.isFinishing());
    }

    @Test
    public void cutOutShowsTheChosenBackgroundWhereThePhotoIsRubbedOut() {
        Intent picker = fromHome(R.id.home_photo_cut, SelectPhotoActivity.class);
        // The picker is told by its "CLASSNAME" extra which editor to hand the chosen photo to.
        assertEquals(PhotoCutActivity.class, picker.getSerializableExtra("CLASSNAME"));
        PhotoCutActivity cut = cut(photo(200, 200, Color.RED, Color.RED));
        View view = cut.findViewById(R.id.photo_cut_img);
        // The stroke runs from 20 pixels left of the view's centre to 20 pixels right of it,
        // rubbing out the middle of the red photo.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 20, y, 0));

        // colour tab, local tab, online tab (the replacement server's RemoteBg1.jpg)
        int[] centres = {0xFF2196F3, 0xFFFFB74D, 0xFF64B5F6};
        // Each round opens the background screen again, picks item 7, 0 or 1 on the colour, local
        // or online tab, and waits, because the online choice finishes only after its download.
        for (int tab = 0; tab < 3; tab++) {
            BgSelectActivity bg = open(cut, R.id.photo_cut_bg, BgSelectActivity.class);
            bg.findViewById(new int[]{R.id.bg_select_chunse_button, R.id.bg_select_local_btn, R.id.bg_select_online_btn}[tab]).performClick();
            ShadowLooper.idleMainLooper();
            AdapterView<?> grid = bg.findViewById(R.id.bg_chunse_item_imgs);
            int item = new int[]{7, 0, 1}[tab];
            grid.performItemClick(null, item, item);
            TestServer.waitFor(bg::isFinishing);
            back(cut, bg);
            // The parent frame is drawn into a bitmap so that whatever is shown behind the photo
            // view is included. The touch point is moved into frame coordinates by adding the
            // view's left and top.
            View frame = (View) view.getParent();
            Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            frame.draw(new Canvas(shown));
            assertColour(centres[tab], shown.getPixel(view.getLeft() + (int) x, view.getTop() + (int) y));
            Bitmap saved = save(cut);
            // In the saved 200 x 200 picture the centre shows the chosen background, and 40 pixels
            // above it the photo is still red.
            assertColour(centres[tab], saved.getPixel(100, 100));
            assertColour(Color.RED, saved.getPixel(100, 60));
        }
    }

    @Test
    public void beautifyMirrorsCropsAdjustsAndFilters() {
        // The left half is grey and the right half blue; after the mirror, blue is on the left.
        PhotoCutActivity cut = cut(photo(200, 100, 0xFF808080, Color.BLUE));
        BeautifyPhotoActivity beautify = open(cut, R.id.photo_cut_beautify, BeautifyPhotoActivity.class);

        BeautifyRotateActivity rotate = open(beautify, R.id.rotate_relative, BeautifyRotateActivity.class);
        ((HorizontalListView) rotate.findViewById(R.id.horizontal_filter_view)).performItemClick(null, 1, 1); // left and right
        rotate.findViewById(R.id.title_action).performClick();
        back(beautify, rotate);

        // The height before cropping is kept, because confirming the cropper without moving
        // anything must still give a smaller picture.
        int uncut = AppConfig.cropperImg.getHeight();
        BeautifuCropperActivity crop = open(beautify, R.id.cropper_relative, BeautifuCropperActivity.class);
        crop.findViewById(R.id.title_action).performClick();
        // AppConfig.cropperImg is the picture handed between the beautify screens, so the crop
        // shows up there at once.
        assertTrue(AppConfig.cropperImg.getHeight() < uncut);
        back(beautify, crop);

        BeautifyAdjustActivity adjust = open(beautify, R.id.adjust_relative, BeautifyAdjustActivity.class);
        ((SeekBar) adjust.findViewById(R.id.brightness_seekbar)).setProgress(128); // x 1.5
        adjust.findViewById(R.id.pic_edit_finish).performClick();
        back(beautify, adjust);

        // Filters open in a popup window, found through the application's latest popup; item 0
        // opens the "Fresh" group and item 1 in it is FR1.
        beautify.findViewById(R.id.filter_relative).performClick();
        HorizontalListView filters = shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.horizontal_filter_view);
        filters.performItemClick(null, 0, 0); // Fresh
        filters.performItemClick(null, 1, 1); // FR1
        beautify.findViewById(R.id.title_action).performClick();
        back(cut, beautify);
        Bitmap saved = save(cut);
        // The mirrored blue half stays blue. The grey half, after brightness and FR1, comes out as
        // 0xCACACA.
        assertColour(Color.BLUE, saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2));
        // For the same 0x808080 grey, the filter screen alone with FR1 gives 0x969696, so this
        // brighter value also reflects the brightness step.
        assertColour(0xFFCACACA, saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2));
    }

    @Test
    public void filterScreenOkKeepsTheFilter() {
        PhotoCutActivity cut = cut(photo(200, 100, 0xFF808080, 0xFF808080));
        BeautifyFilterActivity filter = open(cut, R.id.photo_cut_filter, BeautifyFilterActivity.class);
        HorizontalListView list = filter.findViewById(R.id.horizontal_filter_view);
        View tip = filter.findViewById(R.id.vip_tip_rela);
        list.performItemClick(null, 2, 2); // Film: VIP filters, and this user is not VIP
        // Idling lets the list be rebuilt with the group's filters before the next click picks one
        // of them.
        ShadowLooper.idleMainLooper();
        list.performItemClick(null, 2, 2); // its first filter, after "back" and the original
        // Picking a VIP filter as a non-VIP user shows the tip.
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.findViewById(R.id.img_vip_close).performClick();
        list.performItemClick(null, 0, 0); // back
        list.performItemClick(null, 0, 0); // Fresh
        ShadowLooper.idleMainLooper();
        list.performItemClick(null, 2, 2); // FR1
        filter.findViewById(R.id.title_action).performClick();
        back(cut, filter);
        Bitmap saved = save(cut);
        // The grey photo has no brightness change, so 0x969696 is FR1 alone, kept after OK.
        assertColour(0xFF969696, saved.getPixel(100, 50));
    }

    // ---- helpers

    /** the Intent the home screen's entry sends */
    private static Intent fromHome(int entry, Class<?> type) {
        // A new home screen is built on each call, so the intent taken is the one from this click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets work the activity posted on creation finish before the test
        // touches it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** the screen the caller's button starts for a result */
    private static <T extends Activity> T open(Activity caller, int button, Class<T> type) {
        // The request is consumed here, so a later getNextStartedActivityForResult on the same
        // caller sees only newer requests.
        caller.findViewById(button).performClick();
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** hands the finished screen's result to its caller */
    private static void back(Activity caller, Activity child) {
        // The child must have finished itself, otherwise it has no result yet.
        assertTrue(child.isFinishing());
        // The child was built from the very intent the caller started for a result, so its
        // getIntent() lets the shadow match the result to the request code.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void shoot(Activity camera, int shutter, int... colours) {
        // Each colour is queued just before its shutter press, so the frames arrive in the order
        // given. Idling then runs the work the picture callback posts.
        for (int colour : colours) {
            ShadowShotCamera.shots.add(colour);
            camera.findViewById(shutter).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** the shutter in review: the picture handed to the cut-out editor */
    private static Bitmap composite(Activity camera, int shutter) {
        // A further shutter press after the shots moves on to the cut-out editor, so no colour is
        // queued for it.
        camera.findViewById(shutter).performClick();
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GotoPhotoCut", next.getStringExtra("flag"));
        // The editor's picture is passed through the static AppConfig.cropperImg, not the intent.
        return AppConfig.cropperImg;
    }

    /** the review's sheet: 0 retake, 1 save */
    private static void sheetItem(int item) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(item).performClick();
        // Index 0 is retake and 1 is save, counted among the children of the sheet's
        // lLayout_content.
        ShadowLooper.idleMainLooper();
    }

    /** saves in the cut-out editor: the picture the save screen gets */
    private static Bitmap save(Activity cut) {
        // title_action saves and starts SaveActivity; the saved file is decoded from its
        // "IMAGE_PATH" extra.
        cut.findViewById(R.id.title_action).performClick();
        Intent next = shadowOf(cut).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        return BitmapFactory.decodeFile(next.getStringExtra("IMAGE_PATH"));
    }

    private static Bitmap photo(int w, int h, int left, int right) {
        // The whole bitmap is filled with right, then the left half is clipped and filled with
        // left; for a width of 200, columns 0 to 99 are left and 100 to 199 are right.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(right);
        canvas.clipRect(0, 0, w / 2, h);
        canvas.drawColor(left);
        return bitmap;
    }

    /** the cut-out editor on the photo the picker hands on, an opaque JPEG */
    private static PhotoCutActivity cut(Bitmap photo) {
        // The same cache file is overwritten on each call; JPEG keeps the photo opaque.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpeg").getPath();
        BitmapUtils.saveJPGE_After(photo, path, 100);
        return start(PhotoCutActivity.class, new Intent().putExtra("IMAGE_PATH", path));
    }

    private static void assertColour(int expected, int pixel) {
        String both = Integer.toHexString(expected) + " / " + Integer.toHexString(pixel);
        // Red, green and blue must each differ by less than 8, and alpha is not compared. The
        // message shows both colours in hex.
        assertTrue(both, Math.abs(Color.red(expected) - Color.red(pixel)) < 8
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 8);
    }
}
