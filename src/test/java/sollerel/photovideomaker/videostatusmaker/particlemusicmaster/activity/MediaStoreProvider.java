/*
 * Serves image rows from an in-memory SQLite table so that code reading the media store's image
 * columns runs against rows a test inserts. Every query goes to that one table whatever the URI.
 * An insert returns the given URI with the new row id added. Type lookups, deletes and updates
 * change nothing.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's media store for the tests: one images table in memory, queried as MediaStore's. */
public class MediaStoreProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so its rows last only as long as this provider
        // object.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images(_id integer primary key, _data text, _display_name text, bucket_id integer, bucket_display_name text, datetaken integer, date_added integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("images", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. A new row
        // with id 5 comes back as the request URI plus /5, and a failed insert as the URI plus
        // /-1.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
