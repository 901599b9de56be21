package com.melvalia.cutie.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.BitmapUtils;
import com.melvalia.library.utils.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders a TextView's text into eight animated GIF stickers of two frames each.
 */
public class GifUtil {

	/**
	 * Both callbacks are delivered through the Handler created in generateGif. They run on that
	 * caller's thread, never on the worker.
	 */
	public interface GenerateGif {

		void success(List<String> paths);

		void error();

	}

	/**
	 * 生成文字对应的GIF
	 */
	public void generateGif(final Context context, final TextView view, final GenerateGif generateGif) {
		// The no-argument Handler binds to the calling thread's Looper. generateGif must therefore
		// be called on a thread that has one, such as the main thread.
		final Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {

				super.handleMessage(msg);

				switch (msg.what) {
					// what 0 means failure. what 1 means success, with msg.obj holding the list of
					// GIF paths.
					case 0: // 失败
					{
						generateGif.error();
					}
					break;
					case 1: // 成功
					{
						@SuppressWarnings("unchecked")
						List<String> paths = (List<String>) msg.obj;
						generateGif.success(paths);
					}
					break;
					default:
					break;
				}
			}
		};

		// 需要在子线程中处理的逻辑
		new Thread(new Runnable() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void run() {

				try {
					int textHeight = view.getHeight();
					int textColor = view.getCurrentTextColor();
					Typeface typeface = view.getTypeface();
					// 80 percent of screen width in pixels, for example 1080 becomes 864.
					int stickerWidth = 80 * MyApplication.getInstance().getScreenWidth() / 100;
					// Despite the name, this goes to setMaxLines, so it caps every sticker at 4
					// lines.
					int bodyWidth = 4;
					// The pixel size is converted to dp and then applied with COMPLEX_UNIT_DIP, so
					// the stickers match the source view. The int result drops any fraction.
					int textSize = SystemUtils.px2dp(context, view.getTextSize());
					String text = view.getText().toString().trim();
					int wechat_backColor = context.getResources().getColor(R.color.wechat_bg_color);
					// All eight files share this base. The first is base + ".gif", and each of the
					// others is base + millis + ".gif".
					String path = MyApplication.getInstance().getTempFileName();
					List<String> gifPaths = new ArrayList<String>();

					// 表情一
					{
						// Each sticker is a pair of frames that differs in one property, and
						// alternating the frames produces the animation. In this first sticker the
						// two frames are set up the same.
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setTypeface(typeface);
						tv01.setMaxLines(bodyWidth);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						tv02.setTextColor(textColor);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + ".gif");

						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						// The repeat and delay must be set before the first addFrame, because that
						// call writes the header. Repeat 0 loops forever, and the delay of 100 ms
						// is the time each frame is shown.
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						// Recycling right after encoding frees the pixel memory before the next
						// sticker is drawn. Setting the variable to null only clears the local
						// reference.
						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情二
					{
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setMaxLines(bodyWidth);
						tv01.setTypeface(typeface);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						tv02.setTextColor(textColor);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						// Frame two is one dp larger, so the text pulses.
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 1);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						// Unlike the first sticker, a failure to open the file here throws to the
						// outer catch, which reports error().
						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情三
					{
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setTypeface(typeface);
						tv01.setMaxLines(bodyWidth);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						tv02.setTextColor(textColor);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						// Frame two shifts the text 10 px right, giving a sideways shake.
						tv02.setPadding(10, 0, 0, 0);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情四
					{
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setMaxLines(bodyWidth);
						tv01.setTypeface(typeface);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						tv02.setTextColor(textColor);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						// Frame two shifts the text 10 px down, giving a vertical bounce.
						tv02.setPadding(0, 10, 0, 0);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情五
					{
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setTypeface(typeface);
						tv01.setMaxLines(bodyWidth);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						// Frame two differs from frame one only in its fixed text colour.
						tv02.setTextColor(-1);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情六
					{
						// Both frames use fixed text colours here, and frame one has no line
						// limit, unlike every other sticker.
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(-256);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setTypeface(typeface);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						tv02.setTextColor(-65536);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情七
					{
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setMaxLines(bodyWidth);
						tv01.setTypeface(typeface);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						// Frame two swaps in a fixed text colour.
						tv02.setTextColor(-256);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// 表情八
					{
						TextView tv01 = new TextView(context);
						tv01.setText(text);
						tv01.setTextColor(textColor);
						tv01.setBackgroundColor(wechat_backColor);
						tv01.setWidth(stickerWidth);
						tv01.setMaxLines(bodyWidth);
						tv01.setTypeface(typeface);
						tv01.setGravity(Gravity.CENTER);
						tv01.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView tv02 = new TextView(context);
						tv02.setText(text);
						// The text is drawn in the background colour, so frame two appears blank
						// and the text blinks.
						tv02.setTextColor(wechat_backColor);
						tv02.setBackgroundColor(wechat_backColor);
						tv02.setWidth(stickerWidth);
						tv02.setMaxLines(bodyWidth);
						tv02.setTypeface(typeface);
						tv02.setGravity(Gravity.CENTER);
						tv02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap bitmap01 = BitmapUtils.convertViewToBitmap(tv01);
						Bitmap bitmap02 = BitmapUtils.convertViewToBitmap(tv02);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder e = new AnimatedGifEncoder();
						e.start(fos);
						e.setRepeat(0);
						e.setDelay(100);
						e.addFrame(bitmap01);
						e.addFrame(bitmap02);
						e.finish();

						gifPaths.add(file.getPath());

						if (!bitmap01.isRecycled()) {
							bitmap01.recycle();
							bitmap01 = null;
						}

						if (!bitmap02.isRecycled()) {
							bitmap02.recycle();
							bitmap02 = null;
						}
					}

					// Success is sent only after all eight stickers are written. An exception in
					// any sticker sends failure and no paths, even for files already written.
					Message message = new Message();
					message.what = 1; // 成功
					message.obj = gifPaths;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0); // 失败
				}
			}
		}).start();
	}
}
