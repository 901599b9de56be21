/*
 * The callback contract for a platform login; FunnyShare.login as written only ever calls onError.
 */
package com.melvalia.share.listener;

import com.melvalia.share.FunnyShare;

import org.json.JSONObject;

/**
 * 三方登录回调：userDetail 是平台返回的用户信息，原样交给服务器
 */
public interface PlatformAuthorListener {
    void onComplete(FunnyShare.Platform platform, JSONObject userDetail, String avatarUrl);

    void onError();

    void onCancel();
}
