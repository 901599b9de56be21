// Stand-in for GPUImage 1.x's two-input filter (see GPUImageFilter): a second picture, scaled to
// the first, is blended over it channel by channel on the CPU. This base keeps the first picture.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** one channel (0..255) of the result from the base and the overlay */
    int blend(int base, int overlay) {
        return base;
    }

    @Override
    void filterPixels(int[] pixels, int width, int height) {
        if (bitmap == null) {
            return;
        }
        int[] over = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(over, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = blend((c >> 16) & 0xff, (over[i] >> 16) & 0xff);
            int g = blend((c >> 8) & 0xff, (over[i] >> 8) & 0xff);
            int b = blend(c & 0xff, over[i] & 0xff);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
