/*
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load here: it reads
 * the GIF with glide's pure-Java decoder (com.bumptech.glide.gifdecoder) and gives its frames.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable {
    private final GifDecoder decoder;

    /** reads the GIF at filePath; IOException when it cannot be read or is no GIF */
    public GifDrawable(String filePath) throws IOException {
        byte[] data = new byte[(int) new File(filePath).length()];
        InputStream in = new FileInputStream(filePath);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF: " + filePath);
        }
    }

    public int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /** the length of one loop in ms */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            duration += decoder.getDelay(i);
        }
        return duration;
    }

    /** a new bitmap of the frame; frames are drawn over the ones before them, so it decodes from the start when going back */
    public Bitmap seekToFrameAndGet(int index) {
        if (index <= decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        Bitmap frame = null;
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            frame = decoder.getNextFrame();
        }
        return frame;
    }
}
