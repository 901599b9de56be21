// Stand-in for GPUImage 1.x's GPUImageView (see GPUImageFilter): an ImageView that shows its
// GPUImage's filtered picture and saves it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {
    private final GPUImage gpuImage;

    public interface OnPictureSavedListener {
        void onPictureSaved(Bitmap bitmap);
    }

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gpuImage = new GPUImage(context);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        requestRender();
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setImage((Bitmap) null);
        }
    }

    public void setFilter(GPUImageFilter filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    public void requestRender() {
        setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    /** writes the filtered picture as folder/fileName (PNG) and hands it on; null when it failed */
    public void saveToPictures(Context context, String folder, String fileName, OnPictureSavedListener listener) {
        // Runs on the calling thread, writes a PNG into the given folder and hands back the
        // Bitmap; GPUImage saves a JPEG under the public Pictures folder in a background task and
        // hands a Uri.
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        listener.onPictureSaved(bitmap);
    }
}
