/*
 * Lets tests play the phone's part. start registers MediaStoreProvider and sends AsyncTasks to one
 * thread, and addPhoto and photo fill that store. finishLookups blocks until queued tasks and
 * their main-thread follow-ups have run. start must come first in each test, since background is
 * set only there.
 */
package com.cynonex.android.photodiary;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediastore.MediaStoreProvider;

/**
 * The host's part of a run, as a phone would do it: the media store holding photos, and a
 * background thread for AsyncTasks that can be waited for.
 */
class Host {

    /**
     * A single thread runs tasks in the order they were queued, which finishLookups relies on.
     */
    private static ExecutorService background;

    /** Registers the media-store stand-in and runs AsyncTasks on one background thread. */
    static void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static void addPhoto(String path, long dateTaken) {
        ContentValues values = new ContentValues();
        // Only the path and the date taken are stored; the provider assigns the id.
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Writes a JPEG photo of the given size into dir and returns its path. */
    static String photo(File dir, String name, int width, int height) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with one opaque color, since JPEG keeps no alpha.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Waits until the photo lookups started so far are done and their results are shown. */
    static void finishLookups() throws Exception {
        // An empty task queued behind the lookups can only finish after them, so get() waits for
        // all earlier work on that thread.
        background.submit(() -> { }).get();
        // Lookup results are posted to the main thread, which Robolectric's paused looper runs
        // only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
