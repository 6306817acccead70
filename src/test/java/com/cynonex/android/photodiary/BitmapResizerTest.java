/*
 * Checks BitmapResizer's choice of sample size on real JPEGs written by Host.photo, using
 * Robolectric's native graphics so that decoding yields true pixel sizes.
 */
package com.cynonex.android.photodiary;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapResizerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void largePhotoIsHalvedUntilItFits() throws Exception {
        String path = Host.photo(folder.getRoot(), "large.jpg", 2000, 1000);

        // 2000 / 4 is still wider than 480, 2000 / 8 fits.
        Bitmap bitmap = BitmapResizer.decodeImage(path, 480, 800);
        // 250x125 is 2000x1000 divided by 8 on both sides, so the aspect ratio survives sampling.
        assertEquals(250, bitmap.getWidth());
        assertEquals(125, bitmap.getHeight());

        // Only the height needs to fit here: 1000 / 2 is above 400, 1000 / 4 is not.
        bitmap = BitmapResizer.decodeImage(path, 4000, 400);
        // The sample size here is 4: the width alone would have allowed 1, but the height forces
        // the larger step.
        assertEquals(500, bitmap.getWidth());
        assertEquals(250, bitmap.getHeight());
    }
}
