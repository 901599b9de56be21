package com.melvalia.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Drawing views into bitmaps, colour changes, scaling, and saving pictures to files.
 */
public class BitmapUtils {

    /** measures and lays out the view at its own size, then draws it (the view need not be attached) */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** draws a view as it is shown, at its current size */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveJPGE_After(Bitmap bitmap, String path, int quality) {
        save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    /** saves a JPEG and lets the gallery know of it */
    public static void saveJPGE_After(Context context, Bitmap bitmap, String path, int quality) {
        save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
        updateResources(context, path);
    }

    /** saves a PNG and lets the gallery know of it */
    public static void saveJPGE_After_PNG(Context context, Bitmap bitmap, String path, int quality) {
        save(bitmap, path, Bitmap.CompressFormat.PNG, quality);
        updateResources(context, path);
    }

    public static void savePNG_After(Bitmap bitmap, String path) {
        save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtils.e("save " + path + " failed: " + e);
        }
    }

    /** contrast around mid grey: progress 128 keeps the picture, 0 makes it flat grey, 256 doubles it */
    public static Bitmap returnContrastBitmap(Bitmap src, int progress) {
        float scale = progress / 128f;
        float offset = 128 * (1 - scale);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    /** a black-and-white copy of src, scaled to fit in width x height */
    public static Bitmap returnSaturationBitmap(Context context, Bitmap src, int width, int height) {
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        width = Math.round(src.getWidth() * scale);
        height = Math.round(src.getHeight() * scale);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(bitmap).drawBitmap(src, null, new Rect(0, 0, width, height), paint);
        return bitmap;
    }

    /** the watermark drawn on a copy of src, in its bottom-left corner */
    public static Bitmap createBitmap(Bitmap src, Bitmap mark) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bitmap).drawBitmap(mark, 0, bitmap.getHeight() - mark.getHeight(), null);
        return bitmap;
    }

    /** an empty bitmap of the given size to draw src into */
    public static Bitmap createBitmap(Bitmap src, int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** decodes a picture sampled down by a power of two while it stays at least maxWidth x maxHeight */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** the picture scaled down to fit the screen times rate; a smaller one is returned as it is */
    public static Bitmap getRightSzieBitmap(Bitmap bitmap, float rate) {
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        float maxWidth = metrics.widthPixels * rate;
        float maxHeight = metrics.heightPixels * rate;
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    public static Bitmap getRightSzieBitmap(String path, float rate) {
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        Bitmap bitmap = decodeFile(path, (int) (metrics.widthPixels * rate), (int) (metrics.heightPixels * rate));
        return bitmap == null ? null : getRightSzieBitmap(bitmap, rate);
    }

    /** src's shape (its alpha) filled with color */
    public static Bitmap getAlphaBitmap(Bitmap src, int color) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(bitmap).drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    public static void copyFile(String fromPath, String toPath) {
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtils.e("copy " + fromPath + " failed: " + e);
        }
    }

    /** has the media scanner read the file, so that the gallery shows it */
    public static void updateResources(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
