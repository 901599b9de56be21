/*
 * Adjusts a photo with three sliders and hands the result back to the caller. The image named by
 * the IMAGE_PATH extra is decoded, scaled by resizeBitmap to fit the screen, and shown in a
 * GPUImageView sized to match it. Each slider move redraws the scaled original through a
 * ColorMatrix into a new bitmap and shows that bitmap. As a result, only the most recently moved
 * slider's effect is visible at a time. Finishing saves the shown image as a JPEG temp file and
 * returns its path as IMAGE_PATH with RESULT_OK.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.library.utils.StatusBarHeightUtil;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class PicEditAdjustActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private ImageView pic_edit_back;
	private ImageView pic_edit_finish;

	/**
	 * Scaled original, set once in initData; every slider change draws from this bitmap, never
	 * from an earlier result.
	 */
	private Bitmap bitmap;
	private GPUImageView adjust_img;

	private LinearLayout adjust_relative;
	private SeekBar contrast_seekbar;
	private SeekBar brightness_seekbar;
	private SeekBar transparency_seekbar;
	private RelativeLayout relativeLayout;

	//缩放后图片宽度
	private int sourceImgW;
	//缩放后图片高度
	private int sourceImgH;

	@Override
	protected void initialize() {
		setContentView(R.layout.activity_pic_edit_adjust);
	}

	@Override
	protected void initView() {
		adjust_img = (GPUImageView) findViewById(R.id.adjust_img);
		adjust_relative = (LinearLayout) findViewById(R.id.adjust_relative);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);

		pic_edit_back = (ImageView) findViewById(R.id.pic_edit_back);
		pic_edit_back.setOnClickListener(this);
		pic_edit_finish = (ImageView) findViewById(R.id.pic_edit_finish);
		pic_edit_finish.setOnClickListener(this);

		contrast_seekbar = (SeekBar) findViewById(R.id.contrast_seekbar);
		brightness_seekbar = (SeekBar) findViewById(R.id.brightness_seekbar);
		transparency_seekbar = (SeekBar) findViewById(R.id.transparency_seekbar);
		contrast_seekbar.setOnSeekBarChangeListener(this);
		brightness_seekbar.setOnSeekBarChangeListener(this);
		transparency_seekbar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("IMAGE_PATH"));
		bitmap = resizeBitmap(bitmap);
		// Clears whatever image the GPUImage already holds before the new bitmap is set and
		// rendered.
		adjust_img.getGPUImage().deleteImage();
		adjust_img.setImage(bitmap);
		adjust_img.requestRender();

		// Sized from the fields that resizeBitmap has just set, so the view matches the bitmap
		// exactly and sits centred.
		RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(sourceImgW, sourceImgH);
		img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		adjust_img.setLayoutParams(img_params);

		// Slider panel is 80% of the screen width by 100 dp, centred above relativeLayout with a
		// 15 dp gap; on a 1080 px wide screen it is 864 px wide.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				MyApplication.getInstance().getScreenWidth() * 8 / 10, SystemUtils.dp2px(context, 100));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, this.relativeLayout.getId());
		params.bottomMargin = SystemUtils.dp2px(context, 15);

		adjust_relative.setLayoutParams(params);

		// Contrast runs 0 to 256 from 128, brightness 0 to 128 from 64, saturation 0 to 200 from
		// 100; brightness 64 and saturation 100 both give a factor of 1.0, and contrast 128 gives
		// an offset of -1.
		contrast_seekbar.setMax(256);
		contrast_seekbar.setProgress(128);
		brightness_seekbar.setProgress(64);
		brightness_seekbar.setMax(128);
		transparency_seekbar.setProgress(100);
		transparency_seekbar.setMax(200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_edit_back:
			finish(false);
			overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
			break;
		case R.id.pic_edit_finish:
			// Saves what the view shows with its filter applied, as a JPEG at quality 90, under
			// the temp name plus .jpeg; that path goes back in IMAGE_PATH.
			String path = MyApplication.getInstance().getTempFileName() + ".jpeg";
			BitmapUtils.saveJPGE_After(adjust_img.getGPUImage().getBitmapWithFilterApplied(), path, 90);

			Intent intent = new Intent();
			intent.putExtra("IMAGE_PATH", path);
			setResult(RESULT_OK, intent);

			finish(false);
			overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
			break;
		}
	}

	/**
	 * First fits the width to the screen while keeping the aspect ratio. If the result is taller
	 * than the space left for it, it is shrunk to that height. Example: on a 1080x1920 screen, a
	 * 2000x3000 image becomes 1080x1620. With maxHeight = 1473, it then becomes 982x1473. The fields
	 * always end up holding the returned size.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {
		sourceImgW = bitmap.getWidth();
		sourceImgH = bitmap.getHeight();

		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, MyApplication.getInstance().getScreenWidth(), MyApplication.getInstance().getScreenWidth()
				* sourceImgH / sourceImgW, true);

		sourceImgW = newBitmap.getWidth();
		sourceImgH = newBitmap.getHeight();

		// Height left for the image: screen height less 125 dp and the status bar height.
		int maxHeight = MyApplication.getInstance().getScreenHeight() - SystemUtils.dp2px(this, 125) - StatusBarHeightUtil.getStatusBarHeight(context);
		if (newBitmap.getHeight() > maxHeight) {
			newBitmap = Bitmap.createScaledBitmap(newBitmap, sourceImgW * maxHeight / sourceImgH, maxHeight, true);
		}
		sourceImgW = newBitmap.getWidth();
		sourceImgH = newBitmap.getHeight();

		return newBitmap;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Any exception during an adjustment is swallowed, so the previously shown image stays in
		// place.
		try {
			Bitmap bmp = null;

			switch (seekBar.getId()) {

			case R.id.brightness_seekbar:
				// 对比度
				try {
					// Target bitmap of sourceImgW by sourceImgH. If the helper throws, the loop
					// runs garbage collection and allocates an empty ARGB_8888 bitmap of the
					// original's size, retrying while that result is null.
					bmp = BitmapUtils.createBitmap(bitmap, sourceImgW, sourceImgH);
				} catch (Exception ex) {
					while (bmp == null) {
						System.gc();
						System.runFinalization();
						bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					}
				}

				// Multiplies R, G and B by (progress + 64) / 128 and leaves alpha as is: progress
				// 0 gives 0.5 (darker), 64 gives 1.0 (unchanged) and 128 gives 1.5.
				float value = (float) ((progress + 64) / 128.0);
				ColorMatrix cMatrix = new ColorMatrix();
				cMatrix.set(new float[] { value, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0, 1,
						0, });
				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
				Canvas canvas = new Canvas(bmp);
				canvas.drawBitmap(bitmap, 0, 0, paint);// 应用颜色
				adjust_img.setImage(bmp);
				break;
			case R.id.contrast_seekbar:
				// 亮度值
				try {
					bmp = BitmapUtils.createBitmap(bitmap, sourceImgW, sourceImgH);
				} catch (Exception ex) {
					while (bmp == null) {
						System.gc();
						System.runFinalization();
						bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					}
				}
				ColorMatrix cMatrix2 = new ColorMatrix();
				// Adds 127 - progress to each of R, G and B, with the color filter clamping the
				// results to 0..255: progress 0 adds 127, 127 adds nothing, and 256 subtracts 129.
				int r = 127 - progress;
				cMatrix2.set(new float[] { 1, 0, 0, 0, r, 0, 1, 0, 0, r, 0, 0, 1, 0, r, 0, 0, 0, 1,
						0 });
				Paint paint2 = new Paint();// 核心代码，画笔
				Canvas canvas2 = new Canvas(bmp);
				paint2.setColorFilter(new ColorMatrixColorFilter(cMatrix2)); // 核心代码，颜色矩阵过滤器
				canvas2.drawBitmap(bitmap, 0, 0, paint2);// 应用颜色
				adjust_img.setImage(bmp);
				break;
			case R.id.transparency_seekbar:
				// 饱和度
				try {
					bmp = BitmapUtils.createBitmap(bitmap, sourceImgW, sourceImgH);
				} catch (Exception ex) {
					while (bmp == null) {
						System.gc();
						System.runFinalization();
						bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
					}
				}
				ColorMatrix cMatrix3 = new ColorMatrix();
				// Saturation factor is progress / 100: 0 turns the image greyscale, 100 leaves
				// colors unchanged, and 200 doubles saturation.
				float value1 = (float) (progress / 100.0);
				cMatrix3.setSaturation(value1);
				// 设置饱和度矩阵
				Paint paint3 = new Paint();// 核心代码，画笔
				paint3.setColorFilter(new ColorMatrixColorFilter(cMatrix3)); // 设置颜色过滤器
				Canvas canvas3 = new Canvas(bmp);
				canvas3.drawBitmap(bitmap, 0, 0, paint3);// 应用颜色
				adjust_img.setImage(bmp);
				break;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Leaves the same way as the back icon, with the same transition and without setting a result.
	 */
	@Override
	public void onBackPressed() {
		finish(false);
		overridePendingTransition(R.anim.beautify_photo_hide, R.anim.beautify_photo_show);
	}

}
