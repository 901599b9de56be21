/*
 * Checks the camera and cropper screens on real pixels. NATIVE graphics mode decodes and draws
 * actual bitmaps, and each test picture is split into red and blue halves, so where the red lands
 * shows how the image was turned. The shadowed camera makes every shot a fixed 40x30 JPEG, and the
 * cropper is given a 200x100 file written to the cache. Screens are built from the Intents their
 * caller starts, and each result is read back from the file named in IMAGE_PATH.
 */
package com.melvalia.cutie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;

import com.melvalia.cutie.R;
import com.melvalia.cutie.util.CameraUtil;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The shadow replaces Camera for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraCropprTest.ShadowSensorCamera.class)
public class CameraCropprTest {

    /** the device's camera: its shot is a 40x30 sensor frame, red above blue */
    @Implements(Camera.class)
    public static class ShadowSensorCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 40x30 landscape frame with red in the top half, taken as the raw sensor output.
            halves(40, 30, false).compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The JPEG callback runs synchronously, so the result is ready as soon as performClick
            // returns.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** red in the top (or left) half, blue in the other */
    private static Bitmap halves(int w, int h, boolean leftRight) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Blue fills the whole bitmap, then the clip limits the red fill to one half: the left w/2
        // columns with leftRight, otherwise the top h/2 rows. For 200x100 with leftRight, x from 0
        // to 99 is red.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, leftRight ? w / 2 : w, leftRight ? h : h / 2);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    private static void assertRed(Bitmap bitmap, int x, int y, boolean red) {
        int pixel = bitmap.getPixel(x, y);
        // JPEG shifts colors, so red is judged by thresholds, red above 200 and blue below 60,
        // rather than by exact value.
        assertEquals(red, Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    /** takes the shot on the camera screen the caller started; the photo is w x h and upright */
    private static void assertShot(Activity caller, int w, int h) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The screen is built from the Intent the caller started, so the mode it asked for reaches
        // the camera screen.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        camera.findViewById(R.id.camera_capture).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap photo = BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra("IMAGE_PATH"));
        assertEquals(w, photo.getWidth());
        assertEquals(h, photo.getHeight());
        // turned a quarter clockwise: the sensor's top is on the right
        assertRed(photo, 25, 15, true);
        assertRed(photo, 4, 15, false);
    }

    @Test
    public void cameraReturnsAnUprightPhotoSquareOnAsk() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The orientation of 90 is the sensor's mount angle, and it drives the quarter turn that
        // assertShot checks.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity caller = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Once rotated, the 40x30 frame is 30x40; the SQUARE shot is expected at 30x30 and the
        // boolean call at the full 30x40.
        CameraUtil.camera(caller, "SQUARE");
        assertShot(caller, 30, 30);
        CameraUtil.camera(caller, true);
        assertShot(caller, 30, 40);
    }

    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // 200x100 with red on the left, so a quarter turn puts the red on top.
        halves(200, 100, true).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    private static Bitmap crop(Intent intent, boolean rotate) {
        CropprActivity croppr = Robolectric.buildActivity(CropprActivity.class, intent).setup().get();
        // Idling lets the screen finish loading the picture before it is rotated or saved.
        ShadowLooper.idleMainLooper();
        if (rotate) {
            croppr.findViewById(R.id.rotation).performClick();
            ShadowLooper.idleMainLooper();
        }
        croppr.findViewById(R.id.title_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(croppr).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(croppr).getResultIntent().getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void cropperCutsTheAskedRatio() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropprActivity.class);
        intent.putExtra("IMAGE_PATH", picture());
        intent.putExtra("WIDTH", 16);
        intent.putExtra("HEIGHT", 9);
        Bitmap cropped = crop(intent, false);
        // The ratio is allowed to be off by 0.03 because pixel rounding makes it inexact; 16/9 is
        // about 1.78.
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.03f);
    }

    @Test
    public void cropperRotatesAndCutsASquareWhenNoSizeIsGiven() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropprActivity.class);
        intent.putExtra("IMAGE_PATH", picture());
        // Without WIDTH and HEIGHT the cut is square.
        Bitmap cropped = crop(intent, true);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // the red left half is on top after the quarter turn
        assertRed(cropped, cropped.getWidth() / 2, cropped.getHeight() / 5, true);
        assertRed(cropped, cropped.getWidth() / 2, cropped.getHeight() * 4 / 5, false);
    }

    @Test
    public void cropperAnswersFirstUserOnAMissingPicture() {
        // An empty path and a path to no file must both end the same way: the screen finishes at
        // once with RESULT_FIRST_USER, a code distinct from a cancel.
        for (String path : new String[]{"", "/no/such.jpg"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropprActivity.class);
            intent.putExtra("IMAGE_PATH", path);
            CropprActivity croppr = Robolectric.buildActivity(CropprActivity.class, intent).setup().get();
            assertTrue(croppr.isFinishing());
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(croppr).getResultCode());
        }
    }
}
