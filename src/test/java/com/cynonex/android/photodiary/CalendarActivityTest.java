/*
 * Drives CalendarActivity through Robolectric against the media store that Host registers,
 * covering the month grid, the arrows, photo thumbnails, clicks into the gallery and the
 * week-start setting. Each test starts the screen either fresh or on a month written to Prefs
 * beforehand. Every step that can start a photo lookup is followed by Host.finishLookups, so the
 * background results are on screen before anything is asserted. The static helpers are shared with
 * MonthDataHelperTest and GalleryActivityTest.
 */
package com.cynonex.android.photodiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarActivityTest {

    /**
     * Holds the JPEGs written by Host.photo; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Must run before any activity starts, so that the provider and the executor that
        // finishLookups waits on both exist.
        Host.start();
    }

    /** Starts the calendar on the given month, as if the user had left it there. */
    static ActivityController<CalendarActivity> startOn(int year, int month) throws Exception {
        // The screen opens on the stored year and month, so writing them first picks the month.
        // Month is a zero-based Calendar constant, as the tests pass Calendar.DECEMBER.
        Prefs.setYear(RuntimeEnvironment.getApplication(), year);
        Prefs.setMonth(RuntimeEnvironment.getApplication(), month);
        return start();
    }

    static ActivityController<CalendarActivity> start() throws Exception {
        // setup() runs create through resume, which starts the first photo lookup; finishLookups
        // then lets it complete and shows its results.
        ActivityController<CalendarActivity> controller =
                Robolectric.buildActivity(CalendarActivity.class).setup();
        Host.finishLookups();
        return controller;
    }

    static CellView cell(CalendarActivity activity, int index) {
        // Cells are found by a view id equal to their grid index, with 0 at top left. The search
        // runs only inside the calendar view, so views elsewhere with small ids are not hit.
        return activity.findViewById(R.id.calendar).findViewById(index);
    }

    static String label(CalendarActivity activity) {
        return ((TextView) activity.findViewById(R.id.month_label)).getText().toString();
    }

    static List<String> headers(CalendarActivity activity) {
        // The header labels are the children of the first row of week_days, in screen order.
        TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.week_days)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            names.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static List<Integer> cellsWithPhotos(CalendarActivity activity) {
        List<Integer> found = new ArrayList<>();
        // Walks every index of the grid, rows times days per week, and collects in ascending order
        // those whose cell reports images.
        for (int i = 0; i < MonthDataHelper.ROWSINMONTH * MonthDataHelper.DAYSINWEEK; i++) {
            if (cell(activity, i).hasImages()) {
                found.add(i);
            }
        }
        return found;
    }

    /** True when the cell's background is a photo's thumbnail rather than the plain cell art. */
    static boolean showsThumbnail(CellView cell) {
        // Compares constant states because each getDrawable call returns a new drawable, while
        // drawables from one resource share a state. Any other background therefore counts as a
        // thumbnail.
        return cell.getBackground().getConstantState() != cell.getResources()
                .getDrawable(R.drawable.new_cell_background2, null).getConstantState();
    }

    static long at(int year, int month, int day, int hour, int minute) {
        // Gives local-time milliseconds, with seconds and milliseconds at zero.
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    private void click(CalendarActivity activity, int id) throws Exception {
        // A click can start a new lookup, so finishLookups follows it before anything is read.
        activity.findViewById(id).performClick();
        Host.finishLookups();
    }

    @Test
    public void startShowsTheCurrentMonthWithTodayInRed() throws Exception {
        CalendarActivity activity = start().get();

        assertNotNull(activity.<Toolbar>findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), label(activity));
        assertEquals(7, headers(activity).size());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int red = 0;
        // Today's day number can also appear among the neighbouring months' days at the grid's
        // edges. Counting red cells checks that only the cell in the shown month is marked.
        for (int i = 0; i < 42; i++) {
            CellView cell = cell(activity, i);
            if (cell.getCurrentTextColor() == Color.RED) {
                red++;
                assertEquals(today, cell.getDay());
                assertTrue(cell.thisMonth());
            }
        }
        assertEquals(1, red);

        // In landscape the square grid fits the height left to it.
        RuntimeEnvironment.setQualifiers("+land");
        // The qualifier set just above applies only to activities started afterwards, so a second,
        // landscape screen is built here.
        View calendar = start().get().findViewById(R.id.calendar);
        assertEquals(calendar.getWidth(), calendar.getHeight());
        assertTrue(calendar.getBottom() <= ((View) calendar.getParent()).getHeight());
    }

    @Test
    public void arrowsMoveAcrossTheYearsEnd() throws Exception {
        CalendarActivity activity = startOn(2025, Calendar.DECEMBER).get();
        // December 1st 2025 is a Monday, January 1st 2026 a Thursday.
        assertEquals(1, cell(activity, 1).getDay());

        // With Sunday as the first column, January 2026 starts its grid on Sunday December 28th,
        // which puts the Thursday 1st in cell 4.
        click(activity, R.id.next);
        assertEquals("January 2026", label(activity));
        assertEquals(28, cell(activity, 0).getDay());
        assertFalse(cell(activity, 0).thisMonth());
        assertEquals(1, cell(activity, 4).getDay());
        // Black is the color of an ordinary day of the shown month, as opposed to the red of
        // today.
        assertEquals(Color.BLACK, cell(activity, 4).getCurrentTextColor());

        click(activity, R.id.prev);
        assertEquals("December 2025", label(activity));
        // Going back rebuilds December, whose grid starts on Sunday November 30th, so the 1st
        // lands in cell 1.
        assertEquals(30, cell(activity, 0).getDay());
        assertEquals(1, cell(activity, 1).getDay());
    }

    @Test
    public void daysWithPhotosShowThumbnailsOfTheShownMonth() throws Exception {
        // The photos are in the media store before the activity starts, so its first lookup
        // already finds them.
        Host.addPhoto(Host.photo(folder.getRoot(), "a.jpg", 64, 48), at(2025, Calendar.DECEMBER, 5, 12, 0));
        Host.addPhoto(Host.photo(folder.getRoot(), "b.jpg", 64, 48), at(2025, Calendar.DECEMBER, 20, 9, 30));
        Host.addPhoto(Host.photo(folder.getRoot(), "c.jpg", 64, 48), at(2026, Calendar.JANUARY, 10, 8, 0));
        CalendarActivity activity = startOn(2025, Calendar.DECEMBER).get();

        // December 5th and 20th sit at cells 5 and 20; nothing of January shows.
        assertEquals(Arrays.asList(5, 20), cellsWithPhotos(activity));
        for (int i : new int[] {5, 20}) {
            assertTrue(showsThumbnail(cell(activity, i)));
            // A day with photos is also drawn in bold.
            assertEquals(Typeface.BOLD, cell(activity, i).getTypeface().getStyle());
        }
        // December 6th has no photo and keeps the plain cell art.
        assertFalse(showsThumbnail(cell(activity, 6)));

        // Moving on runs a new lookup for January, and the grid's cells are reused for the new
        // month.
        click(activity, R.id.next);
        // January 10th 2026 is the Saturday of the second row.
        assertEquals(Arrays.asList(13), cellsWithPhotos(activity));
        assertTrue(showsThumbnail(cell(activity, 13)));
        // Cell 5 held December 5th's thumbnail and now shows January 2nd, so the old thumbnail
        // must be gone.
        assertFalse(showsThumbnail(cell(activity, 5)));
    }

    @Test
    public void clickOnADayWithPhotosOpensItsGallery() throws Exception {
        String path = Host.photo(folder.getRoot(), "a.jpg", 64, 48);
        long taken = at(2025, Calendar.DECEMBER, 5, 12, 0);
        Host.addPhoto(path, taken);
        CalendarActivity activity = startOn(2025, Calendar.DECEMBER).get();

        // Cell 6, December 6th, has no photos, so its click starts nothing.
        click(activity, 6);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, 5);
        // The clicked cell's background gets a color filter as feedback.
        assertNotNull(cell(activity, 5).getBackground().getColorFilter());
        // The day's paths travel as a string list and its date as a long. With one photo, the date
        // sent is exactly the one stored, and 0 would show that the extra was missing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList(path),
                intent.getStringArrayListExtra("com.cynonex.android.photodiary.IMAGE_DATAS"));
        assertEquals(taken, intent.getLongExtra("com.cynonex.android.photodiary.IMAGE_DATE", 0));
    }

    @Test
    public void settingsItemOpensThePrefs() throws Exception {
        CalendarActivity activity = start().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Returns true only when a handler took the item, which here means starting Prefs.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.settings, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Prefs.class.getName(), intent.getComponent().getClassName());

        // Prefs is built from the intent that was actually started. With nothing saved, Sunday as
        // the week start shows as checked.
        Prefs prefs = Robolectric.buildActivity(Prefs.class, intent).setup().get();
        CheckBoxPreference sunday = (CheckBoxPreference) prefs.findPreference("start of week is sunday");
        assertTrue(sunday.isChecked());
    }

    @Test
    public void weekStartSettingRelaysTheShownMonth() throws Exception {
        CalendarActivity activity = startOn(2025, Calendar.DECEMBER).get();
        // Both screens live at once, like the settings opened over the calendar, and the calendar
        // is never paused.
        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        CheckBoxPreference sunday = (CheckBoxPreference) prefs.findPreference("start of week is sunday");

        sunday.setChecked(false);
        // Idling the main looper runs whatever the change posted there before the calendar is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), headers(activity));
        // With Monday first, December 2025 starts in cell 0, and the shown month stays the same.
        assertEquals(1, cell(activity, 0).getDay());
        assertEquals("December 2025", label(activity));

        sunday.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sun", headers(activity).get(0));
        // Back to Sunday first, the grid again opens on November 30th.
        assertEquals(30, cell(activity, 0).getDay());
        assertEquals(1, cell(activity, 1).getDay());
    }

    @Test
    public void monthIsKeptWhileAwayAndForgottenAfterDestroy() throws Exception {
        ActivityController<CalendarActivity> controller = start();
        click(controller.get(), R.id.next);
        String shown = label(controller.get());

        // A full trip through pause, stop, restart, start and resume stands for leaving the app
        // and returning; the month after the current one must survive it.
        controller.pause().stop().restart().start().resume();
        assertEquals(shown, label(controller.get()));

        // Rotating destroys and recreates the screen, which keeps the month too.
        controller.recreate();
        assertEquals(shown, label(controller.get()));

        controller.pause().stop().destroy();
        // After a real destroy, a new screen opens on the current month again, so the month that
        // next moved to is forgotten.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()), label(start().get()));
    }
}
