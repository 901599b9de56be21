/* Stand-in for the UpYun Android SDK (not served): upload progress, see UploadManager. */
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
