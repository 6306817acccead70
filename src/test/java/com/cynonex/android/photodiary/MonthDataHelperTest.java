/*
 * Tests MonthDataHelper in two ways: the bounds of its photo query, through the calendar grid, and
 * its week-day headers, directly. The week start is read from the default shared preferences under
 * the same key that Prefs shows.
 */
package com.cynonex.android.photodiary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthDataHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void photoQueryTakesTheWholeLastDayAndNothingAfter() throws Exception {
        String path = Host.photo(folder.getRoot(), "a.jpg", 64, 48);
        // Adds the same file twice, one minute before midnight on November's last day and at the
        // first instant of December; only the first may count for November.
        Host.addPhoto(path, CalendarActivityTest.at(2025, Calendar.NOVEMBER, 30, 23, 59));
        Host.addPhoto(path, CalendarActivityTest.at(2025, Calendar.DECEMBER, 1, 0, 0));

        CalendarActivity activity = CalendarActivityTest.startOn(2025, Calendar.NOVEMBER).get();

        // November 2025 starts on a Saturday (cell 6) and ends on a Sunday (cell 35).
        assertEquals(Arrays.asList(35), CalendarActivityTest.cellsWithPhotos(activity));
    }

    @Test
    public void headersFollowTheWeekStart() {
        // With nothing stored, Sunday comes first.
        assertArrayEquals(new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"},
                new MonthDataHelper(RuntimeEnvironment.getApplication()).getWeekDays());

        // commit() writes synchronously, so the helper built next sees the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("start of week is sunday", false).commit();
        MonthDataHelper helper = new MonthDataHelper(RuntimeEnvironment.getApplication());
        assertArrayEquals(new String[] {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"},
                helper.getWeekDays());

        // Going to today keeps the week start.
        helper.goToday();
        // goToday must not put the default order back.
        assertEquals("Mon", helper.getWeekDays()[0]);
    }
}
