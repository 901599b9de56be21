/*
 * Holds the left, top, right and bottom edges, in floats, of the box an edited image covers; the
 * class has setters for the four edges and no getters.
 */
package com.melvalia.cutie.view;

/**
 * The box an edited image covers on the screen.
 */
public class ImageState {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
