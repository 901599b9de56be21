/*
 * Turns the text of an on-screen TextView into eight looping two-frame GIF stickers. generateGif
 * copies the view's text, color, typeface and size. On a background thread it renders each frame
 * from a fresh off-screen TextView into a bitmap, encodes each pair with AnimatedGifEncoder and
 * records the file path; the eight variants differ only in how the second frame changes. Results
 * return through a Handler bound to the caller's thread: GenerateGif.success gets all eight paths
 * in variant order, and error is called if any step throws.
 */
package com.melvalia.cutie.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class GifUtil {

	/**
	 * Callback for generateGif; both methods run on the thread that called generateGif, delivered
	 * through its Handler.
	 */
	public interface GenerateGif {

		/**
		 * Receives the eight GIF paths, first variant first; it is never called with a partial
		 * list.
		 */
		void success(List<String> paths);

		/**
		 * Called without detail when any exception escapes the worker; GIFs already written stay
		 * on disk.
		 */
		void error();

	}

	/**
	 * 生成文字对应的GIF
	 */
	public void generateGif(final Context context, final TextView view, final GenerateGif generateGif) {
		// new Handler() binds to the calling thread's Looper, so generateGif must be called from a
		// thread that has one, normally the main thread; the callbacks then run there rather than
		// on the worker.
		final Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {

				super.handleMessage(msg);

				// what 1 carries the path list in obj, what 0 signals failure, and any other code
				// is ignored.
				switch (msg.what) {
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

			// Everything inside shares one try, so the first exception skips all remaining
			// variants and ends in the failure message.
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void run() {

				try {
					int textHeight = view.getHeight();
					int textColor = view.getCurrentTextColor();
					Typeface typeface = view.getTypeface();
					// Stickers are 80 percent of screen width; multiplying before dividing keeps
					// integer precision, e.g. a 1080 px screen gives 80*1080/100 = 864 px.
					int stickerWidth = 80 * MyApplication.getInstance().getScreenWidth() / 100;
					// Every sticker is capped at 4 lines.
					int maxLines = 4;
					// getTextSize returns pixels; the size is converted to dp and reapplied with
					// COMPLEX_UNIT_DIP so the copies match the on-screen size.
					int textSize = SystemUtils.px2dp(context, view.getTextSize());
					// Trimmed so leading or trailing spaces and newlines are not drawn in the
					// sticker.
					String text = view.getText().toString().trim();
					// All frames share this background, and variant eight also uses it as a text
					// color.
					int wechat_backColor = context.getResources().getColor(R.color.wechat_bg_color);
					// One temp base name for the whole batch; each GIF name is built from it plus
					// a suffix.
					String path = MyApplication.getInstance().getTempFileName();
					List<String> gifPaths = new ArrayList<String>();

					// 表情一
					{
						// Variant one: both frames use identical settings, so the GIF shows still
						// text.
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						// The fixed width makes long text wrap, and together with the four-line
						// cap this sets the sticker's shape.
						firstView.setWidth(stickerWidth);
						firstView.setTypeface(typeface);
						firstView.setMaxLines(maxLines);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						secondView.setTextColor(textColor);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						// Each TextView is drawn into its own bitmap, and the two bitmaps become
						// the GIF's frames in this order.
						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						// Only the first GIF uses the bare base name plus .gif; the other seven
						// insert the current milliseconds before .gif.
						File file = new File(sourceFile.getAbsolutePath() + ".gif");

						FileOutputStream fos = null;
						// Unlike the later variants, a missing file is caught and only logged
						// here, so this open does not trigger the failure callback.
						try {
							fos = new FileOutputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						// start gets the output stream before any frame is added and finish comes
						// after both frames; all eight GIFs use the same repeat and delay values.
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						// Frames are recycled once encoded to release their pixel memory before
						// the next variant allocates two more; the bitmaps must not be used after
						// this.
						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情二
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setMaxLines(maxLines);
						firstView.setTypeface(typeface);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						secondView.setTextColor(textColor);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						// The only difference from the first frame is text one dp larger, e.g. 20
						// then 21, so the text appears to pulse between frames.
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 1);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						// Appending the milliseconds keeps this name different from the first
						// GIF's bare .gif name.
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						// A FileNotFoundException here goes to the outer catch, ending the batch
						// with error().
						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						// Each variant appends exactly one path, so a path's list position is its
						// variant number minus one.
						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情三
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setTypeface(typeface);
						firstView.setMaxLines(maxLines);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						secondView.setTextColor(textColor);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						// Variant three: 10 px of left padding nudges the centered text to the
						// right in the second frame only.
						secondView.setPadding(10, 0, 0, 0);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情四
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setMaxLines(maxLines);
						firstView.setTypeface(typeface);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						secondView.setTextColor(textColor);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						// Variant four: 10 px of top padding pushes the text down in the second
						// frame only.
						secondView.setPadding(0, 10, 0, 0);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情五
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setTypeface(typeface);
						firstView.setMaxLines(maxLines);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						// Variant five: only the second frame's text turns white.
						secondView.setTextColor(Color.WHITE);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情六
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						// Variant six sets no max lines on this first frame, so unlike every other
						// frame its line count is not capped at four; the text alternates yellow
						// then red.
						firstView.setTextColor(Color.YELLOW);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setTypeface(typeface);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						secondView.setTextColor(Color.RED);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情七
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setMaxLines(maxLines);
						firstView.setTypeface(typeface);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						// Variant seven: the text alternates from the source color to yellow.
						secondView.setTextColor(Color.YELLOW);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// 表情八
					{
						TextView firstView = new TextView(context);
						firstView.setText(text);
						firstView.setTextColor(textColor);
						firstView.setBackgroundColor(wechat_backColor);
						firstView.setWidth(stickerWidth);
						firstView.setMaxLines(maxLines);
						firstView.setTypeface(typeface);
						firstView.setGravity(Gravity.CENTER);
						firstView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						TextView secondView = new TextView(context);
						secondView.setText(text);
						// Variant eight: text drawn in the background color vanishes in the second
						// frame, so the sticker blinks.
						secondView.setTextColor(wechat_backColor);
						secondView.setBackgroundColor(wechat_backColor);
						secondView.setWidth(stickerWidth);
						secondView.setMaxLines(maxLines);
						secondView.setTypeface(typeface);
						secondView.setGravity(Gravity.CENTER);
						secondView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

						Bitmap firstFrame = BitmapUtils.convertViewToBitmap(firstView);
						Bitmap secondFrame = BitmapUtils.convertViewToBitmap(secondView);

						File sourceFile = new File(path);
						File file = new File(sourceFile.getAbsolutePath() + String.valueOf(System.currentTimeMillis())
								+ ".gif");

						FileOutputStream fos = null;

						fos = new FileOutputStream(file);

						AnimatedGifEncoder encoder = new AnimatedGifEncoder();
						encoder.start(fos);
						encoder.setRepeat(0);
						encoder.setDelay(100);
						encoder.addFrame(firstFrame);
						encoder.addFrame(secondFrame);
						encoder.finish();

						gifPaths.add(file.getPath());

						if (!firstFrame.isRecycled()) {
							firstFrame.recycle();
							firstFrame = null;
						}

						if (!secondFrame.isRecycled()) {
							secondFrame.recycle();
							secondFrame = null;
						}
					}

					// Reached only after all eight variants are written; the list travels as obj
					// and is delivered to success on the caller's thread.
					Message message = new Message();
					message.what = 1; // 成功
					message.obj = gifPaths;
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from any variant lands here; no paths are sent, even for GIFs
					// already saved.
					handler.sendEmptyMessage(0); // 失败
				}
			}
		}).start();
	}
}
