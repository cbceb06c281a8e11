/*
 * Adapts an already decoded Bitmap to SmartImage; getBitmap ignores the context and returns the
 * same stored instance, possibly null, on every call.
 */
package com.renvovan.openportal.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapImage implements SmartImage {
    private Bitmap bitmap;

    public BitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(Context context) {
        return this.bitmap;
    }
}
