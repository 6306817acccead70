/*
 * Stand-in for the device's media store, which Robolectric lacks: a ContentProvider for
 * MediaStore's authority that keeps image rows (_id, _data, datetaken) in an SQLite table and
 * answers queries with the given projection, selection, arguments and order. The start and the
 * tests register it; insert() is how they add photos.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {

    private static final String IMAGES = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + IMAGES + " (" + MediaStore.Images.Media._ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MediaStore.Images.Media.DATA
                        + " TEXT, " + MediaStore.Images.Media.DATE_TAKEN + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The uri is ignored, so every MediaStore uri reads this one images table, unlike the
        // device store, which serves each collection separately.
        return helper.getReadableDatabase().query(IMAGES, projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(IMAGES, null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delete and update here change no rows and return 0, while the device's media store
        // removes or edits the matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
