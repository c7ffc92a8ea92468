/*
 * Stores favourite user records in one SQLite table, instaFav, inside ReelsDownloader.db.
 * insertFavInstaUser works as a toggle: it asks checkFavUserData whether a row with the given pk
 * exists, then either calls deleteFavInstaUser or inserts a new row. getFavList reads every row
 * back as FavModel objects. Any schema version change wipes the stored favourites.
 */
package sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import sollerel.photovideomaker.videostatusmaker.particlemusicmaster.module.instaDownload.model.FavModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ReelsDownloader.db";
    private static final int DATABASE_VERSION = 3;
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_INSTA_AUTO_ID = "autoId";
    private static final String KEY_PK = "pk";
    private static final String KEY_PROFILE_PIC_ID = "profile_pic_id";
    private static final String KEY_PROFILE_PIC_URL = "profile_pic_url";
    private static final String KEY_USERNAME = "username";
    private static final String TABLE_NAME_FAV = "instaFav";

       public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade during
        // construction rather than on the first query.
        getReadableDatabase();
        Log.d("DB onCreatesdsd", "onCreate: 1");
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DB onCreate", "onCreate: 2");
        // Only autoId is a key and pk has no unique constraint, so one row per pk holds only
        // because inserts go through the toggle's existence check.
        db.execSQL("CREATE TABLE instaFav(autoId INTEGER PRIMARY KEY AUTOINCREMENT,pk TEXT,username  TEXT,full_name  TEXT DEFAULT '',profile_pic_id  TEXT,profile_pic_url  TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, such as 2 to 3, drops the table with all saved favourites before
        // recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS instaFav");
        onCreate(db);
    }

    public boolean checkFavUserData(String pk) {
        String selectQuery = "SELECT  * FROM instaFav WHERE pk=?";
        Cursor cursor = getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(pk)});
        Log.d("checkFavWall", cursor.getCount() + " " + cursor.moveToFirst());
        // moveToFirst is true when at least one row matches, so duplicates still count as a single
        // favourite.
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public void deleteFavInstaUser(String pk) {
        getWritableDatabase().execSQL("delete from instaFav where pk=?", new Object[]{pk});
    }

    // Toggles the favourite: removes the user if already stored, otherwise adds it.
    public void insertFavInstaUser(String pk, String username, String full_name, String profile_pic_id, String profile_pic_url) {
        SQLiteDatabase db = getWritableDatabase();
        // Calling twice with the same pk first inserts a row, then finds it and deletes every row
        // with that pk.
        if (checkFavUserData(pk)) {
            deleteFavInstaUser(pk);
            db.close();
            return;
        }
        ContentValues values = new ContentValues();
        // Values map to columns by key, not by parameter order; autoId is filled in by SQLite.
        values.put(KEY_PK, pk);
        values.put(KEY_USERNAME, username);
        values.put(KEY_FULL_NAME, full_name);
        values.put(KEY_PROFILE_PIC_URL, profile_pic_url);
        values.put(KEY_PROFILE_PIC_ID, profile_pic_id);
        db.insert(TABLE_NAME_FAV, null, values);
        db.close();
    }

    public ArrayList<FavModel> getFavList() {
        ArrayList<FavModel> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery("select * from instaFav", null);
        // An empty table leaves the list empty rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // pk must parse as a long, for example "12345" becomes 12345L, or parseLong throws
                // and the whole list is lost.
                list.add(new FavModel(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_PK))), cursor.getString(cursor.getColumnIndex(KEY_USERNAME)), cursor.getString(cursor.getColumnIndex(KEY_FULL_NAME)), cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PIC_URL)), cursor.getString(cursor.getColumnIndex(KEY_PROFILE_PIC_ID))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
}
