/*
 * Draws one calendar day as a centred number over a background, and holds the paths, date and id
 * of that day's photos once the lookup delivers them. The owner calls setDefault before reusing a
 * cell, then setThisMonth and setToday, then setImageData; text colour follows that order, from
 * grey to black for the shown month to red for today to dimmed over a thumbnail.
 */
package com.cynonex.android.photodiary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The UI element that represents a single element in the calendar.
 */
public class CellView extends TextView {

    private boolean today = false;
    private long currentDate;
    protected int mDayOfMonth = 1;
    protected ArrayList<String> imagePaths = new ArrayList<String>();
    private boolean currentMonth = false;
    private String imageId = null;
    /**
     * SRC_ATOP draws the filter colour only over the background's own pixels, so transparent parts
     * stay clear.
     */
    private PorterDuffColorFilter yellowFilter =
            new PorterDuffColorFilter(0x77F3F781, PorterDuff.Mode.SRC_ATOP);

    public CellView(Context context) {
        super(context);

        setBackgroundResource(R.drawable.new_cell_background2);
        setText("30");
        setTextSize(24);
        setTextColor(Color.GRAY);
        setTypeface(Typeface.DEFAULT);
        setGravity(Gravity.CENTER);
    }

    public void setToday(boolean today) {
        this.today = today;

        // Only sets the colour on true; going back to false relies on setDefault resetting it to
        // grey.
        if (today) {
            setTextColor(Color.RED);
        }
    }

    public void setDefault() {

        setBackgroundResource(R.drawable.new_cell_background2);
        setThisMonth(false);
        setToday(false);
        setDay(1);
        // Drops the previous month's photo paths so hasImages is false until setImageData runs
        // again.
        imagePaths.clear();
        setTextColor(Color.GRAY);
        setTypeface(Typeface.DEFAULT);
        setImageId(null);
    }

    public void setSize(int size) {
        setMaxHeight(size);
        setMaxWidth(size);
    }

    public void setThisMonth(boolean b) {
        currentMonth = b;

        if (currentMonth) {
            setTextColor(Color.BLACK);
        }
    }

    public boolean thisMonth() {
        return currentMonth;
    }

    public void setDay(int day) {
        mDayOfMonth = day;
        setText(String.valueOf(mDayOfMonth));
    }

    public int getDay() {
        return mDayOfMonth;
    }

    public boolean hasImages() {
        return !imagePaths.isEmpty();
    }

    public ArrayList<String> getImageDatas() {
        return imagePaths;
    }

    public long getDate() {
        return currentDate;
    }

    private void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageData(ImageData data) {

        imagePaths = data.getImagePaths();
        setBackgroundDrawable(data.getImageThumbnail());
        // Alpha 100 of 255 dims the day number over the thumbnail.
        setTextColor(Color.argb(100, 0, 0, 0));

        if (!imagePaths.isEmpty()) {
            setTypeface(Typeface.DEFAULT_BOLD);
        }

        // Date and id come from the last photo added for the day, which is the latest taken given
        // the ascending query order.
        currentDate = data.getDate();
        imageId = data.getImageId();
    }

    @Override
    public void setSelected(boolean isSelected) {

        //Tint the background while the cell is selected
        if (isSelected) {
            // Only the background's filter changes; the tint applies to whatever background is
            // set, thumbnail or default.
            getBackground().setColorFilter(yellowFilter);
        } else {
            getBackground().setColorFilter(null);
        }
    }
}
