/*
 * Opens GalleryActivity with the extras a calendar click sends, two photos of one day. It checks
 * that each photo gets its own page under a dated title and that the large photo is decoded small
 * enough for the screen.
 */
package com.cynonex.android.photodiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsOnePagePerPhotoFittedToTheScreen() throws Exception {
        long date = CalendarActivityTest.at(2025, Calendar.DECEMBER, 5, 12, 0);
        // The 1600x1200 photo is the one whose fit the last checks measure; the 64x48 one only
        // makes a second page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putStringArrayListExtra("com.cynonex.android.photodiary.IMAGE_DATAS", new ArrayList<>(
                        Arrays.asList(Host.photo(folder.getRoot(), "a.jpg", 1600, 1200),
                                Host.photo(folder.getRoot(), "b.jpg", 64, 48))))
                .putExtra("com.cynonex.android.photodiary.IMAGE_DATE", date);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // Both pages exist as children at once, since ViewPager keeps the pages next to the
        // current one alive.
        assertEquals(2, pager.getChildCount());
        String day = android.text.format.DateFormat.getDateFormat(activity).format(new Date(date));
        // The title joins the day, in the device's short date format, with the photo count.
        assertEquals(day + " 2 photos", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        ImageView first = (ImageView) pager.getChildAt(0);
        // Only the large first photo is measured. Its drawable's intrinsic size is that of the
        // decoded bitmap, so each side must be at most the screen's size in pixels.
        assertTrue(first.getDrawable().getIntrinsicWidth() <= screen.widthPixels);
        assertTrue(first.getDrawable().getIntrinsicHeight() <= screen.heightPixels);
    }
}
