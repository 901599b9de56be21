/*
 * Integer crop positions tied together by IntDef, so lint flags any int annotated with @CropType
 * that isn't one of these nine values. SOURCE retention keeps the annotation out of class files.
 */
package com.melvalia.cutie.activity.longimage.imageview;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        CropType.LEFT_TOP,
        CropType.LEFT_CENTER,
        CropType.LEFT_BOTTOM,
        CropType.RIGHT_TOP,
        CropType.RIGHT_CENTER,
        CropType.RIGHT_BOTTOM,
        CropType.CENTER_TOP,
        CropType.CENTER_BOTTOM,
        CropType.NONE
})
@Retention(RetentionPolicy.SOURCE)
public @interface CropType {
    int LEFT_TOP = 0;
    int LEFT_CENTER = 1;
    int LEFT_BOTTOM = 2;
    int RIGHT_TOP = 3;
    int RIGHT_CENTER = 4;
    int RIGHT_BOTTOM = 5;
    int CENTER_TOP = 6;
    int CENTER_BOTTOM = 7;
    // Default value of CropImageView.cropType until setCropType is called.
    int NONE = -1;
}
