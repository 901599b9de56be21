/*
 * Picks the CropImage implementation for a view by API level: PreApi18CropImage below
 * JELLY_BEAN_MR2 (API 18), and API18Image from then on.
 */
package com.melvalia.cutie.activity.longimage.imageview.image;

import android.os.Build;
import android.support.annotation.NonNull;

import com.melvalia.cutie.activity.longimage.imageview.CropImageView;

public class CropImageFactory {
    public CropImage getCropImage(@NonNull CropImageView imageView) {
        boolean isPreApi18 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
        return isPreApi18 ? new PreApi18CropImage(imageView) : new API18Image(imageView);
    }
}
