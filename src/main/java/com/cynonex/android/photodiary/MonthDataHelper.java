/*
 * Owns the displayed month through an Android MonthDisplayHelper built from the year and month
 * stored in Prefs and the preferred week start day, and maps it onto the 42 cells in row-major
 * order. initCells writes day numbers and month and today markers, then starts a background task
 * that queries the media store for images taken in that month, groups them by day into slots at
 * the matching grid index, builds thumbnails and hands them to the cells on the main thread.
 * Callers must cancel the running task through interruptIfRunning before moving the month or
 * changing the start day, since the same cells are reused.
 */
package com.cynonex.android.photodiary;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.MonthDisplayHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthDataHelper {
    public static final int ROWSINMONTH = 6;
    public static final int DAYSINWEEK = 7;
    private ArrayList<CellView> cells;
    private Context context;
    private MonthDisplayHelper mHelper;
    /**
     * Starts at 0, which never equals Calendar.SUNDAY or MONDAY, so the first setWeekStartDay call
     * always rebuilds the helper.
     */
    private int startDay;

    private PhotoParserAndThumbnailMaker parser;

    public MonthDataHelper(Context context) {
        this.context = context;
        mHelper = setupMonthDisplayHelper();
    }

    public void initCells(ArrayList<CellView> cells) {
        this.cells = cells;

        Calendar today = Calendar.getInstance();
        // Stays 0 unless the shown month is the current one; no day number is 0, so no cell is
        // then marked today.
        int thisDay = 0;

        if (mHelper.getYear() == today.get(Calendar.YEAR)
                && mHelper.getMonth() == today.get(Calendar.MONTH)) {
            thisDay = today.get(Calendar.DAY_OF_MONTH);
        }

        for (int r = 0; r < ROWSINMONTH; r++) {

            for (int c = 0; c < DAYSINWEEK; c++) {

                CellView cell = cells.get((r * DAYSINWEEK) + c);

                if (mHelper.isWithinCurrentMonth(r, c)) {
                    cell.setThisMonth(true);
                } else {
                    cell.setThisMonth(false);
                }

                cell.setDay(mHelper.getDayAt(r, c));

                // The thisMonth check keeps a day from a neighbouring month, such as the 5th of
                // the next month, from being marked today.
                if (cell.getDay() == thisDay && cell.thisMonth()) {
                    cell.setToday(true);
                }
            }
        }

        //Retrieve media data fresh everytime calendar is displayed.
        parser = new PhotoParserAndThumbnailMaker();
        // Runs on a background thread; the result reaches the cells only through onPostExecute,
        // which AsyncTask skips for a cancelled task.
        parser.execute(mHelper);
    }

    private class PhotoParserAndThumbnailMaker extends AsyncTask<MonthDisplayHelper, Void, ArrayList<ImageData>> {

        private static final String TAG = "PhotoParserAndThumbnailMaker";

        @Override
        protected ArrayList<ImageData> doInBackground(MonthDisplayHelper... helpers) {

            MonthDisplayHelper mHelper = helpers[0];

            ArrayList<ImageData> imageDatas = new ArrayList<ImageData>();

            // Pre-filled null slots let results be set by grid index; a null slot means no photos
            // that day.
            for (int i = 0; i < 49; i++) {
                imageDatas.add(null);
            }

            retrieveGalleryData(mHelper, imageDatas);

            // Thumbnails are built in the background too, after every slot is filled; a cancel
            // stops the loop early.
            createThumbnails(context, imageDatas);
            return imageDatas;
        }

        private void createThumbnails(Context context, ArrayList<ImageData> imageDatas) {

            for (ImageData data : imageDatas) {

                if (isCancelled()) {
                    break;
                }

                if (data != null) {
                    data.createImageThumbnail(context);
                }
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ImageData> imageDatas) {

            int i = 0;

            for (ImageData data : imageDatas) {
                if (data != null) {
                    CellView cell = cells.get(i);
                    cell.setImageData(data);
                }

                i++;
            }
        }

        private void retrieveGalleryData(MonthDisplayHelper mHelper,
                                         ArrayList<ImageData> imageDatas) {

            ContentResolver cr = context.getContentResolver();

            //filter according to date of image capture.
            String[] cols = {MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

            // For a 30-day month, monthStart is midnight of day 1; the calendar then moves to day
            // 30, one day is added to reach midnight of the next month's day 1, and subtracting 1
            // ms gives the last millisecond of day 30.
            GregorianCalendar calendar = new GregorianCalendar(
                    mHelper.getYear(), mHelper.getMonth(), 1);

            long monthStart = calendar.getTimeInMillis();
            calendar.set(Calendar.DAY_OF_MONTH, mHelper.getNumberOfDaysInMonth());
            //Include the whole last day of the month
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long monthEnd = calendar.getTimeInMillis() - 1;
            String selection = MediaStore.Images.Media.DATE_TAKEN + ">=? AND "
                    + MediaStore.Images.Media.DATE_TAKEN + "<=? ";
            String[] selectionArgs = {String.valueOf(monthStart),
                    String.valueOf(monthEnd)};
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " ASC";

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The selection is inclusive at both ends, matching the bounds built above, and
            // ascending order makes the last row for a day its latest photo.
            Cursor cur = cr.query(uri, cols, selection, selectionArgs, sortOrder);
            try {
                if (cur.moveToFirst()) {
                    getColumnData(cur, mHelper, imageDatas);
                }
            } finally {
                cur.close();
            }
        }

        private void getColumnData(Cursor cur, MonthDisplayHelper mHelper,
                                   ArrayList<ImageData> imageDatas) {

            if (cur.moveToFirst()) {

                int dateTakenColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int imageDataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);

                GregorianCalendar dateTaken = new GregorianCalendar();

                do {

                    if (isCancelled()) {
                        return;
                    }

                    long taken = cur.getLong(dateTakenColumn);
                    String imageData = cur.getString(imageDataColumn);
                    String imageId = cur.getString(imageIdColumn);

                    // The day is taken in the device's default time zone, the same zone used for
                    // the month bounds.
                    dateTaken.setTime(new Date(taken));
                    int day = dateTaken.get(Calendar.DAY_OF_MONTH);

                    int row = mHelper.getRowOf(day);
                    int col = mHelper.getColumnOf(day);

                    ImageData data = imageDatas.get((row * DAYSINWEEK) + col);
                    // Several photos on one day share one ImageData; each adds its path, and date
                    // and id end as the last row's values.
                    if (data == null) {
                        data = new ImageData();
                    }

                    data.addImagePath(imageData);
                    data.setDate(taken);
                    data.setImageId(imageId);
                    imageDatas.set((row * DAYSINWEEK) + col, data);

                } while (cur.moveToNext());
            }
        }
    }

    /**
     * Year and month fall back to the current ones when Prefs holds nothing.
     */
    public MonthDisplayHelper setupMonthDisplayHelper() {
        int startDay = getStartDay();
        int year = Prefs.getYear(context);
        int month = Prefs.getMonth(context);
        return new MonthDisplayHelper(year, month, startDay);
    }

    public void storeYearAndMonth() {
        Prefs.setYear(context, mHelper.getYear());
        Prefs.setMonth(context, mHelper.getMonth());
    }

    public int getYear() {
        return mHelper.getYear();
    }

    public int getMonth() {
        return mHelper.getMonth();
    }

    public void nextMonth() {
        mHelper.nextMonth();
    }

    public void previousMonth() {
        mHelper.previousMonth();
    }

    public boolean firstDay(int day) {
        return day == 1;
    }

    public boolean lastDay(int day) {
        return mHelper.getNumberOfDaysInMonth() == day;
    }

    /**
     * Builds a fresh helper for the current year and month without storing them in Prefs.
     */
    public void goToday() {
        Calendar cal = Calendar.getInstance();
        mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal
                .get(Calendar.MONTH), getStartDay());
    }

    public int getWeekStartDay() {
        return mHelper.getWeekStartDay();
    }

    public void setWeekStartDay(boolean isSunday) {
        int newDay = getStartDay();
        if (newDay != startDay) {
            startDay = newDay;
            // The rebuilt helper takes its year and month from Prefs, not from the helper it
            // replaces.
            mHelper = setupMonthDisplayHelper();
        }

    }

    private int getStartDay() {
        return Prefs.weekStartWithSunday(context) ? Calendar.SUNDAY
                : Calendar.MONDAY;
    }

    public String[] getWeekDays() {
        String[] dayNames = new String[DAYSINWEEK];
        int currentDay = getWeekStartDay();

        // Steps through Calendar day constants and wraps past Saturday; with a Monday start the
        // values 2 to 7 give Monday to Saturday, then 8 wraps to 1 for Sunday.
        for (int d = 0; d < DAYSINWEEK; d++, currentDay++) {
            if (currentDay > Calendar.SATURDAY) {
                currentDay = Calendar.SUNDAY;
            }
            dayNames[d] = DateUtils.getDayOfWeekString(currentDay,
                    DateUtils.LENGTH_MEDIUM);
        }

        return dayNames;
    }

    public void interruptIfRunning() {
        // false lets an in-flight step finish; the task checks isCancelled between rows and
        // thumbnails and then stops.
        parser.cancel(false);
    }
}
