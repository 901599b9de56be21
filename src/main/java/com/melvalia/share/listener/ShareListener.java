/*
 * onCancel comes only from FunnyShare.onActivityResult, for a non-OK result.
 */
package com.melvalia.share.listener;

/**
 * 分享结果回调
 */
public interface ShareListener {
    void onComplete();

    void onError();

    void onCancel();
}
