// Stand-in for GPUImage 1.x's screen blend (see GPUImageTwoInputFilter): 1 - (1 - a)(1 - b).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

    @Override
    int blend(int base, int overlay) {
        return base + overlay - base * overlay / 255;
    }
}
