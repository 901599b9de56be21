package com.melvalia.cutie.bean;

import com.melvalia.cutie.view.EditImageView;
import com.melvalia.cutie.view.ImageState;

/**
 * An image on an edit screen together with the box it covers.
 */
public class StickersHolder {
    private EditImageView imgV;
    private ImageState state;

    public EditImageView getImgV() {
        return imgV;
    }

    public void setImgV(EditImageView imgV) {
        this.imgV = imgV;
    }

    public ImageState getState() {
        return state;
    }

    public void setState(ImageState state) {
        this.state = state;
    }
}
