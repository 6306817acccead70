/*
 * Builds the calendar screen as a normal start would, draws the whole window into a bitmap, and
 * writes it as a PNG whose absolute path is printed. With no photos property, the media store
 * stays empty.
 */
package com.cynonex.android.photodiary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs CalendarActivity as a phone would, with the photos of the folder named by
 * -Dphotos (dated by each file's last-modified time) in the media store, and saves a screenshot.
 * Run it with: mvn -q test -Dtest=Launch -Dphotos=DIR
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void launch() throws Exception {
        Host.start();
        String photos = System.getProperty("photos");
        // The File::isFile filter takes regular files only, so subfolders are not added.
        File[] files = photos == null ? new File[0] : new File(photos).listFiles(File::isFile);
        for (File file : files) {
            Host.addPhoto(file.getAbsolutePath(), file.lastModified());
        }

        // No month is written to Prefs, so the screen opens on the current month.
        Activity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        Host.finishLookups();

        View window = activity.getWindow().getDecorView();
        // The decor view spans the whole window, sized by the @Config qualifiers to 360x640 dp,
        // which is converted to pixels by the density.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the project folder when run through Maven
        // as above.
        File png = new File("target/calendar.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }
}
