/*
 * Shows the preview of camera 0 and takes one photo. onResume opens the camera and sets its
 * picture size and display orientation, surfaceCreated starts the preview, and onPause releases
 * the camera. The shutter hands the JPEG bytes to savePicture, which turns them upright and crops
 * to a centred square when the PORTRAITORTRANSVERSE extra is SQUARE. It then writes a temp JPEG
 * and returns its path as IMAGE_PATH, while the isView flag lets only one capture run at a time.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.IOException;

/**
 * 拍照: the back camera's preview and a shutter. The photo, turned upright (and cut to the middle
 * square in "SQUARE" mode), is written to a temp JPEG whose path goes back as IMAGE_PATH.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final int CAMERA_ID = 0;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean isSquare;
    /**
     * True while a shutter tap may start a capture; it is cleared on the tap and set again only
     * when decoding the photo fails.
     */
    private boolean isView = true;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_camera);
        isSquare = "SQUARE".equals(getIntent().getStringExtra("PORTRAITORTRANSVERSE"));
    }

    @Override
    protected void initView() {
        mHolder = ((SurfaceView) findViewById(R.id.camera_surface)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.camera_capture).setOnClickListener(this);
        findViewById(R.id.camera_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open(CAMERA_ID);
            Camera.Parameters params = mCamera.getParameters();
            // Asks CameraUtil for one of the supported picture sizes, chosen against a height of
            // 800.
            Camera.Size pictureSize = CameraUtil.getInstance().getPropVideoSizeForHeight(params.getSupportedPictureSizes(), 800);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            mCamera.setParameters(params);
            CameraUtil.setCameraDisplayOrientation(this, CAMERA_ID, mCamera);
        } catch (Exception e) {
            // Any failure to open or configure the camera, such as a refused permission or a
            // camera in use, shows a toast and closes the screen.
            ToastFactory.showToast(context, getString(R.string.AlbumPermissionAlert));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Nulled so that startPreview and the shutter can see that no camera is open.
            mCamera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_capture:
                if (mCamera != null && isView) {
                    // Cleared before takePicture, so a second tap during the capture is ignored.
                    isView = false;
                    mCamera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            savePicture(data);
                        }
                    });
                }
                break;
            case R.id.camera_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void savePicture(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            ToastFactory.showToast(context, getString(R.string.operation_failed_please_try_again));
            // takePicture stops the preview, so a failed decode restarts it and allows another
            // tap.
            isView = true;
            startPreview();
            return;
        }
        bitmap = CameraUtil.setTakePicktrueOrientation(CAMERA_ID, bitmap);
        if (isSquare) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // extractThumbnail keeps the centre: a 3000x4000 photo becomes 3000x3000.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
        }
        String path = MyApplication.getInstance().getTempFileNameForExtension(".jpg");
        BitmapUtils.saveJPGE_After(bitmap, path, 90);
        // The pixels are freed once the file is written; only the path leaves this screen.
        bitmap.recycle();
        Intent intent = new Intent();
        intent.putExtra("IMAGE_PATH", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void startPreview() {
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview can start only once the surface exists, and startPreview does nothing while
        // no camera is open.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
