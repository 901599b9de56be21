package com.melvalia.cutie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.MyApplication;
import com.melvalia.library.utils.LogUtils;
import com.melvalia.library.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture sizing, file downloads (stickers and APKs) and the maths of the two-finger gestures.
 */
public class ImageUtils {
    private static final ImageUtils instance = new ImageUtils();
    private DownloadProgress downloadProgress;

    /** told of the percentage of an APK download, with the id the download was started with */
    public interface DownloadProgress {
        void update(int downloadProgress, int id);
    }

    public static ImageUtils getInstance() {
        return instance;
    }

    public void setDownloadProgress(DownloadProgress downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /** downloads an APK into the app folder's dir, telling the DownloadProgress how far it is */
    public void downLoadApk(String url, String dir, String fileName, int id) {
        try {
            download(url, new File(MyApplication.getInstance().getBasePath() + File.separator + dir, fileName), downloadProgress, id);
        } catch (IOException e) {
            LogUtils.e("download " + url + " failed: " + e);
        }
    }

    /** downloads one APK of a list into the app folder's dir; the caller counts the progress */
    public void downLoadAllApk(String url, String dir, String fileName, int id) {
        try {
            download(url, new File(MyApplication.getInstance().getBasePath() + File.separator + dir, fileName), null, id);
        } catch (IOException e) {
            LogUtils.e("download " + url + " failed: " + e);
        }
    }

    /**
     * Downloads a sticker file into the sticker folder's dir and returns how many files that dir
     * now holds.
     */
    public static int downLoadUrl(String url, String dir, String fileName) throws Exception {
        File folder = new File(AppConfig.tiezhiDownLoadpath, dir);
        download(url, new File(folder, fileName), null, 0);
        return folder.list().length;
    }

    private static void download(String url, File file, DownloadProgress progress, int id) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != null && percent != lastPercent) {
                        progress.update(percent, id);
                        lastPercent = percent;
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Scales a picture to the screen width less 20dp, then down into a 3:4 box of that width if
     * it is taller.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, Context context) {
        int maxWidth = MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 20.0F);
        int maxHeight = maxWidth * 4 / 3;
        int width = maxWidth;
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        if (height > maxHeight) {
            width = width * maxHeight / height;
            height = maxHeight;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static PointF midPoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    public static float spacing(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /** the angle of the line from p2 to p1 in degrees, from -180 to 180 */
    public static float rotation(PointF p1, PointF p2) {
        return (float) Math.toDegrees(Math.atan2(p1.y - p2.y, p1.x - p2.x));
    }

    /** the angle of the line from the second finger to the first in degrees */
    public static float rotationforTwo(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
