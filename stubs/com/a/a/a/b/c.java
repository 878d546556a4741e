// Stand-in for an obfuscated helper from a bundled library that can't be had here: the usual
// inSampleSize calculation (largest power of two that keeps both sides at least the requested size).
package com.a.a.a.b;

import android.graphics.BitmapFactory;

public class c {

    public static int a(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
