/*
 * Declares one operation: produce a Bitmap given a Context.
 */
package com.cynolia.roundedpic;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {

    public Bitmap getBitmap(Context context);
}
