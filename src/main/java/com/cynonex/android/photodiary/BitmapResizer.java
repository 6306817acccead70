/*
 * Decodes the file twice through BitmapFactory: a bounds-only pass to read its size, then a pixel
 * pass at a power-of-two sample size chosen so that both sides fit the box.
 */
package com.cynonex.android.photodiary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files scaled down to fit a given size, so that large photos don't fill the memory.
 */
public class BitmapResizer {

    /**
     * Decodes the file at path with the smallest power-of-two sample size that makes it fit within
     * width x height.
     */
    public static Bitmap decodeImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        // Integer division rounds down. For a 2000x1000 photo in a 480x800 box, the size goes 1,
        // 2, 4, then 8, since 2000/4 = 500 is still above 480.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
