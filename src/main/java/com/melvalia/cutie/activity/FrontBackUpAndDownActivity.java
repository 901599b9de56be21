/*
 * Shoots a two-part portrait picture: the back camera fills the top half of the screen, then the
 * front camera fills the bottom half, and the two halves are joined by drawing their container
 * view to a bitmap. The counter index drives the flow. At 0 the next shutter press takes the top
 * shot, at 1 it takes the bottom shot, and at 2 both halves are shown, so the shutter hands the
 * composite to PhotoCutActivity and tapping a half offers to retake or save it. getCamera opens
 * one camera, sizes the SurfaceView from the chosen preview size and stores the camera in mCamera,
 * which releaseCamera frees. onStart opens the back camera, surfaceCreated starts its preview, and
 * surfaceDestroyed releases it.
 */
package com.melvalia.cutie.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dialog.ActionSheetDialog;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.DisplayUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 反正面上下拍摄
 */
public class FrontBackUpAndDownActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "FrontBackUpAndDownActiv";
    private RelativeLayout front_upanddown_relative;
    private SurfaceView front_upanddown_camara;
    private Button front_upanddown_capture_btn;
    /**
     * Shows the top-half crop from the back camera; once both halves exist, tapping it offers to
     * retake the top half or save that crop alone.
     */
    private ImageView front_back_img;
    /**
     * Shows the bottom-half crop from the front camera; before that shot it is a black half-screen
     * block, and once both halves exist a tap offers retake or save.
     */
    private ImageView front_front_img;
    /**
     * Container drawn to a bitmap as the composite picture after both shots; the back button is
     * taken out of it just before.
     */
    private RelativeLayout front_upanddown_save_pic;
    /**
     * Back arrow that finishes the activity; it is brought to the front after each shot so the
     * newly shown image view does not cover it.
     */
    private ImageView front_back_up_back;
    // 照相机
    private Camera mCamera;
    // surface句柄
    private SurfaceHolder mHolder;
    // 相机参数
    private Camera.Parameters mParams;
    // 预览高度
    private int surfaceHeight;
    //计数器
    private int index = 0;
    //bitmap
    private Bitmap front_back_bitmap;  //后置摄像头的截图
    private Bitmap front_front_bitmap; //前置摄像头的截图


    //重拍标识
    private boolean isReset_take;
    //拍照标识 已经拍完了为false 没拍完为true
    private boolean isView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView or Android throws, which is why the
        // window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_front_back_up_and_down);
        front_upanddown_relative = (RelativeLayout) findViewById(R.id.front_upanddown_relative);
        front_upanddown_camara = (SurfaceView) findViewById(R.id.front_upanddown_camara);
        front_upanddown_camara.setOnClickListener(this);

        front_back_up_back = (ImageView) findViewById(R.id.front_back_up_back);
        front_back_up_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        front_upanddown_capture_btn = (Button) findViewById(R.id.front_upanddown_capture_btn);
        front_upanddown_capture_btn.setOnClickListener(this);

        front_upanddown_save_pic = (RelativeLayout) findViewById(R.id.front_upanddown_save_pic);

        //后置图片预览
        front_back_img = (ImageView) findViewById(R.id.front_back_img);
        front_back_img.setOnClickListener(this);

        //前置图片预览
        front_front_img = (ImageView) findViewById(R.id.front_front_img);
        // The bottom image view starts as a black, screen-wide, half-height block aligned to the
        // bottom, filling the lower half while the top half is shot; a 1080x1920 screen gives a
        // 1080x960 view.
        RelativeLayout.LayoutParams front_img_params = new RelativeLayout.LayoutParams(MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenHeight() / 2);
        front_img_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        front_front_img.setLayoutParams(front_img_params);
        front_front_img.setBackgroundColor(Color.BLACK);
        front_front_img.setVisibility(View.VISIBLE);
        front_front_img.setOnClickListener(this);

        // Only the callback is registered here; the camera is opened in onStart, and
        // surfaceCreated then starts the preview on whatever mCamera holds.
        mHolder = front_upanddown_camara.getHolder();
        mHolder.addCallback(this);
        // Keeps the shutter above the preview and image views.
        front_upanddown_capture_btn.bringToFront();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initialize() {

    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; the SurfaceView also uses this listener but has no case, so taps
        // on the preview fall through the switch.
        switch (v.getId()) {
            case R.id.front_back_img:
                // The retake/save sheet is offered only once both halves exist (index 2); earlier
                // taps are ignored.
                if (index == 2) {
                    new ActionSheetDialog(FrontBackUpAndDownActivity.this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem(getResources().getString(R.string.EmojiCameraReTake), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Retaking the top hides its view, reopens the back
                                            // camera and resets index to 0, while the bottom crop
                                            // stays shown; isReset_take makes the next shot jump
                                            // straight to index 2 instead of switching to the
                                            // front camera.
                                            isView = true;
                                            front_back_img.setVisibility(View.GONE);
                                            front_upanddown_capture_btn.setBackgroundResource(R.drawable.btn_frontback_shutter_1);
                                            // This full-screen size is replaced by
                                            // getCamera(true), which sets screenWidth x
                                            // surfaceHeight at the top once a back camera opens.
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                                            front_upanddown_camara.setLayoutParams(layoutParams);
                                            // 释放摄像头
                                            releaseCamera();
                                            // 前置或后置
                                            mCamera = getCamera(true);
                                            if (mHolder != null) {
                                                setStartPreview(mCamera, mHolder);
                                            }
                                            isReset_take = true;
                                            index = 0;
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.Save), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Saves only the top crop as a JPEG at quality 90 in
                                            // the app's picture folder, named by the current time
                                            // in milliseconds.
                                            String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".jpeg";
                                            BitmapUtils.saveJPGE_After(context, front_back_bitmap, path, 90);

                                            Toast.makeText(FrontBackUpAndDownActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                                        }
                                    }).show();
                }
                break;
            case R.id.front_front_img:
                if (index == 2) {
                    new ActionSheetDialog(FrontBackUpAndDownActivity.this)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem(getResources().getString(R.string.EmojiCameraReTake), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Retaking the bottom hides its view, reopens the
                                            // front camera aligned to the bottom and sets index to
                                            // 1, so the next press reshoots only the bottom half
                                            // and then reaches index 2.
                                            isView = true;
                                            front_front_img.setVisibility(View.GONE);
                                            front_upanddown_capture_btn.setBackgroundResource(R.drawable.btn_frontback_shutter_1);
                                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, surfaceHeight);
                                            // A top margin of screenHeight - surfaceHeight
                                            // bottom-aligns the preview, e.g. 1920 - 1440 = 480;
                                            // getCamera(false) sets the same margin again.
                                            layoutParams.setMargins(0, screenHeight - surfaceHeight, 0, 0);
                                            front_upanddown_camara.setLayoutParams(layoutParams);
                                            // 释放摄像头
                                            releaseCamera();
                                            // 前置或后置
                                            mCamera = getCamera(false);
                                            if (mHolder != null) {
                                                setStartPreview(mCamera, mHolder);
                                            }
                                            isReset_take = true;
                                            index = 1;
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.Save), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Same save as for the top half, applied to the bottom
                                            // crop.
                                            String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis() + ".jpeg";
                                            BitmapUtils.saveJPGE_After(context, front_front_bitmap, path, 90);

                                            Toast.makeText(FrontBackUpAndDownActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                                        }
                                    }).show();
                }
                break;
            case R.id.front_upanddown_capture_btn:
                // With both halves done the shutter composes: the camera is freed, index goes back
                // to 0, and the container is drawn to a bitmap for PhotoCutActivity.
                if (index == 2) {
                    // Taking the back button out of the container keeps it out of the snapshot
                    // drawn below.
                    front_upanddown_save_pic.removeView(front_back_up_back);
                    releaseCamera();
                    index = 0;
                    // The composite travels to PhotoCutActivity through this static field rather
                    // than the Intent, which carries only the string extra "flag".
                    AppConfig.cropperImg = BitmapUtils.getViewBitmap(front_upanddown_save_pic);
                    Intent intent = new Intent(FrontBackUpAndDownActivity.this, PhotoCutActivity.class);
                    intent.putExtra("flag", "GotoPhotoCut");
                    startActivity(intent);
                    finish(false);
                    break;
                } else if (isView) {
                    isView = false;
                    // The raw callback is null and the shutter callback is empty; only the JPEG
                    // callback receives data.
                    mCamera.takePicture(new Camera.ShutterCallback() {
                        @Override
                        public void onShutter() {
                        }
                    }, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            // index tells which half this JPEG belongs to: 0 is the top half from
                            // the back camera, 1 is the bottom half from the front camera.
                            if (index == 0) {
                                Bitmap tempbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                tempbitmap = CameraUtil.setTakePicktrueOrientation(index, tempbitmap);
                                // The decoded frame passes through CameraUtil with index, then
                                // extractThumbnail scales and centre-crops it to the SurfaceView's
                                // current size. The crop below keeps rows 0 to screenHeight/2,
                                // e.g. 1080x1440 becomes 1080x960 on a 1920-high screen;
                                // createBitmap throws if the bitmap is shorter than that.
                                tempbitmap = ThumbnailUtils.extractThumbnail(tempbitmap, front_upanddown_camara.getWidth(), front_upanddown_camara.getHeight());
                                MyApplication.getInstance().getScreenWidth();
                                MyApplication.getInstance().getScreenHeight();
                                tempbitmap.getWidth();
                                // 截取上半屏
                                tempbitmap = Bitmap.createBitmap(tempbitmap, 0, 0, tempbitmap.getWidth(), screenHeight / 2);
                                // Kept in a field so the top half can still be saved on its own
                                // from the sheet.
                                front_back_bitmap = tempbitmap;

                                // The top view is stretched to full width and half height at the
                                // top, lining up with the region just cropped.
                                RelativeLayout.LayoutParams back_img_params = (RelativeLayout.LayoutParams) front_back_img.getLayoutParams();
                                back_img_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                                back_img_params.height = screenHeight / 2;
                                // setMarginStart/End exist only from API 17, and the plain margins
                                // are zeroed inside the same block, so below 17 any margins from
                                // the layout stay.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    back_img_params.setMarginStart(0);
                                    back_img_params.setMarginEnd(0);
                                    back_img_params.bottomMargin = 0;
                                    back_img_params.topMargin = 0;
                                    back_img_params.leftMargin = 0;
                                    back_img_params.rightMargin = 0;
                                }
                                back_img_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                front_back_img.setLayoutParams(back_img_params);
                                // post runs after the pending layout pass, so the logged view size
                                // reflects the new params rather than the old ones.
                                front_back_img.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        front_back_img.getHeight();
                                        Log.d(TAG, "run: front_back_img.getHeight() "+front_back_img.getHeight() +
                                                " front_back_img.getWidth() "+front_back_img.getWidth()+"front_back_bitmap.getWidth() "+front_back_bitmap.getWidth()+
                                                " front_back_bitmap.getHeight() "+front_back_bitmap.getHeight());
                                    }
                                });
                                front_back_img.setImageBitmap(tempbitmap);
                                front_back_img.setVisibility(View.VISIBLE);

                                // After a retake only the top was missing, so the flow goes
                                // straight to index 2; isView stays false, which does no harm
                                // because index 2 is checked first.
                                if (isReset_take) {
                                    index = 2;
                                    front_upanddown_capture_btn.setBackgroundResource(R.drawable.btn_frontback_shutter_2);
                                } else {
                                    // First pass: hide the black bottom block, move the preview
                                    // into the lower half and switch to the front camera.
                                    // getCamera(false) releases the back camera itself and, once a
                                    // front camera opens, replaces these params with its own
                                    // bottom-aligned size.
                                    front_front_img.setVisibility(View.GONE);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, surfaceHeight);
                                    layoutParams.setMargins(0, screenHeight * 1 / 2, 0, 0);
                                    front_upanddown_camara.setLayoutParams(layoutParams);
                                    front_upanddown_capture_btn.bringToFront();
                                    mCamera = getCamera(false);
                                    // isView is restored only when a preview is started, which
                                    // re-enables the shutter for the bottom shot.
                                    if (mHolder != null) {
                                        setStartPreview(mCamera, mHolder);
                                        isView = true;
                                    }
                                    // index goes from 0 to 1, so the next JPEG is taken as the
                                    // bottom half.
                                    ++index;
                                    front_back_up_back.bringToFront();
                                }
                            } else if (index == 1) {
                                Bitmap tempbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                tempbitmap = CameraUtil.setTakePicktrueOrientation(index, tempbitmap);
                                tempbitmap = ThumbnailUtils.extractThumbnail(tempbitmap, front_upanddown_camara.getWidth(), front_upanddown_camara.getHeight());
                                // 截取下半屏
                                int y = tempbitmap.getHeight() - screenHeight / 2;
                                // The crop keeps the last screenHeight/2 rows: with a 1440-high
                                // bitmap on a 1920-high screen, y = 1440 - 960 = 480 and rows 480
                                // to 1439 are kept. A bitmap shorter than screenHeight/2 makes y
                                // negative and createBitmap throw.
                                int height = screenHeight / 2;
                                if (y + height > tempbitmap.getHeight()) {
                                    height = tempbitmap.getHeight()-y;
                                }

                                Bitmap bottomHalf = Bitmap.createBitmap(tempbitmap, 0, y, tempbitmap.getWidth(), height);

                                // Scaled and centre-cropped to exactly screenWidth x
                                // screenHeight/2 to fill the bottom view; in the example 1080x960
                                // stays 1080x960.
                                bottomHalf = ThumbnailUtils.extractThumbnail(bottomHalf, screenWidth, screenHeight / 2);
                                front_front_bitmap = bottomHalf;

                                // Re-applies bottom-aligned half-screen params like onCreate, but
                                // from the inherited screenWidth/screenHeight.
                                RelativeLayout.LayoutParams front_img_params = new RelativeLayout.LayoutParams(screenWidth, screenHeight / 2);
                                front_img_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                front_front_img.setLayoutParams(front_img_params);
                                front_front_img.setImageBitmap(bottomHalf);
                                front_front_img.setVisibility(View.VISIBLE);
                                front_upanddown_capture_btn.bringToFront();
                                front_upanddown_capture_btn.setBackgroundResource(R.drawable.btn_frontback_shutter_2);
                                // index goes from 1 to 2: both halves exist, the shutter now
                                // composes, and tapping either half opens the sheet.
                                ++index;
                                front_back_up_back.bringToFront();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // 后置; surfaceDestroyed drops the preview view, so it is looked up again for the
            // camera that opens on return from the background.
            front_upanddown_camara = (SurfaceView) findViewById(R.id.front_upanddown_camara);
            // Opens the back camera on each start, whatever index is; getCamera(true) does not
            // release first, so it relies on surfaceDestroyed having freed any earlier camera.
            mCamera = getCamera(true);
            if (mHolder != null) {
                setStartPreview(mCamera, mHolder);
            }
        } catch (Exception e) {
            // Camera.open throws a RuntimeException when the camera is busy or camera permission
            // is denied, or a later step throws; the camera is freed and the activity then shows
            // a message and closes.
            releaseCamera();
            ToastFactory.showLongToast(context,R.string.AlbumPermissionAlert);
            finish();
        }
    }
    /**
     * 获取对应朝向的照相机
     * 后置摄像头的facing为 0 前置摄像头的facing为 1
     *
     * @param backOrFront true为后置，false为前置
     * @return 打开的照相机
     */
    @SuppressWarnings("deprecation")
    private Camera getCamera(boolean backOrFront) {
        // Scans camera ids in order and opens the first with the wanted facing; if none matches,
        // mCamera is left unchanged and returned as is, which may be null.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            // 返回摄像cameraId的摄像头信息
            Camera.getCameraInfo(i, cameraInfo);
            if (backOrFront) {
                // This branch opens without releasing first; the retake path releases before
                // calling, and onStart relies on surfaceDestroyed.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {

                    // 获取camera实例
                    mCamera = Camera.open(i);

                    // 支持时使用连续对焦
                    mParams = mCamera.getParameters();
                    // Continuous-picture focus is set only when the device lists it; otherwise the
                    // default focus mode stays.
                    if (mParams.getSupportedFocusModes().contains(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }

                    List<Camera.Size> list = mParams.getSupportedPreviewSizes();
                    Camera.Size csize = list.get(0);

                    DisplayUtil.getScreenRate(this);
                    // Preview and picture sizes are each chosen by CameraUtil from their own
                    // supported list against 800.
                    Camera.Size previewSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPreviewSizes(), 800);
                    mParams.setPreviewSize(previewSize.width, previewSize.height);
                    Camera.Size pictureSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPictureSizes(), 800);
                    mParams.setPictureSize(pictureSize.width, pictureSize.height);
                    // Camera sizes are reported landscape, so the portrait preview height is
                    // screenWidth scaled by width/height, e.g. 1080 * 800 / 600 = 1440 for an
                    // 800x600 preview. The multiply happens first, so integer division truncates
                    // only at the end.
                    surfaceHeight = screenWidth * previewSize.width / previewSize.height;
                    // No margin, so the back camera's preview sits at the top of the screen.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, surfaceHeight);
                    front_upanddown_camara.setLayoutParams(layoutParams);

                    // 转角度
                    CameraUtil.getInstance();
                    // Display orientation is set before setParameters pushes focus and both sizes
                    // in one call; break stops at the first back camera.
                    CameraUtil.setCameraDisplayOrientation(this, i, mCamera);
                    mCamera.setParameters(mParams);
                    break;
                }
            } else {
                // The front branch frees the current camera itself, so the capture callback can
                // switch from the back camera with a single call.
                if (!backOrFront && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // 获取camera的前置实例
                    // 释放一下
                    releaseCamera();

                    mCamera = Camera.open(i);

                    // 支持时使用连续对焦
                    mParams = mCamera.getParameters();
                    if (mParams.getSupportedFocusModes().contains(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    Camera.Size previewSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPreviewSizes(), 800);

                    mParams.setPreviewSize(previewSize.width, previewSize.height);
                    Camera.Size pictureSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPictureSizes(), 800);
                    mParams.setPictureSize(pictureSize.width, pictureSize.height);
                    // Same height formula as the back branch, applied to the front camera's
                    // preview size.
                    surfaceHeight = screenWidth * previewSize.width / previewSize.height;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, surfaceHeight);
                    // The margin screenHeight - surfaceHeight bottom-aligns the preview under the
                    // bottom half being shot.
                    layoutParams.setMargins(0, screenHeight - surfaceHeight, 0, 0);
                    front_upanddown_camara.setLayoutParams(layoutParams);
                    // 转角度
                    CameraUtil.getInstance();
                    CameraUtil.setCameraDisplayOrientation(this, i, mCamera);
                    mCamera.setParameters(mParams);
                    break;
                }
            }
        }
        return mCamera;
    }


    /**
     * 获取最合适的预览大小
     *
     * @param parameters
     * @return 没有合适的时为最后一个值
     */
    private Camera.Size determineBestPreviewSize(
            Camera.Parameters parameters) {
        // Delegates to determineBestSize with the camera's supported preview sizes.
        return determineBestSize(parameters.getSupportedPreviewSizes(), 640);
    }

    /**
     * 获取最合适的图片输出大小
     *
     * @param parameters
     * @return
     */
    private Camera.Size determineBestPictureSize(
            Camera.Parameters parameters) {
        // Delegates to determineBestSize with the camera's supported picture sizes.
        return determineBestSize(parameters.getSupportedPictureSizes(), 1280);
    }

    /**
     * 获取宽高比为4:3且width最大的Size，没有则返回最后一个
     *
     * @param sizes
     * @param minWidth
     * @return
     */
    private Camera.Size determineBestSize(List<Camera.Size> sizes, int minWidth) {
        Camera.Size bestSize = null;
        int numOfSizes = sizes.size();
        for (int i = 0; i < numOfSizes; i++) {
            Camera.Size s = sizes.get(i);
            // Integer division makes the 4:3 test approximate: 640x480 gives 160 == 160 and
            // matches, 1280x720 gives 320 vs 240 and fails, and 642x481 still matches.
            final boolean isDesireRatio = (s.width / 4) == (s.height / 3);
            // Among matches the widest wins; on equal widths the earlier entry is kept.
            boolean isBetterSize = (bestSize == null || s.width > bestSize.width);
            if (isDesireRatio && isBetterSize) {
                bestSize = s;
            }
        }

        // With no 4:3 size the last list entry is returned; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        if (bestSize == null) {
            return sizes.get(sizes.size() - 1);
        }

        return bestSize;
    }

    /**
     * 开始预览
     */
    private void setStartPreview(Camera camera, SurfaceHolder holder) {
        // camera must be non-null, since only IOException is caught; if setPreviewDisplay throws,
        // startPreview is skipped and no preview appears.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview starts once the surface exists, so mCamera must already have been opened by
        // onStart or a retake path.
        setStartPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 释放掉Camera
        releaseCamera();
        front_upanddown_camara = null;
    }

    private void releaseCamera() {
        // Does nothing when no camera is held and nulls mCamera after release, so
        // surfaceDestroyed, composing and retakes can each call it in any order.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 检测设备是否存在Camera硬件
     */
    private boolean checkCameraHardware(Context context) {
        // FEATURE_CAMERA denotes a back-facing camera, so a device with only a front camera
        // reports false here.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // 存在
            return true;
        } else {
            // 不存在
            return false;
        }
    }

}
