/*
 * Common contract for image sources that produce a Bitmap from an Android Context.
 */
package com.renvovan.openportal.smartimage;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(Context context);
}
