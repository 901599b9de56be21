// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a renderer that needs OpenGL ES:
// the filters work on the CPU here. This one is the plain filter: it leaves the picture as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** a new bitmap: the source with this filter applied */
    Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        filterPixels(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** changes the ARGB pixels in place */
    void filterPixels(int[] pixels, int width, int height) {
    }
}
