/* Stand-in for the UpYun Android SDK (not served): the end of an upload, see UploadManager. */
package com.upyun.library.listener;

public interface UpCompleteListener {
    /** result is the storage's JSON answer (or the error) */
    void onComplete(boolean isSuccess, String result);
}
