/*
 * Holds an image's file path together with its Bitmap, both mutable through setters.
 */
package com.nordetix.newCollageView.DataStruct;

import android.graphics.Bitmap;

public class CollageImage {

    private String imagePath;
    private Bitmap imageBMP;

    public CollageImage (String path, Bitmap bmp)
    {
        imagePath = path;
        imageBMP = bmp;
    }

    /**
     * Returns a new wrapper around the same path string and the same Bitmap object, so no pixels
     * are duplicated.
     */
    public CollageImage getCopy()
    {
        return new CollageImage(imagePath, imageBMP);

    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageBMP() {
        return imageBMP;
    }

    public void setImageBMP(Bitmap imageBMP) {
        this.imageBMP = imageBMP;
    }

}
