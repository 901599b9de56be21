package com.melvalia.cutie.view;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The scene picture of an edit screen: an EditImageView showing the given bitmap.
 */
public class ScenceImageView extends EditImageView {

    public ScenceImageView(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
    }
}
