/*
 * Opens ChoosePicActivity with the "ISALUM" extra set to true and awaits its result under the
 * album request code, so the result comes back to the caller's onActivityResult.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.utils;

import android.app.Activity;
import android.content.Intent;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.ChoosePicActivity;

public class SelectPhotoUtils {

    public static void album(Activity activity) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        intent.putExtra("ISALUM", true);
        activity.startActivityForResult(intent, AppConstant.REQUEST_CODE.ALBUM);
    }

}
