/*
 * Writes to a file and, after each write returns, reports the running byte total to an optional
 * listener; every write overload goes through progress.
 */
package com.melvalia.cutie.util.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file output stream that tells its listener how many bytes it has written so far.
 */
public class ProgressOutputStream extends FileOutputStream {
    private final IProgressListener listener;
    /**
     * The number of bytes written since the stream was opened, counted only after the underlying
     * write succeeds.
     */
    private int written;

    public ProgressOutputStream(File file, IProgressListener listener) throws FileNotFoundException {
        super(file);
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        progress(1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Routed through the ranged overload so that writes of a whole array are counted as well.
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        progress(len);
    }

    private void progress(int count) {
        written += count;
        if (listener != null) {
            listener.onProgressUpdate(written);
        }
    }
}
