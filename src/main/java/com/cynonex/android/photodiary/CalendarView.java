/*
 * Lays out a 6-by-7 grid of CellViews under a row of weekday names and keeps it in step with
 * MonthDataHelper, which owns the displayed month and fills the cells. Each rebuild resets every
 * cell to defaults, then lets the helper write day numbers and start a background photo lookup;
 * after the first build the same 42 cells are reused. Month changes and a change of week start day
 * first cancel the running lookup so stale results do not land in reused cells. A click on a cell
 * that has photos marks it selected and opens GalleryActivity with that day's image paths and
 * date.
 */
package com.cynonex.android.photodiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class CalendarView extends TableLayout implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "CalendarView";
    private ArrayList<CellView> cells = new ArrayList<CellView>();
    /**
     * The one cell shown tinted; stays null until a cell with photos is clicked.
     */
    private CellView selected;

    protected TableLayout month;
    protected TableLayout weekDays;
    protected int cellSize;

    /**
     * Cached so the preference listener can tell whether the week start setting really changed.
     */
    private boolean startDayIsSunday = false;
    private MonthDataHelper mHelper;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusableInTouchMode(true);
        setOrientation(TableLayout.VERTICAL);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The listener fires for every key in the default preferences, including the year and
        // month written on pause, so onSharedPreferenceChanged compares values before rebuilding.
        prefs.registerOnSharedPreferenceChangeListener(this);
        startDayIsSunday = Prefs.weekStartWithSunday(context);

        mHelper = new MonthDataHelper(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int preferredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int preferredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller side for both dimensions so the grid is square; for example 720 by 1000
        // available gives 720 by 720, with width's mode applied to both.
        int size = Math.min(preferredWidth, preferredHeight);
        int mode = MeasureSpec.getMode(widthMeasureSpec);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(size, mode),
                MeasureSpec.makeMeasureSpec(size, mode));

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.month, this);

        weekDays = findViewById(R.id.week_days);
        TableRow days = new TableRow(getContext());
        days.setGravity(Gravity.NO_GRAVITY);
        TableLayout.LayoutParams rowInTableLp =
                new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        days.setLayoutParams(rowInTableLp);

        String[] weekDayNames = mHelper.getWeekDays();

        for (int i = 0; i < MonthDataHelper.DAYSINWEEK; i++) {
            TextView dayView = new TextView(getContext());
            dayView.setText(weekDayNames[i]);
            dayView.setGravity(Gravity.CENTER);
            days.addView(dayView);
        }

        weekDays.addView(days);

        resetBoardPieces();
    }

    protected void resetBoardPieces() {

        month = findViewById(R.id.month);

        // True after the first build, when all 42 cells exist; rows and cells are then reused
        // instead of added again.
        boolean tableIsFull = false;
        if (cells.size() >= MonthDataHelper.DAYSINWEEK * MonthDataHelper.ROWSINMONTH) {
            tableIsFull = true;
        }

        int id = 0;

        for (int r = 0; r < MonthDataHelper.ROWSINMONTH; r++) {

            TableRow row = null;
            if (!tableIsFull) {
                row = new TableRow(getContext());
                row.setGravity(Gravity.NO_GRAVITY);
                TableLayout.LayoutParams rowInTableLp =
                        new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
                row.setLayoutParams(rowInTableLp);
            }

            for (int d = 0; d < MonthDataHelper.DAYSINWEEK; d++) {

                CellView c;
                // Row-major index, so row 2, column 3 is 2*7+3 = 17, the same order
                // MonthDataHelper uses to address cells.
                int current = (r * MonthDataHelper.DAYSINWEEK) + d;

                if (tableIsFull) {
                    c = cells.get(current);
                } else {
                    c = new CellView(getContext());
                    row.addView(c);
                    cells.add(c);
                }

                // Ids run 0 to 41 in the same order, which onClick matches against.
                initCell(c, id);

                id++;
            }

            if (!tableIsFull) {
                month.addView(row);
            }
        }

        // Must follow the resets above: the helper writes day numbers and colours on top of the
        // defaults and then starts the photo lookup for the new month.
        mHelper.initCells(cells);

        invalidate();
    }

    private void initCell(CellView cell, int id) {

        cell.setDefault();
        cell.setId(id);
        cell.setOnClickListener(this);
    }

    /**
     * When clicked, if the view has an image, open the gallery screen
     * so the various images a user took that day can be viewed.
     */
    @Override
    public void onClick(View v) {
        // Finds the clicked cell by id; a click on a cell without photos does nothing, not even a
        // selection change.
        for (CellView c : cells) {
            if (v.getId() == c.getId()) {

                if (c.hasImages()) {

                    if (selected != c) {
                        //Remove the selection from the currently selected, if any
                        if (selected != null) {
                            selected.setSelected(false);
                        }
                        //Mark the newly selected item
                        selected = c;
                        selected.setSelected(true);
                    }

                    Intent i = new Intent(getContext(), GalleryActivity.class);
                    // These extra keys must match the ones GalleryActivity reads.
                    i.putStringArrayListExtra("com.cynonex.android.photodiary.IMAGE_DATAS", c.getImageDatas());
                    i.putExtra("com.cynonex.android.photodiary.IMAGE_DATE", c.getDate());
                    getContext().startActivity(i);
                }
                break;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        boolean weekStartWithSunday = Prefs.weekStartWithSunday(getContext());

        // Other preference changes leave the grid untouched.
        if (startDayIsSunday != weekStartWithSunday) {

            startDayIsSunday = weekStartWithSunday;
            // Cancels the running photo lookup before the cells are reused, as a month change does.
            mHelper.interruptIfRunning();
            mHelper.setWeekStartDay(weekStartWithSunday);
            // The weekday row is the only child added to weekDays in onFinishInflate, so the names
            // are rewritten in place.
            TableRow days = (TableRow) weekDays.getChildAt(0);

            String[] weekDayNames = mHelper.getWeekDays();

            for (int i = 0; i < MonthDataHelper.DAYSINWEEK; i++) {
                TextView dayView = (TextView) days.getChildAt(i);
                dayView.setText(weekDayNames[i]);
            }

            days.invalidate();
            resetBoardPieces();
            invalidate();
        }
    }

    //Functions for finding drawable images
    public int getImageId(int imageNumber) {
        return getResources().getIdentifier("image" + imageNumber, "drawable", getContext().getPackageName());
    }

    /**
     * getIdentifier returns 0 when no drawable has that name, so getRewardId(3) looks up "reward3"
     * and falls back to "image3".
     */
    public int getRewardId(int imageNumber) {

        int imageID = getResources().getIdentifier("reward" + imageNumber, "drawable", getContext().getPackageName());

        if (imageID == 0) {
            imageID = getImageId(imageNumber);
        }

        return imageID;
    }

    public void previousMonth() {
        // Cancels before the helper's month moves; resetBoardPieces then starts a new lookup for
        // the new month.
        mHelper.interruptIfRunning();
        mHelper.previousMonth();
        resetBoardPieces();
    }

    public void nextMonth() {
        mHelper.interruptIfRunning();
        mHelper.nextMonth();
        resetBoardPieces();
    }

    public int getYear() {
        return mHelper.getYear();
    }

    public int getMonth() {
        return mHelper.getMonth();
    }

    public void storeYearAndMonth() {
        mHelper.storeYearAndMonth();
    }

    public void resetYearAndMonth() {
        // Only clears the stored values; the helper's current month is unchanged until it is
        // rebuilt from Prefs.
        Prefs.resetYearAndMonth(getContext());
    }

}
