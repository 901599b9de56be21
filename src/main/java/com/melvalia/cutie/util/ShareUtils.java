package com.melvalia.cutie.util;

import android.app.Activity;

import com.melvalia.share.FunnyShare;
import com.melvalia.share.bean.ShareParam;
import com.melvalia.share.listener.ShareListener;

/**
 * Shares a picture to the platform of a share button: 1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo.
 */
public class ShareUtils {

    public static void shareImageSwitch(int platform, Activity activity, ShareParam shareParam, ShareListener shareListener) {
        FunnyShare.Platform[] platforms = {FunnyShare.Platform.WECHAT, FunnyShare.Platform.WECHAT_FRIENDS,
                FunnyShare.Platform.QQ, FunnyShare.Platform.QZONE, FunnyShare.Platform.WEIBO};
        FunnyShare.getInstance().share(activity, platforms[platform - 1], shareParam, shareListener);
    }
}
