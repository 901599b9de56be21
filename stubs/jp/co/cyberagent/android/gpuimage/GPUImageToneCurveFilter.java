// Stand-in for GPUImage 1.x's tone curve filter (see GPUImageFilter): the curves of a Photoshop
// .acv file, joined point to point, are applied to each pixel on the CPU.
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    // lookup tables 0..255: the composite (RGB) curve, then red, green and blue
    private final int[][] curves = new int[4][];

    public GPUImageToneCurveFilter() {
        for (int c = 0; c < 4; c++) {
            curves[c] = curve(new int[]{0, 0, 255, 255});
        }
    }

    /**
     * Reads an .acv file: version and curve count (16 bit each), then per curve its point count and
     * the points as (output, input) pairs, 0..255. The first four curves are RGB, red, green, blue.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        int count = in.readShort();
        for (int c = 0; c < count && c < 4; c++) {
            int[] points = new int[in.readShort() * 2];
            for (int p = 0; p < points.length; p += 2) {
                points[p + 1] = in.readShort();
                points[p] = in.readShort();
            }
            curves[c] = curve(points);
        }
    }

    /** a table of 256 values through the (input, output) points, straight lines between them */
    private static int[] curve(int[] points) {
        int[] table = new int[256];
        for (int x = 0; x < 256; x++) {
            int p = 0;
            while (p + 2 < points.length - 2 && x > points[p + 2]) {
                p += 2;
            }
            int x0 = points[p], y0 = points[p + 1];
            int x1 = points[Math.min(p + 2, points.length - 2)], y1 = points[Math.min(p + 3, points.length - 1)];
            int y = x <= x0 ? y0 : x >= x1 ? y1 : y0 + (y1 - y0) * (x - x0) / (x1 - x0);
            table[x] = Math.max(0, Math.min(255, y));
        }
        return table;
    }

    @Override
    void filterPixels(int[] pixels, int width, int height) {
        int[] rgb = curves[0];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = curves[1][rgb[(c >> 16) & 0xff]];
            int g = curves[2][rgb[(c >> 8) & 0xff]];
            int b = curves[3][rgb[c & 0xff]];
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
