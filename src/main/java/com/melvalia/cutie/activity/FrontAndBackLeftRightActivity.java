/*
 * Runs a full-screen two-shot capture screen that fills a left half with a back-camera photo and a
 * right half with a front-camera photo, then hands the combined layout on to PhotoCutActivity. The
 * field index drives the flow. onStart opens the back camera, and the first shutter press fills
 * the left image and switches to the front camera. The second press fills the right image and sets
 * index to 2, and a third press copies front_leftandright_relative into AppConfig.cropperImg and
 * leaves. Once both halves exist, tapping either one offers a retake with the matching camera or a
 * JPEG save. Two black cover views close in at the shutter and open after the picture is
 * processed, while the SurfaceHolder callbacks tie the camera to the preview surface.
 */
package com.melvalia.cutie.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.dialog.ActionSheetDialog;
import com.melvalia.cutie.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.melvalia.cutie.dialog.ActionSheetDialog.SheetItemColor;
import com.melvalia.cutie.util.CameraUtil;
import com.melvalia.cutie.util.DisplayUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as its own SurfaceHolder callback and as the click listener for every control registered
 * in onCreate.
 */
public class FrontAndBackLeftRightActivity extends BaseActivity implements Callback, OnClickListener {

	private SurfaceView front_leftRight_camara;
	private RelativeLayout front_leftRight_relativeLayout;
	private ImageView front_leftRight_capture_btn;
	private SurfaceHolder mHolder;
	private RelativeLayout front_leftandright_relative;
	private Camera mCamera;
	private ImageView front_left_img, front_right_img;
	private RelativeLayout camera_close_btn;
	private ImageView btn_changemode_n;
	/**
	 * Set only by the retake items, and nothing in this class clears it. While it is true, a
	 * back-camera shot goes straight to index 2 instead of switching to the front camera.
	 */
	private boolean isReset_take;
	private Parameters mParams;
	private int front_leftRight_height;
	private String model;
	private int camera_close_btn_height;
	/**
	 * Capture stage. At 0 the next picture fills the left half, at 1 it fills the right half, and
	 * at 2 both are filled, so the shutter button moves on to the crop screen.
	 */
	private int index;
	private RelativeLayout camera_close_btn_relative;
	private View home_camera_cover_top_view;
	private View home_camera_cover_bottom_view;
	/**
	 * Cover height reached by cameraStartAnim, which cameraEndAnim reads back to animate from the
	 * same value.
	 */
	private int animBottom;
	private ImageView leftView;
	private ImageView rightView;
	/**
	 * Toggle state for btn_changemode_n that alternates between 0 and 1, choosing which half's
	 * overlay is shown next.
	 */
	private int position=0;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	/**
	 * Cleared when takePicture is called, so further shutter presses are ignored until a new
	 * preview is running again.
	 */
	private boolean isView=true; 
	@Override
	protected void initialize() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the no-title request is
		// refused.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_front_and_back_left_right);
		model = Build.MODEL;
		LogUtils.i("model===" + model);
		camera_close_btn_relative = (RelativeLayout) findViewById(R.id.camera_close_btn_relative);
		camera_close_btn_relative.bringToFront();
		// Keeps camera_close_btn_height equal to the bar's height after each layout pass.
		camera_close_btn_relative
				.addOnLayoutChangeListener(new OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						camera_close_btn_height = camera_close_btn_relative
								.getHeight();
					}
				});
		front_leftRight_relativeLayout = (RelativeLayout) findViewById(R.id.front_leftRight_relativeLayout);
		leftView = (ImageView) findViewById(R.id.leftView);
		rightView = (ImageView) findViewById(R.id.rightView);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		front_leftRight_camara = (SurfaceView) findViewById(R.id.front_leftRight_camara);
		front_leftRight_camara.setOnClickListener(this);
		front_leftRight_capture_btn = (ImageView) findViewById(R.id.front_leftRight_capture_btn);
		front_leftRight_capture_btn.setOnClickListener(this);
		front_leftandright_relative = (RelativeLayout) findViewById(R.id.front_leftandright_relative);
		front_left_img = (ImageView) findViewById(R.id.front_left_img);
		front_right_img = (ImageView) findViewById(R.id.front_right_img);
		camera_close_btn = (RelativeLayout) findViewById(R.id.camera_close_btn);
		camera_close_btn.setOnClickListener(this);
		btn_changemode_n = (ImageView) findViewById(R.id.btn_changemode_n);
		btn_changemode_n.setOnClickListener(this);
		// Hidden until both halves have been captured, because the toggle only acts at index 2.
		btn_changemode_n.setVisibility(View.INVISIBLE);
		mHolder = front_leftRight_camara.getHolder();
		// surfaceCreated then starts the preview on whichever camera onStart opened.
		mHolder.addCallback(this);
		home_camera_cover_top_view = findViewById(R.id.home_camera_cover_top_view);
		// Both covers start black and take their size from the shutter animations.
		home_camera_cover_top_view.setBackgroundColor(Color.BLACK);
		home_camera_cover_bottom_view = findViewById(R.id.home_camera_cover_bottom_view);
		home_camera_cover_bottom_view.setBackgroundColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightView:
			// Taps on the overlays are ignored until both halves exist.
			if (index==2) {

				new ActionSheetDialog(FrontAndBackLeftRightActivity.this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(
								getResources().getString(
										R.string.EmojiCameraReTake),
								SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Retaking the right half reopens the front camera and
										// sets index to 1, so the next picture goes through the
										// right-half branch, which then sets index back to 2. The
										// left overlay is hidden so it cannot cover the live
										// preview.
										isView=true;
										btn_changemode_n.setVisibility(View.INVISIBLE);
										rightView.setVisibility(View.GONE);
										leftView.setVisibility(View.INVISIBLE);
										front_leftRight_capture_btn
												.setImageResource(R.drawable.btn_frontback_shutter_1);
										releaseCamera();
										mCamera = getCamera(false);
										if (mHolder != null) {
											setStartPreview(mCamera, mHolder);
										}
										isReset_take = true;
										index = 1;
									}
								})
						
						.addSheetItem(
								getResources().getString(
										R.string.Save),
								SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Saves what the ImageView currently draws, not
										// rightBitmap itself, under a name built from the current
										// time in milliseconds, passing 90 to the save helper.
										Bitmap bitmap = BitmapUtils.convertViewToBitmap(front_right_img);
										String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis()+".jpeg";
										BitmapUtils.saveJPGE_After(context, bitmap, path, 90);
										Toast.makeText(FrontAndBackLeftRightActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
									}
								}).show();
			}
			break;
		case R.id.leftView:

			if (index==2) {
				new ActionSheetDialog(FrontAndBackLeftRightActivity.this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem(
								getResources().getString(
										R.string.EmojiCameraReTake),
								SheetItemColor.Blue,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Retaking the left half reopens the back camera with
										// index 0. Because isReset_take is set, the left-half
										// branch then jumps straight to index 2 instead of opening
										// the front camera.
										isView=true;
										btn_changemode_n.setVisibility(View.INVISIBLE);
										leftView.setVisibility(View.GONE);
										rightView.setVisibility(View.INVISIBLE);
										front_leftRight_capture_btn
												.setImageResource(R.drawable.btn_frontback_shutter_1);
										releaseCamera();
										mCamera = getCamera(true);
										if (mHolder != null) {
											setStartPreview(mCamera, mHolder);
										}
										isReset_take = true;
										index = 0;
									}
								})
						
						.addSheetItem(
								getResources().getString(
										R.string.Save),
								SheetItemColor.Blue,
								new OnSheetItemClickListener() {

									@Override
									public void onClick(int which) {
										Bitmap bitmap = BitmapUtils.convertViewToBitmap(front_left_img);
										String path = MyApplication.getInstance().getPicturePath() + File.separator + System.currentTimeMillis()+".jpeg";
										BitmapUtils.saveJPGE_After(context, bitmap, path, 90);
										Toast.makeText(FrontAndBackLeftRightActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
									}
								}).show();
			}

			break;
		case R.id.btn_changemode_n:

			// Each press flips position. From 0 it shows the left overlay and hides the right, and
			// from 1 it does the reverse.
			if (index==2) {
				if (position==0) {
					leftView.setImageBitmap(leftBitmap);
					leftView.setVisibility(View.VISIBLE);
					rightView.setVisibility(View.INVISIBLE);
					leftView.bringToFront();
					position++;
				
				}else if(position==1){
					rightView.setImageBitmap(rightBitmap);
					rightView.setVisibility(View.VISIBLE);
					leftView.setVisibility(View.INVISIBLE);
					rightView.bringToFront();
					position--;
				
				}
			}
			break;

		case R.id.camera_close_btn:
			finish();

			break;

		case R.id.front_leftRight_capture_btn:
			if (index==2) {
				// The camera is freed before leaving, since this screen finishes right after
				// starting the next one.
				releaseCamera();
				index=0;
				// The composite of both halves reaches PhotoCutActivity through this static field
				// rather than through the intent.
				AppConfig.cropperImg=BitmapUtils.getViewBitmap(front_leftandright_relative);
				Intent intent=new Intent(FrontAndBackLeftRightActivity.this,PhotoCutActivity.class);
				intent.putExtra("flag", "GotoPhotoCut");
				startActivity(intent);
				finish(false);
			}
			else if (isView) {
				isView=false;
				// The shutter callback starts the closing cover animation, no raw-data callback is
				// given, and the JPEG callback below does the processing.
				mCamera.takePicture(new ShutterCallback() {//按下快门的回调

					@Override
					public void onShutter() {
						cameraStartAnim();

					}
				}, null, new PictureCallback() {//捕获图像的回调

					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						if (index == 0) {	
							// The JPEG is decoded, rotated for the current stage by CameraUtil,
							// then center-cropped and scaled to the preview surface's size.
							Bitmap tempbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							tempbitmap = CameraUtil.setTakePicktrueOrientation(index, tempbitmap);
							tempbitmap = ThumbnailUtils.extractThumbnail(tempbitmap, front_leftRight_camara.getWidth(), front_leftRight_camara.getHeight());
							// Both crops start 60dp down from the top. On models whose name
							// contains MI 3 or MI 4 the kept height is 180dp shorter, so 120dp is
							// also dropped from the bottom. Otherwise only the top 60dp is
							// removed.
							if (model.contains("MI 3") || model.contains("MI 4")) {
								tempbitmap = Bitmap.createBitmap(tempbitmap, 0, SystemUtils.dp2px(context, 60), tempbitmap.getWidth(), tempbitmap.getHeight() - SystemUtils.dp2px(context, 180));
							}else {
								tempbitmap = Bitmap.createBitmap(tempbitmap, 0, SystemUtils.dp2px(context, 60), tempbitmap.getWidth(), tempbitmap.getHeight() - SystemUtils.dp2px(context, 60));
							}
							// The result is scaled to half the screen width with its aspect ratio
							// kept. For example, a 1080x1500 bitmap on a 1080-wide screen becomes
							// 540 wide and 1080*1500/(1080*2) = 750 high.
							int scaledHeight = MyApplication.getInstance().getScreenWidth()*tempbitmap.getHeight()/(tempbitmap.getWidth()*2);
							tempbitmap = Bitmap.createScaledBitmap(tempbitmap, MyApplication.getInstance().getScreenWidth()/2, scaledHeight, true);
							front_left_img.setImageBitmap(tempbitmap);
							leftBitmap=tempbitmap;
							leftView.setImageBitmap(leftBitmap);
							leftView.setVisibility(View.INVISIBLE);
							cameraEndAnim();
									
							// On a retake of the left half the right half already exists, so the
							// toggle appears and capture goes straight to stage 2.
							if(isReset_take){
								btn_changemode_n.setVisibility(View.VISIBLE);
								leftView.setImageBitmap(leftBitmap);
								leftView.setVisibility(View.VISIBLE);
								index = 2;
								front_leftRight_capture_btn
										.setImageResource(R.drawable.btn_frontback_shutter_2);
								leftView.bringToFront();
							}else {
								
								// On a first pass the back camera is swapped for the front one.
								// isView is only re-enabled when a holder exists to show the
								// preview.
								mCamera = getCamera(false);
								if (mHolder != null) {
									setStartPreview(mCamera, mHolder);
									isView=true;
								}
								// Moves from 0 to 1, so the next picture fills the right half.
								index++;
							}
						}else if (index == 1) {
							
							Bitmap tempbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
							tempbitmap = CameraUtil.setTakePicktrueOrientation(index, tempbitmap);
							tempbitmap = ThumbnailUtils.extractThumbnail(tempbitmap, front_leftRight_camara.getWidth(), front_leftRight_camara.getHeight());
							Bitmap bmp = null;
							if (model.contains("MI 3") || model.contains("MI 4")) {
								bmp = Bitmap.createBitmap(tempbitmap, 0, SystemUtils.dp2px(context, 60), tempbitmap.getWidth(), tempbitmap.getHeight() - SystemUtils.dp2px(context, 180));
							}else {
								bmp = Bitmap.createBitmap(tempbitmap, 0, SystemUtils.dp2px(context, 60), tempbitmap.getWidth(), tempbitmap.getHeight() - SystemUtils.dp2px(context, 60));
							}
							// Applies the same half-width scaling as the left branch, but based on
							// the inherited screenWidth.
							int scaledHeight = screenWidth*bmp.getHeight()/(bmp.getWidth()*2);
							bmp = Bitmap.createScaledBitmap(bmp, screenWidth/2, scaledHeight, true);
							front_right_img.setImageBitmap(bmp);
							rightBitmap=bmp;
							rightView.setImageBitmap(bmp);
							rightView.setVisibility(View.VISIBLE);
							rightView.bringToFront();
							front_leftRight_capture_btn.setImageResource(R.drawable.btn_frontback_shutter_2);
							// Moves from 1 to 2. isView stays false here, which does no harm
							// because index 2 takes the first branch of the shutter handler.
							index++;
							btn_changemode_n.setVisibility(View.VISIBLE);
							cameraEndAnim();
							
						}

					}
				});
				}
			break;
		case R.id.front_leftRight_camara:
			break;
		default:
			break;
		}
	}
	/**
	 * Grows two black covers from the top bar and from the bottom panel until they meet. With a
	 * 1920 screen, a 400 panel and a 120 bar, animBottom is (1920-400-120)/2 = 700, so the top
	 * cover spans 120 to 820 and the bottom cover spans 820 to 1520.
	 */
	public void cameraStartAnim() {
		animBottom = (MyApplication.getInstance().getScreenHeight()
				- front_leftRight_relativeLayout.getHeight() - camera_close_btn_relative
				.getHeight()) / 2;
		ValueAnimator anim = ValueAnimator.ofInt(0, animBottom);
		anim.setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Brought to the front on every frame so the covers stay above the preview and the
				// overlay images.
				home_camera_cover_top_view.bringToFront();
				home_camera_cover_bottom_view.bringToFront();
				int currentValue = Integer.parseInt(animation
						.getAnimatedValue().toString());
				android.widget.RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
						MyApplication.getInstance().getScreenWidth(),
						currentValue);
				topParams.setMargins(
						0,
						camera_close_btn_relative.getHeight(),
						0, 0);
				home_camera_cover_top_view.setLayoutParams(topParams);
				android.widget.RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
						MyApplication.getInstance().getScreenWidth(),
						currentValue);
				// The bottom cover's top margin shrinks as it grows, which keeps its lower edge
				// fixed at the top of front_leftRight_relativeLayout.
				bottomParams
						.setMargins(
								0,
								MyApplication.getInstance()
										.getScreenHeight()
										- front_leftRight_relativeLayout
												.getHeight() - currentValue,
								0, 0);
				home_camera_cover_bottom_view
						.setLayoutParams(bottomParams);
			}
		});
		anim.start();
	}

	public void cameraEndAnim() {
		// Runs the opening from the last animBottom down to 0. If cameraStartAnim never ran,
		// animBottom is still 0 and nothing moves.
		ValueAnimator anim = ValueAnimator.ofInt(animBottom, 0);
		anim.setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is an Integer from ofInt, and it is read back by parsing its
				// text.
				int currentValue = Integer.parseInt(animation
						.getAnimatedValue().toString());
				android.widget.RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
						MyApplication.getInstance().getScreenWidth(),
						currentValue);
				topParams.setMargins(
						0,
						camera_close_btn_relative.getHeight(),
						0, 0);
				home_camera_cover_top_view.setLayoutParams(topParams);
				android.widget.RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
						MyApplication.getInstance().getScreenWidth(),
						currentValue);
				bottomParams
						.setMargins(
								0,
								MyApplication.getInstance()
										.getScreenHeight()
										- front_leftRight_relativeLayout
												.getHeight() - currentValue,
								0, 0);
				home_camera_cover_bottom_view
						.setLayoutParams(bottomParams);
			}
		});
		anim.start();
	}	

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Always starts with the back camera. Camera.open throws at runtime when the camera is
			// unavailable or denied, and the screen then closes with a toast, freeing a camera
			// that opened before a later step threw. surfaceDestroyed drops the preview view, so
			// it is looked up again for the camera that opens on return from the background.
			front_leftRight_camara = (SurfaceView) findViewById(R.id.front_leftRight_camara);
			mCamera = getCamera(true);
			if (mHolder != null) {
				setStartPreview(mCamera, mHolder);
			}
		} catch (Exception e) {
			releaseCamera();
			ToastFactory
					.showLongToast(context, R.string.AlbumPermissionAlert);
			finish();
		}
	}

	/**
	 * Opens the first camera with the requested facing, where true means back and false means
	 * front. It sets continuous-picture focus when that mode is supported, picks preview and
	 * picture sizes, resizes the preview surface and sets the display orientation. If no camera
	 * has that facing, mCamera is returned unchanged.
	 */
	private Camera getCamera(boolean backOrFront) {
		CameraInfo cameraInfo = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if(backOrFront){
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {// 后置相机
					mCamera = Camera.open(i);
					mParams = mCamera.getParameters();
					List<String> list = mParams.getSupportedFocusModes();
					if (list.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
						mParams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					DisplayUtil.getScreenRate(context);
					// Both sizes come from CameraUtil with 800 as the height argument, taken from
					// the supported preview and picture lists.
					Size propPreviewSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPreviewSizes(), 800);
					Size propPictureSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPictureSizes(), 800);
					mParams.setPreviewSize(propPreviewSize.width, propPreviewSize.height);
					mParams.setPictureSize(propPictureSize.width, propPictureSize.height);
					// The preview's width is used for the on-screen height, the portrait case
					// where the sensor's long side runs vertically. For example, a 1080-wide
					// screen with a 1280x720 preview gives a surface 1080*1280/720 = 1920 high.
					int surfaceheight = screenWidth * propPreviewSize.width / propPreviewSize.height;
					LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, surfaceheight);
					front_leftRight_camara.setLayoutParams(layoutParams);
					front_leftRight_height = screenHeight - surfaceheight;
					CameraUtil.getInstance().setCameraDisplayOrientation(FrontAndBackLeftRightActivity.this, i, mCamera);
					mCamera.setParameters(mParams);
					break;
				}
			}else{
				if (!backOrFront && cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {// 前置相机
					// The open camera, usually the back one, is freed before the front one opens.
					// The back branch does no such release, so callers free the camera first.
					releaseCamera();
					mCamera = Camera.open(i);
					mParams = mCamera.getParameters();
					List<String> list = mParams.getSupportedFocusModes();
					if (list.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
						mParams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					Size propPreviewSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPreviewSizes(), 800);
					Size propPictureSize = CameraUtil.getInstance().getPropVideoSizeForHeight(mParams.getSupportedPictureSizes(), 800);
					mParams.setPreviewSize(propPreviewSize.width, propPreviewSize.height);
					mParams.setPictureSize(propPictureSize.width, propPictureSize.height);
					int surfaceheight = screenWidth*propPreviewSize.width/propPreviewSize.height;
					LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,surfaceheight);
					front_leftRight_camara.setLayoutParams(layoutParams);
					front_leftRight_height = screenHeight - surfaceheight;
					CameraUtil.getInstance().setCameraDisplayOrientation(FrontAndBackLeftRightActivity.this, i, mCamera);
					mCamera.setParameters(mParams);
					break;
				}
			}
		}
		return mCamera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Uses the camera onStart opened, since creation of the surface follows onStart.
		setStartPreview(mCamera, holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is freed as soon as its surface goes away; onStart opens it again.
		releaseCamera();
		front_leftRight_camara = null;
	}

	/**
	 * The display has to be attached before startPreview. An IOException from attaching is
	 * dropped, which leaves the preview stopped.
	 */
	private void setStartPreview(Camera camera, SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
		}
	}

	/**
	 * Nulling mCamera makes repeated calls do nothing, so it can run on every path that swaps or
	 * leaves the camera.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Reports whether the device declares the camera system feature.
	 */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

}
