package com.melvalia.cutie.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.activity.CameraActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera helpers: opens the capture screen (request code 1, result IMAGE_PATH) and the size and
 * orientation sums of android.hardware.Camera.
 */
public class CameraUtil {
    private static CameraUtil cameraUtil;

    public static CameraUtil getInstance() {
        if (cameraUtil == null) {
            cameraUtil = new CameraUtil();
        }
        return cameraUtil;
    }

    /**
     * Takes a photo in the given shape (AppConstant.VALUE: "SQUARE" crops the middle square).
     */
    public static void camera(Activity activity, String mode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("PORTRAITORTRANSVERSE", mode);
        activity.startActivityForResult(intent, AppConstant.REQUEST_CODE.CAMERA);
    }

    /**
     * Takes a full-frame photo. The callers all pass true; the plain capture screen has nothing
     * that the flag would change.
     */
    public static void camera(Activity activity, boolean flag) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), AppConstant.REQUEST_CODE.CAMERA);
    }

    /**
     * The smallest size at least minHeight high, else the highest one.
     */
    public Camera.Size getPropVideoSizeForHeight(List<Camera.Size> sizes, int minHeight) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.height - rhs.height;
            }
        });
        for (Camera.Size size : sizes) {
            if (size.height >= minHeight) {
                return size;
            }
        }
        return sizes.get(sizes.size() - 1);
    }

    /**
     * Turns the preview to the screen's rotation (mirrored for a front camera).
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Turns a picture of the camera cameraId upright; a front camera's picture is also mirrored
     * so that it looks like its preview.
     */
    public static Bitmap setTakePicktrueOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
