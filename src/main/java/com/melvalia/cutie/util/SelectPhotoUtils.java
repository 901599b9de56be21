package com.melvalia.cutie.util;

import android.app.Activity;
import android.content.Intent;

import com.melvalia.cutie.AppConstant;
import com.melvalia.cutie.activity.SelectPhotoActivity;

public class SelectPhotoUtils {

    /**
     * Opens the album grid without CLASSNAME, so the picked path comes back as IMAGE_PATH to the
     * caller's onActivityResult with request code 2.
     */
    public static void album(Activity activity) {
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        activity.startActivityForResult(intent, AppConstant.REQUEST_CODE.ALBUM);
    }

}
