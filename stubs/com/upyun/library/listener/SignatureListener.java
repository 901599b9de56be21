/* Stand-in for the UpYun Android SDK (not served): signs the upload policy, see UploadManager. */
package com.upyun.library.listener;

public interface SignatureListener {
    /** the signature of raw, made with the bucket's form secret */
    String getSignature(String raw);
}
