/*
 * A mutable holder that a caller fills through addImagePath, setDate and setImageId, then asks for
 * a thumbnail. createImageThumbnail must come after at least one path has been added, because it
 * decodes imagePaths.get(0).
 */
package com.cynonex.android.photodiary;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The photos of one day: their file paths, the date taken and media id of the last one added, and
 * a thumbnail made from the first.
 */
public class ImageData {

    // Small enough to fit in a cell of the grid on a narrow phone, so the rows keep their size.
    private static final float THUMBNAIL_SIZE_DP = 40;

    private ArrayList<String> imagePaths = new ArrayList<String>();
    private long date;
    private String imageId;
    private Drawable imageThumbnail;

    public void addImagePath(String path) {
        imagePaths.add(path);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up here.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageId() {
        return imageId;
    }

    public void createImageThumbnail(Context context) {
        // Converts dp to pixels: at density 2.0, 40 dp gives an 80-pixel box, and at 1.5 the cast
        // truncates 60.0 to 60.
        int size = (int) (THUMBNAIL_SIZE_DP * context.getResources().getDisplayMetrics().density);
        // The bitmap is sampled only to fit the box, so it can come out smaller than the box and
        // keeps the photo's aspect ratio; an empty path list throws IndexOutOfBoundsException
        // here.
        imageThumbnail = new BitmapDrawable(context.getResources(),
                BitmapResizer.decodeImage(imagePaths.get(0), size, size));
    }

    public Drawable getImageThumbnail() {
        return imageThumbnail;
    }
}
