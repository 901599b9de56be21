/*
 * Reports whether online sticker packs are locked, which is the case until the stored
 * RATING_UNLOCK flag is true; a missing flag counts as locked.
 */
package com.melvalia.cutie.util;

import android.content.Context;

import com.melvalia.cutie.AppConstant;
import com.melvalia.library.utils.SharedConfig;

/**
 * 在线贴纸包第七个起上锁：没有领取过评分免费的贴纸（RATING_UNLOCK）时是锁着的
 */
public class StickersLockUtils {

    public static boolean isLock(Context context) {
        return !SharedConfig.getInstance(context).readBoolean(AppConstant.KEY.RATING_UNLOCK, false);
    }
}
