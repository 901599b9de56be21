package com.melvalia.cutie.util.stream;

public interface IProgressListener {
    /** progress: the number of bytes written so far */
    void onProgressUpdate(int progress);
}
